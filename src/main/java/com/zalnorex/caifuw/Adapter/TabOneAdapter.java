/*
 * Lists lotteries with their latest draw: an icon chosen from the lottery name, the name, the
 * issue, the time and the drawn numbers in a horizontal inner list. Each bind creates a fresh
 * TabOneNumAdapter and LinearLayoutManager for the row's inner RecyclerView and fills it from the
 * comma-separated award number. Tapping a row opens TabOneDetailActivity with the lottery number
 * in the "id" extra, which that screen sends as playid when it fetches recent draws.
 */
package com.zalnorex.caifuw.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnorex.caifuw.TabOneDetailActivity;
import com.zalnorex.caifuw.Utils.RoundImageView;
import com.zalnorex.caifuw.model.LotteryModel;
import com.k3kj.zhushou.R;

import java.util.Arrays;
import java.util.List;

public class TabOneAdapter extends KBaseRecyclerAdapter<LotteryModel> {
    private Context Context;
    private TabOneNumAdapter adapter;

    public TabOneAdapter(Context context) {
        super(context);
        Context = context;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder2, int position) {
        final ViewHolder holder = (ViewHolder) holder2;
        // With a fresh inner adapter per bind, the inner list shows only this row's numbers. The
        // adapter field ends up holding the one from the latest bind.
        adapter = new TabOneNumAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rcyTab01.setLayoutManager(layoutManager);
        holder.rcyTab01.setAdapter(adapter);
        // Every branch below calls getLotteryName().equals, so a null name throws
        // NullPointerException.
        final LotteryModel lottery = itemList.get(position);
        // The icon is chosen by exact name match. A name outside these six shows no icon, so a
        // recycled view does not keep another lottery's.
        if (lottery.getLotteryName().equals("排列三")) {
            holder.ivPic1.setImageResource(R.mipmap.three);
        } else if (lottery.getLotteryName().equals("排列五")) {
            holder.ivPic1.setImageResource(R.mipmap.five);
        } else if (lottery.getLotteryName().equals("双色球")) {
            holder.ivPic1.setImageResource(R.mipmap.ssq);
        } else if (lottery.getLotteryName().equals("福彩3D")) {
            holder.ivPic1.setImageResource(R.mipmap.threed);
        } else if (lottery.getLotteryName().equals("七星彩")) {
            holder.ivPic1.setImageResource(R.mipmap.qxc);
        } else if (lottery.getLotteryName().equals("半全场")) {
            holder.ivPic1.setImageResource(R.mipmap.banqiucang);
        } else {
            holder.ivPic1.setImageDrawable(null);
        }
        holder.tvText1.setText(lottery.getLotteryName());
        // An ISSUE_ID of "101" shows as 101 followed by the issue suffix.
        holder.tvText2.setText(lottery.getISSUE_ID() + "期");
        holder.tvText3.setText(lottery.getTime());
        // String.split drops trailing empty strings, so "3,7,9" and "3,7,9," both give three
        // cells: "3", "7" and "9". An empty string in the middle, as in "3,,9", still makes an
        // empty cell.
        List<String> numbers = Arrays.asList(lottery.getAWARD_NUMBER().split(","));
        adapter.setItems(numbers);
        // A new listener on each bind captures this row's lottery, so a recycled view opens the right
        // lottery.
        holder.llTabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TabOneAdapter.this.context, TabOneDetailActivity.class);
                // Appending "" turns the lottery number into a String whatever its type. The
                // detail screen reads it with getStringExtra, which would return null for an extra
                // of another type.
                intent.putExtra("id", lottery.getLotteryNo() + "");
                TabOneAdapter.this.context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params, with attachToRoot false because RecyclerView
        // attaches the row itself.
        View view = inflater.inflate(R.layout.item_tab1, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_pic1)
        RoundImageView ivPic1;
        @BindView(R.id.tv_text1)
        TextView tvText1;
        @BindView(R.id.tv_text2)
        TextView tvText2;
        @BindView(R.id.tv_text3)
        TextView tvText3;
        @BindView(R.id.rcy_tab01)
        RecyclerView rcyTab01;
        @BindView(R.id.ll_tabOne)
        LinearLayout llTabOne;


        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
