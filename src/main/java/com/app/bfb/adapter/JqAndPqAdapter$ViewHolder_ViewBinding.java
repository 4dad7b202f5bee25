/*
 * Wires a JqAndPqAdapter.ViewHolder to its inflated item view. The constructor looks up each
 * required child by id and stores it in the holder's fields. It also puts debounced click
 * listeners on the share icon and on the root, and both forward to the holder's onClick. unbind
 * undoes this by nulling the holder's fields and removing both listeners. It may run only once per
 * binding, because a second call finds target already cleared and throws IllegalStateException.
 */
package com.app.bfb.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class JqAndPqAdapter$ViewHolder_ViewBinding implements Unbinder {
  private JqAndPqAdapter.ViewHolder target;

  /**
   * Kept so unbind can still remove the share listener after it has nulled the holder's ivShare
   * field.
   */
  private View ivShareView;

  /**
   * The root has no field on the holder, so this is the only reference unbind can use to remove
   * its listener.
   */
  private View rootView;

  @UiThread
  public JqAndPqAdapter$ViewHolder_ViewBinding(final JqAndPqAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the inflated layout, and the quoted
    // description names the field in the error.
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tvCouponPrice = Utils.findRequiredViewAsType(source, R.id.tv_coupon_price, "field 'tvCouponPrice'", TextView.class);
    target.llCoupon = Utils.findRequiredView(source, R.id.ll_coupon, "field 'llCoupon'");
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    target.shop_tv = Utils.findRequiredViewAsType(source, R.id.shop_tv, "field 'shop_tv'", TextView.class);
    target.statistics_tv = Utils.findRequiredViewAsType(source, R.id.statistics_tv, "field 'statistics_tv'", TextView.class);
    // The share icon is both a field and a click target, so it is fetched once as a View, then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    ivShareView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a burst of taps
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvShareGain = Utils.findRequiredViewAsType(source, R.id.tv_share_gain, "field 'tvShareGain'", TextView.class);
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
    JqAndPqAdapter.ViewHolder target = this.target;
    // Clearing target first turns any later unbind call into an exception instead of a second pass
    // over nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_img = null;
    target.tv_name = null;
    target.tvCouponPrice = null;
    target.llCoupon = null;
    target.tvPrice = null;
    target.tvOriginalPrice = null;
    target.shop_tv = null;
    target.statistics_tv = null;
    target.ivShare = null;
    target.tvShareGain = null;

    ivShareView.setOnClickListener(null);
    ivShareView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
