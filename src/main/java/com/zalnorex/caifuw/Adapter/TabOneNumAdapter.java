/*
 * Shows a list of strings, one TextView cell each. TabOneAdapter and TabOne1Adapter use it for a
 * row's drawn numbers and fill it with setItems after splitting the number string. It keeps no
 * per-row state, so binding only sets the text of the cell at that position.
 */
package com.zalnorex.caifuw.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.k3kj.zhushou.R;

public class TabOneNumAdapter extends KBaseRecyclerAdapter<String> {
    private Context Context;

    public TabOneNumAdapter(Context context) {
        super(context);
        Context = context;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        ViewHolder holder = (ViewHolder) holder2;
        String number = itemList.get(position);
        holder.tvNumber.setText(number);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell is inflated without attaching, because RecyclerView adds it; the parent
        // supplies its layout params.
        View view = inflater.inflate(R.layout.item_tab1_num, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_number)
        TextView tvNumber;


        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
