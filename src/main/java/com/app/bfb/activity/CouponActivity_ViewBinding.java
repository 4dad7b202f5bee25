/*
 * Binds CouponActivity's view fields to views found by id in a source view, and routes clicks on
 * the title, the top button and the back button to the activity's onClick. Each click view is kept
 * in its own field so unbind can detach its listener later. unbind nulls the activity's fields and
 * these listeners and may run only once; a second call throws IllegalStateException.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class CouponActivity_ViewBinding implements Unbinder {
  private CouponActivity target;

  private View tvTitleView;

  private View topBtnView;

  private View backBtnView;

  @UiThread
  public CouponActivity_ViewBinding(CouponActivity target) {
    // Without an explicit root, views are looked up in the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponActivity_ViewBinding(final CouponActivity target, View source) {
    this.target = target;

    View view;
    target.mSeekTitle = Utils.findRequiredViewAsType(source, R.id.seek_title, "field 'mSeekTitle'", RelativeLayout.class);
    // The title view is needed both as a field and as a click target, so it is found once untyped,
    // then cast and stored.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onClick'");
    target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCategoryFake = Utils.findRequiredViewAsType(source, R.id.category_fake, "field 'mCategoryFake'", GridLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mRvCommodity = Utils.findRequiredViewAsType(source, R.id.rv_commodity, "field 'mRvCommodity'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.top_btn, "field 'mTopBtn' and method 'onClick'");
    target.mTopBtn = Utils.castView(view, R.id.top_btn, "field 'mTopBtn'", ImageView.class);
    topBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button gets only a click handler and no field on the activity.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    backBtnView = view;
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
    CouponActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above instead of touching
    // the views twice.
    this.target = null;

    target.mSeekTitle = null;
    target.mTvTitle = null;
    target.mCategoryFake = null;
    target.mRefreshLayout = null;
    target.mRvCommodity = null;
    target.mTopBtn = null;

    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    topBtnView.setOnClickListener(null);
    topBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
