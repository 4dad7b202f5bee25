/*
 * Connects a FilterBar's child views to its fields and its click handler, and later disconnects
 * them. The two-argument constructor looks up each required child under source by resource id,
 * casts it to the field's type and stores it on target. Five text views and the confirm-price view
 * also get a debouncing click listener, and every one of these listeners forwards the tapped view
 * to target.onViewClicked. Views that got a listener are kept in private fields so that unbind can
 * remove the listener. unbind may run once per binding; a second call throws
 * IllegalStateException.
 */
package com.app.bfb.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class FilterBar_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private FilterBar target;

  /**
   * Only views that received a click listener are held here; the two EditTexts and mFlFilter have
   * none, so unbind only clears their target fields.
   */
  private View view2131297043;

  private View view2131297087;

  private View view2131297077;

  private View view2131297048;

  private View view2131297031;

  private View view2131296419;

  @UiThread
  public FilterBar_ViewBinding(FilterBar target) {
    // Uses the FilterBar itself as the root under which the child ids are searched.
    this(target, target);
  }

  @UiThread
  public FilterBar_ViewBinding(final FilterBar target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description text when the id is absent under source, so a
    // layout missing any of these ids fails at construction.
    view = Utils.findRequiredView(source, R.id.tv_default, "field 'mTvDefault' and method 'onViewClicked'");
    target.mTvDefault = Utils.castView(view, R.id.tv_default, "field 'mTvDefault'", TextView.class);
    view2131297043 = view;
    // The debouncing listener ignores further clicks until a posted reset runs, so a fast double
    // tap reaches onViewClicked once; all listeners share that one method, which must tell views
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sales_volume, "field 'mTvSalesVolume' and method 'onViewClicked'");
    target.mTvSalesVolume = Utils.castView(view, R.id.tv_sales_volume, "field 'mTvSalesVolume'", TextView.class);
    view2131297087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_price, "field 'mTvPrice' and method 'onViewClicked'");
    target.mTvPrice = Utils.castView(view, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    view2131297077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_filter, "field 'mTvFilter' and method 'onViewClicked'");
    target.mTvFilter = Utils.castView(view, R.id.tv_filter, "field 'mTvFilter'", TextView.class);
    view2131297048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bond, "field 'mTvBond' and method 'onViewClicked'");
    target.mTvBond = Utils.castView(view, R.id.tv_bond, "field 'mTvBond'", TextView.class);
    view2131297031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as fields only, with no listener.
    target.mEtStartPrice = Utils.findRequiredViewAsType(source, R.id.startPrice, "field 'mEtStartPrice'", EditText.class);
    target.mEtEndPrice = Utils.findRequiredViewAsType(source, R.id.endPrice, "field 'mEtEndPrice'", EditText.class);
    target.mFlFilter = Utils.findRequiredViewAsType(source, R.id.fl_filter, "field 'mFlFilter'", FrameLayout.class);
    // confirmPrice has no field on the target; the view is kept only in view2131296419 so its
    // listener can be detached later.
    view = Utils.findRequiredView(source, R.id.confirmPrice, "method 'onViewClicked'");
    view2131296419 = view;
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
    FilterBar target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDefault = null;
    target.mTvSalesVolume = null;
    target.mTvPrice = null;
    target.mTvFilter = null;
    target.mTvBond = null;
    target.mEtStartPrice = null;
    target.mEtEndPrice = null;
    target.mFlFilter = null;

    // Removing the listeners drops the anonymous listeners, which reference target, from the
    // views.
    view2131297043.setOnClickListener(null);
    view2131297043 = null;
    view2131297087.setOnClickListener(null);
    view2131297087 = null;
    view2131297077.setOnClickListener(null);
    view2131297077 = null;
    view2131297048.setOnClickListener(null);
    view2131297048 = null;
    view2131297031.setOnClickListener(null);
    view2131297031 = null;
    view2131296419.setOnClickListener(null);
    view2131296419 = null;
  }
}
