/*
 * Fills rcyTab11 and swipeRefreshLayout of a TabOneDetailActivity from its views by id, and clears
 * them on unbind. The one-argument constructor searches the window's decor view, so it finds the
 * views only after setContentView. A missing or wrongly typed view makes the lookup throw.
 */
package com.zalnorex.caifuw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.k3kj.zhushou.R;

public class TabOneDetailActivity_ViewBinding implements Unbinder {
  private TabOneDetailActivity target;

  @UiThread
  public TabOneDetailActivity_ViewBinding(TabOneDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TabOneDetailActivity_ViewBinding(TabOneDetailActivity target, View source) {
    this.target = target;

    target.rcyTab11 = Utils.findRequiredViewAsType(source, R.id.rcy_tab11, "field 'rcyTab11'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sr2, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabOneDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws at the check above, because the first call already set target to
    // null.
    this.target = null;

    target.rcyTab11 = null;
    target.swipeRefreshLayout = null;
  }
}
