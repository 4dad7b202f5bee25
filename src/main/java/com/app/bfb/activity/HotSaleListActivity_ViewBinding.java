/*
 * Wires HotSaleListActivity's views from its layout. Five views are plain fields, two are both
 * fields and click targets, and the back button is only a click target. All three clicks go to the
 * activity's single onViewClicked, which must tell them apart by the view it receives. The
 * clickable views are also kept here, so unbind can detach their listeners after clearing the
 * fields.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import net.lucode.hackware.magicindicator.MagicIndicator;

public class HotSaleListActivity_ViewBinding implements Unbinder {
  private HotSaleListActivity target;

  /**
   * Kept only so unbind can remove the listener, since the activity has no field for the back
   * button.
   */
  private View viewBackBtn;

  private View viewTopBtn;

  private View viewTvTitle;

  @UiThread
  public HotSaleListActivity_ViewBinding(HotSaleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HotSaleListActivity_ViewBinding(final HotSaleListActivity target, View source) {
    this.target = target;

    View view;
    target.mLlTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mViewNoData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'mViewNoData'", View.class);
    // findRequiredView throws if the id is absent, and its message names the field or method that
    // needed it.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
    viewBackBtn = view;
    // Each click passes through DebouncingOnClickListener before reaching onViewClicked. The
    // clicked view is handed on, so the handler can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_btn, "field 'mIvTopBtn' and method 'onViewClicked'");
    // One view serves as both field and click source, so it is looked up once and then cast to
    // ImageView; a view of another type makes castView throw.
    target.mIvTopBtn = Utils.castView(view, R.id.top_btn, "field 'mIvTopBtn'", ImageView.class);
    viewTopBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onViewClicked'");
    target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    viewTvTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HotSaleListActivity target = this.target;
    // A second unbind throws instead of touching listeners that were already removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTopBtn = null;
    target.mLlTitle = null;
    target.mMagicIndicator = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mTvTitle = null;
    target.mViewNoData = null;

    // The listeners refer to the target, so they are removed here as well as the view references.
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewTopBtn.setOnClickListener(null);
    viewTopBtn = null;
    viewTvTitle.setOnClickListener(null);
    viewTvTitle = null;
  }
}
