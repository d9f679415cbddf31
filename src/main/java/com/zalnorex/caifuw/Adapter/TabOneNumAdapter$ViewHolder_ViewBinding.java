/*
 * Sets the single number TextView of a TabOneNumAdapter.ViewHolder from the cell view, and clears
 * it on unbind. The lookup throws if the cell layout has no TextView with the id tv_number.
 */
package com.zalnorex.caifuw.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.k3kj.zhushou.R;

public class TabOneNumAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TabOneNumAdapter.ViewHolder target;

  @UiThread
  public TabOneNumAdapter$ViewHolder_ViewBinding(TabOneNumAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabOneNumAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind fail at the check above.
    this.target = null;

    target.tvNumber = null;
  }
}
