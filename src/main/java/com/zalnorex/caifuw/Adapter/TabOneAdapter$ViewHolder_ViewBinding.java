/*
 * Binds the six view fields of a TabOneAdapter.ViewHolder by looking each up by id in the row
 * view. These are the icon, three texts, the inner number list and the clickable row container.
 * unbind sets them all to null so the holder keeps no view references, and it may be called at
 * most once per binding object.
 */
package com.zalnorex.caifuw.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnorex.caifuw.Utils.RoundImageView;
import com.k3kj.zhushou.R;

public class TabOneAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TabOneAdapter.ViewHolder target;

  @UiThread
  public TabOneAdapter$ViewHolder_ViewBinding(TabOneAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout. The icon view must be a
    // RoundImageView, the number list a RecyclerView and the container a LinearLayout.
    target.ivPic1 = Utils.findRequiredViewAsType(source, R.id.iv_pic1, "field 'ivPic1'", RoundImageView.class);
    target.tvText1 = Utils.findRequiredViewAsType(source, R.id.tv_text1, "field 'tvText1'", TextView.class);
    target.tvText2 = Utils.findRequiredViewAsType(source, R.id.tv_text2, "field 'tvText2'", TextView.class);
    target.tvText3 = Utils.findRequiredViewAsType(source, R.id.tv_text3, "field 'tvText3'", TextView.class);
    target.rcyTab01 = Utils.findRequiredViewAsType(source, R.id.rcy_tab01, "field 'rcyTab01'", RecyclerView.class);
    target.llTabOne = Utils.findRequiredViewAsType(source, R.id.ll_tabOne, "field 'llTabOne'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabOneAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated call fail at the check above instead of
    // running twice.
    this.target = null;

    target.ivPic1 = null;
    target.tvText1 = null;
    target.tvText2 = null;
    target.tvText3 = null;
    target.rcyTab01 = null;
    target.llTabOne = null;
  }
}
