/*
 * Binds PromotionShopActivity's annotated view fields and its onClick handler to the views under a
 * given root, and clears them again in unbind. The constructor looks up each required view by id
 * and casts it to the field's type. It attaches a debouncing click listener to the title, top and
 * back buttons and keeps each of those views in a field so unbind can detach its listener.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;
import com.app.bfb.view.FilterBar;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class PromotionShopActivity_ViewBinding implements Unbinder {
  private PromotionShopActivity target;

  /**
   * Title view kept so unbind can remove its click listener; the next two fields do the same for
   * the back and top buttons.
   */
  private View view2131297106;

  private View view2131296352;

  private View view2131297015;

  @UiThread
  public PromotionShopActivity_ViewBinding(PromotionShopActivity target) {
    // Uses the activity's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionShopActivity_ViewBinding(final PromotionShopActivity target, View source) {
    this.target = target;

    View view;
    target.mFilterBar = Utils.findRequiredViewAsType(source, R.id.filterBar, "field 'mFilterBar'", FilterBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onClick'");
    target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view2131297106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_btn, "field 'mTopBtn' and method 'onClick'");
    target.mTopBtn = Utils.castView(view, R.id.top_btn, "field 'mTopBtn'", ImageView.class);
    view2131297015 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNoData = Utils.findRequiredView(source, R.id.no_data, "field 'mNoData'");
    // The back button has no field in the activity, so only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view2131296352 = view;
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
    PromotionShopActivity target = this.target;
    // A second unbind call throws instead of running the cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterBar = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mTvTitle = null;
    target.mTopBtn = null;
    target.mNoData = null;

    // Removing the listeners stops these views from calling back into the released activity.
    view2131297106.setOnClickListener(null);
    view2131297106 = null;
    view2131297015.setOnClickListener(null);
    view2131297015 = null;
    view2131296352.setOnClickListener(null);
    view2131296352 = null;
  }
}
