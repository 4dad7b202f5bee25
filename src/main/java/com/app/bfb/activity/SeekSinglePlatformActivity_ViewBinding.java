/*
 * Binds SeekSinglePlatformActivity's views by id into its fields and sends clicks on the search
 * text and the back button to its onClick. The constructor does all lookups and listener setup,
 * and unbind reverses them. The target reference also records whether the bindings are still live.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class SeekSinglePlatformActivity_ViewBinding implements Unbinder {
  private SeekSinglePlatformActivity target;

  private View tvSearchView;
  private View backBtnView;

  @UiThread
  public SeekSinglePlatformActivity_ViewBinding(SeekSinglePlatformActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeekSinglePlatformActivity_ViewBinding(final SeekSinglePlatformActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the field when the id is missing or the view
    // has the wrong type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'mTvSearch' and method 'onClick'");
    target.mTvSearch = Utils.castView(view, R.id.tv_search, "field 'mTvSearch'", TextView.class);
    tvSearchView = view;
    // The debouncing listener ignores a click that follows another too closely, so a double tap
    // does not run the search twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    SeekSinglePlatformActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mEtSearch = null;
    target.mTvSearch = null;

    // The listeners are removed so these views no longer reach the activity through the click
    // closures.
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
