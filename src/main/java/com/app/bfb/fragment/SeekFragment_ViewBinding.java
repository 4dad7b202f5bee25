/*
 * Binds the SeekFragment layout's recycler view and top button into the target's fields, and sends
 * top-button clicks to target.onClick through a debouncing listener. unbind clears both fields and
 * the listener. A second unbind throws, because the first one sets target to null.
 */
package com.app.bfb.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class SeekFragment_ViewBinding implements Unbinder {
  private SeekFragment target;

  /**
   * Holds the top button so unbind can detach its listener even after target.mTopBtn is nulled.
   */
  private View view2131297015;

  @UiThread
  public SeekFragment_ViewBinding(final SeekFragment target, View source) {
    this.target = target;

    View view;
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
    SeekFragment target = this.target;
    // A null target means unbind already ran; the binding cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTopBtn = null;

    view2131297015.setOnClickListener(null);
    view2131297015 = null;
  }
}
