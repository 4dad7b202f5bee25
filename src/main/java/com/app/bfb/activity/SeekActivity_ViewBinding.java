/*
 * Wires a SeekActivity's tab strip, pager, search box and title into its fields, and forwards
 * clicks on the back button and the search text to its onClick. The constructor resolves every
 * view by id from the given root. The views that get listeners are also stored here so that unbind
 * can remove those listeners. unbind then clears the target's fields and may run only once.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class SeekActivity_ViewBinding implements Unbinder {
  private SeekActivity target;

  private View viewBackBtn;

  private View viewTvSearch;

  @UiThread
  public SeekActivity_ViewBinding(SeekActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeekActivity_ViewBinding(final SeekActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // The back button is clicked but never stored on the activity. unbind therefore has no target
    // field to clear for it and only removes its listener.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'mTvSearch' and method 'onClick'");
    target.mTvSearch = Utils.castView(view, R.id.tv_search, "field 'mTvSearch'", TextView.class);
    viewTvSearch = view;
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
    SeekActivity target = this.target;
    // Nulling target before anything else makes a second unbind throw at the check above instead
    // of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mEtSearch = null;
    target.mTvSearch = null;
    target.mTvTitle = null;

    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewTvSearch.setOnClickListener(null);
    viewTvSearch = null;
  }
}
