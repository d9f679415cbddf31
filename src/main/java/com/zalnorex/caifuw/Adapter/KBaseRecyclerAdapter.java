/*
 * Holds a list of items of type T for a RecyclerView and gives subclasses the inflater and context
 * they need to build rows. Each method that changes the list then calls notifyDataSetChanged, so
 * the whole list is redrawn. Subclasses supply onCreateViewHolder and onBindViewHolder and read
 * itemList by position.
 */
package com.zalnorex.caifuw.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.zalnorex.caifuw.Utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class KBaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected LayoutInflater inflater;
    protected List<T> itemList = new ArrayList<>();
    protected Context context;

    public KBaseRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 在末尾追加数据
     *
     * @param items
     */
    public void addItems(List<T> items) {
        // Appends in the given order; items must not be null, because addAll on null throws
        // NullPointerException.
        this.itemList.addAll(items);
        this.notifyDataSetChanged();
    }


    /**
     * 删除制定位置的数据项
     *
     * @param position
     */
    public void removeItem(int position) {
        if (itemList != null) {
            // remove(int) shifts later items down by one; position must be from 0 to size-1, else
            // it throws IndexOutOfBoundsException.
            itemList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空数据
     */
    public void clearItems() {
        itemList.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置数据
     *
     * @param items
     */
    public void setItems(List<T> items) {
        // Clearing first makes this a replace, not an append; a null or empty argument leaves the
        // adapter empty. Passing itemList itself would empty it before the copy.
        itemList.clear();
        if (!ListUtils.isEmpty(items)) {
            itemList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @return
     */
    public List<T> getItem() {
        // Returns the live list, not a copy; changes made through it reach the screen only after a
        // notify call.
        return itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
