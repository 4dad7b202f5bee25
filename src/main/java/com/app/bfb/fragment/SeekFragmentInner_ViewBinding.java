/*
 * Binds the SeekFragmentInner layout's bubble text, recycler view and top button into the target's
 * fields. Clicks on the bubble and the top button both go to target.onClick through a debouncing
 * listener. The constructor must run on the inflated view before those fields are used. unbind
 * reverses everything and works only once, because target is nulled on the first call.
 */
package com.app.bfb.fragment;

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

public class SeekFragmentInner_ViewBinding implements Unbinder {
  private SeekFragmentInner target;

  /**
   * Kept so unbind can still remove the bubble's click listener after target.mTvBubble has been
   * set to null.
   */
  private View view2131297032;

  private View view2131297015;

  @UiThread
  public SeekFragmentInner_ViewBinding(final SeekFragmentInner target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if tv_bubble is missing from source, so
    // the layout must contain that id.
    view = Utils.findRequiredView(source, R.id.tv_bubble, "field 'mTvBubble' and method 'onClick'");
    target.mTvBubble = Utils.castView(view, R.id.tv_bubble, "field 'mTvBubble'", TextView.class);
    view2131297032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.top_btn, "field 'mTopBtn' and method 'onClick'");
    target.mTopBtn = Utils.castView(view, R.id.top_btn, "field 'mTopBtn'", ImageView.class);
    view2131297015 = view;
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
    SeekFragmentInner target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBubble = null;
    target.mRecyclerView = null;
    target.mTopBtn = null;

    // Clearing the listeners drops the anonymous classes that hold target, so the views no longer
    // keep the fragment alive.
    view2131297032.setOnClickListener(null);
    view2131297032 = null;
    view2131297015.setOnClickListener(null);
    view2131297015 = null;
  }
}
