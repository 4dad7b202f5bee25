/*
 * Binds PTCommodityDetail's annotated view fields by id and routes the back, share and both
 * purchase buttons to onViewClicked through debouncing listeners. unbind clears the same fields
 * and listeners and may run only once.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;
import com.app.bfb.bgabanner.BGABanner;

public class PTCommodityDetail_ViewBinding implements Unbinder {
  /**
   * Also serves as the bound flag: unbind sets it to null, and a second unbind call throws.
   */
  private PTCommodityDetail target;

  /**
   * Clickable views are kept so that unbind can remove their listeners; the back button has no
   * field on the target.
   */
  private View shareView;
  private View appPurchaseView;
  private View purchaseView;
  private View ivBackView;

  @UiThread
  public PTCommodityDetail_ViewBinding(PTCommodityDetail target) {
    // Uses the window's decor view as the root, so any id in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PTCommodityDetail_ViewBinding(final PTCommodityDetail target, View source) {
    this.target = target;

    View view;
    // If a view is missing or has the wrong type, this fails with an exception whose message
    // includes the quoted description.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", BGABanner.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.priceFavorable = Utils.findRequiredViewAsType(source, R.id.price_favorable, "field 'priceFavorable'", TextView.class);
    target.discountCoupon = Utils.findRequiredViewAsType(source, R.id.discount_coupon, "field 'discountCoupon'", LinearLayout.class);
    target.tvShareGain = Utils.findRequiredViewAsType(source, R.id.tv_share_gain, "field 'tvShareGain'", TextView.class);
    target.truthPrice = Utils.findRequiredViewAsType(source, R.id.truth_price, "field 'truthPrice'", TextView.class);
    target.originalPrice = Utils.findRequiredViewAsType(source, R.id.original_price, "field 'originalPrice'", TextView.class);
    target.statistics = Utils.findRequiredViewAsType(source, R.id.statistics, "field 'statistics'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // Looked up once and then cast, because this view both fills a field and receives a click
    // listener.
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onViewClicked'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", Button.class);
    shareView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a fast double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.APP_purchase, "field 'APP_purchase' and method 'onViewClicked'");
    target.APP_purchase = Utils.castView(view, R.id.APP_purchase, "field 'APP_purchase'", Button.class);
    appPurchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.purchase, "field 'purchase' and method 'onViewClicked'");
    target.purchase = Utils.castView(view, R.id.purchase, "field 'purchase'", Button.class);
    purchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound only for the click; the back button has no field on the target.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Must run at most once. Fields are cleared before the listeners are detached.
   */
  @Override
  @CallSuper
  public void unbind() {
    PTCommodityDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.titleText = null;
    target.priceFavorable = null;
    target.discountCoupon = null;
    target.tvShareGain = null;
    target.truthPrice = null;
    target.originalPrice = null;
    target.statistics = null;
    target.scrollView = null;
    target.share = null;
    target.APP_purchase = null;
    target.purchase = null;

    // Detaching the listeners drops their references to the target, which the anonymous classes
    // hold.
    shareView.setOnClickListener(null);
    shareView = null;
    appPurchaseView.setOnClickListener(null);
    appPurchaseView = null;
    purchaseView.setOnClickListener(null);
    purchaseView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
