/*
 * Fills the three view fields of a TabOne1Adapter.ViewHolder from its row view by id, and clears
 * them again on unbind. findRequiredViewAsType throws if a view with that id is missing or has
 * another type, so the row layout must contain all three.
 */
package com.zalnorex.caifuw.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.k3kj.zhushou.R;

public class TabOne1Adapter$ViewHolder_ViewBinding implements Unbinder {
  private TabOne1Adapter.ViewHolder target;

  @UiThread
  public TabOne1Adapter$ViewHolder_ViewBinding(TabOne1Adapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTab1 = Utils.findRequiredViewAsType(source, R.id.tv_tab1, "field 'tvTab1'", TextView.class);
    target.tvTab2 = Utils.findRequiredViewAsType(source, R.id.tv_tab2, "field 'tvTab2'", TextView.class);
    target.rcyTab011 = Utils.findRequiredViewAsType(source, R.id.rcy_tab011, "field 'rcyTab011'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabOne1Adapter.ViewHolder target = this.target;
    // A second unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTab1 = null;
    target.tvTab2 = null;
    target.rcyTab011 = null;
  }
}
