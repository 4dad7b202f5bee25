/*
 * Binds the activity's recyclerView field to the view with id recyclerView when constructed, and
 * sets it back to null in unbind, following ButterKnife's Unbinder contract.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class CouponCategoryActivity_ViewBinding implements Unbinder {
  private CouponCategoryActivity target;

  @UiThread
  public CouponCategoryActivity_ViewBinding(CouponCategoryActivity target) {
    // With no explicit root, the window's decor view is searched, so the layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponCategoryActivity_ViewBinding(final CouponCategoryActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponCategoryActivity target = this.target;
    // The target is cleared first, so a second unbind fails at once instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
