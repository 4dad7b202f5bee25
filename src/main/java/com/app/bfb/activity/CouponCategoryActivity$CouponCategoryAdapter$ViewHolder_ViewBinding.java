/*
 * Fills a category cell holder's image and title fields from its item view and forwards clicks on
 * the cell's root layout to onViewClicked. unbind clears those fields and the click listener, and
 * throws IllegalStateException if run a second time.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class CouponCategoryActivity$CouponCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CouponCategoryActivity.CouponCategoryAdapter.ViewHolder target;

  private View llRootView;

  @UiThread
  public CouponCategoryActivity$CouponCategoryAdapter$ViewHolder_ViewBinding(final CouponCategoryActivity.CouponCategoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The root layout is only a click target, so it is stored here rather than on the holder,
    // letting unbind remove its listener.
    view = Utils.findRequiredView(source, R.id.ll_root, "method 'onViewClicked'");
    llRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponCategoryActivity.CouponCategoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvTitle = null;

    llRootView.setOnClickListener(null);
    llRootView = null;
  }
}
