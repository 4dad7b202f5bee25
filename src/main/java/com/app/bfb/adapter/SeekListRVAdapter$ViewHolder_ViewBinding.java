/*
 * Wires a SeekListRVAdapter.ViewHolder to its item view. The constructor looks up seven required
 * child views by id, casts each to the type of the matching holder field and stores it there. It
 * then attaches a debounced click listener to the R.id.ll view that forwards to the holder's
 * onClick. unbind reverses all of this and may run only once, because a second call finds target
 * null and throws.
 */
package com.app.bfb.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class SeekListRVAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SeekListRVAdapter.ViewHolder target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was set on.
   */
  private View view2131296649;

  @UiThread
  public SeekListRVAdapter$ViewHolder_ViewBinding(final SeekListRVAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.priceFavorable = Utils.findRequiredViewAsType(source, R.id.price_favorable, "field 'priceFavorable'", TextView.class);
    target.discountCoupon = Utils.findRequiredViewAsType(source, R.id.discount_coupon, "field 'discountCoupon'", LinearLayout.class);
    target.zkPrice = Utils.findRequiredViewAsType(source, R.id.zkPrice, "field 'zkPrice'", TextView.class);
    target.shopTitle = Utils.findRequiredViewAsType(source, R.id.shopTitle, "field 'shopTitle'", TextView.class);
    target.biz30day = Utils.findRequiredViewAsType(source, R.id.biz30day, "field 'biz30day'", TextView.class);
    // This is a required lookup, so a layout without R.id.ll fails here instead of leaving the
    // click unwired.
    view = Utils.findRequiredView(source, R.id.ll, "method 'onClick'");
    view2131296649 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SeekListRVAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call hit the check above.
    this.target = null;

    target.titleImg = null;
    target.titleText = null;
    target.priceFavorable = null;
    target.discountCoupon = null;
    target.zkPrice = null;
    target.shopTitle = null;
    target.biz30day = null;

    view2131296649.setOnClickListener(null);
    view2131296649 = null;
  }
}
