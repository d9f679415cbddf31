/*
 * Shows one row per past draw of a lottery: the issue, the draw time, and the drawn numbers in a
 * horizontal inner list. Each bind builds a new TabOneNumAdapter and layout manager for that row,
 * so the numbers of one draw never stay on a recycled view. Rows come from LotteryDetailModel
 * items set through the base adapter.
 */
package com.zalnorex.caifuw.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnorex.caifuw.model.LotteryDetailModel;
import com.k3kj.zhushou.R;

import java.util.Arrays;
import java.util.List;

public class TabOne1Adapter extends KBaseRecyclerAdapter<LotteryDetailModel> {
    private Context Context;
    private TabOneNumAdapter adapter;

    public TabOne1Adapter(Context context) {
        super(context);
        Context = context;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder2, int position) {
        final ViewHolder holder = (ViewHolder) holder2;
        adapter = new TabOneNumAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rcyTab011.setLayoutManager(layoutManager);
        holder.rcyTab011.setAdapter(adapter);
        final LotteryDetailModel draw = itemList.get(position);
        // Splitting on commas turns "01,05,12" into three cells, "01", "05" and "12". A string
        // without commas gives one cell, spaces are kept, and a null lotteryNumber throws
        // NullPointerException.
        List<String> numbers = Arrays.asList(draw.getLotteryNumber().split(","));
        adapter.setItems(numbers);
        // The issue is wrapped in a prefix and suffix, so issue 101 shows as the prefix, 101, then
        // the suffix.
        holder.tvTab1.setText("第" + draw.getIssue() + "期");
        holder.tvTab2.setText(draw.getHtime());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params. attachToRoot is false because
        // RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_tab11, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_tab1)
        TextView tvTab1;
        @BindView(R.id.tv_tab2)
        TextView tvTab2;
        @BindView(R.id.rcy_tab011)
        RecyclerView rcyTab011;


        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
