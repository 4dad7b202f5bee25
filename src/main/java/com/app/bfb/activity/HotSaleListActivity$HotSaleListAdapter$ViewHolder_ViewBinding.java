/*
 * Binds the views of one hot-sale list row to its ViewHolder and connects two click targets to it.
 * The constructor finds each required view in the inflated row and stores it in the holder's
 * fields. It then attaches debounced listeners to the share icon and the row root, and both
 * forward to the holder's single onClick. unbind undoes all of this and can run only once per
 * binding object.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class HotSaleListActivity$HotSaleListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the holder's fields; unbind sets it to null, and that null is how a
   * second unbind is detected.
   */
  private HotSaleListActivity.HotSaleListAdapter.ViewHolder target;

  /**
   * Kept apart from the holder's ivShare field, which unbind nulls first, so the listener can
   * still be removed afterwards.
   */
  private View ivShareView;

  /**
   * The row root has no holder field, so this is the only reference unbind has for removing its
   * listener.
   */
  private View rootView;

  @UiThread
  public HotSaleListActivity$HotSaleListAdapter$ViewHolder_ViewBinding(
      final HotSaleListActivity.HotSaleListAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCouponPrice = Utils.findRequiredViewAsType(source, R.id.tv_coupon_price, "field 'tvCouponPrice'", TextView.class);
    target.llCoupon = Utils.findRequiredViewAsType(source, R.id.ll_coupon, "field 'llCoupon'", FrameLayout.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    target.tvShareGain = Utils.findRequiredViewAsType(source, R.id.tv_share_gain, "field 'tvShareGain'", TextView.class);
    // findRequiredView throws if the id is missing from the row layout; the description string
    // goes into that error message.
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.statisticsTv = Utils.findRequiredViewAsType(source, R.id.statistics_tv, "field 'statisticsTv'", TextView.class);
    target.shopTv = Utils.findRequiredViewAsType(source, R.id.shop_tv, "field 'shopTv'", TextView.class);
    // Both listeners call the same onClick, which tells the share icon and the row apart by view
    // id.
    view = Utils.findRequiredView(source, R.id.root, "method 'onClick'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HotSaleListActivity.HotSaleListAdapter.ViewHolder target = this.target;
    // A second unbind on the same binding fails here instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvName = null;
    target.tvCouponPrice = null;
    target.llCoupon = null;
    target.tvPrice = null;
    target.tvOriginalPrice = null;
    target.tvShareGain = null;
    target.ivShare = null;
    target.statisticsTv = null;
    target.shopTv = null;

    ivShareView.setOnClickListener(null);
    ivShareView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
