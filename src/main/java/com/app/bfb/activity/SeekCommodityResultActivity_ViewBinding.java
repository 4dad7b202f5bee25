/*
 * Connects a SeekCommodityResultActivity to its result list, empty-state view, refresh layout and
 * filter bar. Taps on four views (back, top, title and the tv_jd view) all go to the activity's
 * single onClick. Each clickable view is kept in a field of this class so that unbind can remove
 * its listener after clearing the target's view fields. The one-argument constructor searches the
 * activity's window, so the content view must be in place first. unbind throws if the bindings
 * were already cleared.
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

public class SeekCommodityResultActivity_ViewBinding implements Unbinder {
  private SeekCommodityResultActivity target;

  private View viewBackBtn;

  private View viewTopBtn;

  private View viewTvTitle;

  private View viewTvJd;

  @UiThread
  public SeekCommodityResultActivity_ViewBinding(SeekCommodityResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeekCommodityResultActivity_ViewBinding(final SeekCommodityResultActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // mNoData and later mTvJD are bound as plain View, so any view class with these ids passes the
    // type check.
    target.mNoData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'mNoData'", View.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mFilterBar = Utils.findRequiredViewAsType(source, R.id.filterBar, "field 'mFilterBar'", FilterBar.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_btn, "field 'mTopBtn' and method 'onClick'");
    target.mTopBtn = Utils.castView(view, R.id.top_btn, "field 'mTopBtn'", ImageView.class);
    viewTopBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title is both a field and a click target. onClick receives the TextView itself and has
    // to tell it apart from the other three click views by id.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onClick'");
    target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    viewTvTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_jd, "field 'mTvJD' and method 'onClick'");
    target.mTvJD = Utils.castView(view, R.id.tv_jd, "field 'mTvJD'", View.class);
    viewTvJd = view;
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
    SeekCommodityResultActivity target = this.target;
    // A second call finds target null and throws, so the listener removal below runs at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTopBtn = null;
    target.mNoData = null;
    target.mRefreshLayout = null;
    target.mFilterBar = null;
    target.mTvJD = null;
    target.mTvTitle = null;

    // The view fields of this object are nulled along with the listeners, so after unbind it no
    // longer holds any of the views.
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewTopBtn.setOnClickListener(null);
    viewTopBtn = null;
    viewTvTitle.setOnClickListener(null);
    viewTvTitle = null;
    viewTvJd.setOnClickListener(null);
    viewTvJd = null;
  }
}
