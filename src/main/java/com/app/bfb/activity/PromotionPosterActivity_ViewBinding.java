/*
 * Binds PromotionPosterActivity's title, indicator, refresh layout, list, top button and no-data
 * view by id. It sends clicks on the title, top button and back button to onClick through
 * debouncing listeners, and unbind reverses all of this exactly once.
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
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class PromotionPosterActivity_ViewBinding implements Unbinder {
  /**
   * Also serves as the bound flag: unbind sets it to null, and a second call throws
   * IllegalStateException.
   */
  private PromotionPosterActivity target;

  /**
   * Clickable views are kept so that unbind can remove their listeners, including the back button,
   * which has no target field.
   */
  private View tvTitleView;
  private View topBtnView;
  private View backBtnView;

  @UiThread
  public PromotionPosterActivity_ViewBinding(PromotionPosterActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionPosterActivity_ViewBinding(final PromotionPosterActivity target, View source) {
    this.target = target;

    View view;
    // The title is both a field and a click source, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onClick'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    tvTitleView = view;
    // Each click reaches onClick only if no other debounced click is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.top_btn, "field 'mTopBtn' and method 'onClick'");
    target.mTopBtn = Utils.castView(view, R.id.top_btn, "field 'mTopBtn'", ImageView.class);
    topBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View with no type check, so any view type with this id is accepted.
    target.mIvNoData = Utils.findRequiredView(source, R.id.iv_no_data, "field 'mIvNoData'");
    // The back button only gets a click listener; the target has no field for it.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the six view fields first, then detaches the three listeners, which also drops their
   * references to the target.
   */
  @Override
  @CallSuper
  public void unbind() {
    PromotionPosterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mMagicIndicator = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mTopBtn = null;
    target.mIvNoData = null;

    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    topBtnView.setOnClickListener(null);
    topBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
