/*
 * Connects MainActivity's bound fields and click handler to the views under a given root: each
 * required view is found by id and cast to the field's type, and the five clickable ones get a
 * debouncing listener that calls onViewClicked. References to those five views are kept so unbind
 * can detach their listeners. unbind nulls every bound field and works only once; a second call
 * throws IllegalStateException.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which marks the binding as already released.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove this view's click listener, and the other four view fields
   * serve the same purpose.
   */
  private View view2131296546;

  private View view2131296407;

  private View view2131296895;

  private View view2131296377;

  private View view2131296674;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, so the activity's layout must be set before binding,
    // as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // A missing id fails at once with an error naming the field, instead of leaving the field
    // null.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.home_text, "field 'homeText' and method 'onViewClicked'");
    target.homeText = Utils.castView(view, R.id.home_text, "field 'homeText'", TextView.class);
    view2131296546 = view;
    // Clicks that arrive before the listener's posted reset runs are dropped, so a fast double tap
    // switches tabs at most once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.classify_text, "field 'classifyText' and method 'onViewClicked'");
    target.classifyText = Utils.castView(view, R.id.classify_text, "field 'classifyText'", TextView.class);
    view2131296407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.seek_text, "field 'seekText' and method 'onViewClicked'");
    target.seekText = Utils.castView(view, R.id.seek_text, "field 'seekText'", TextView.class);
    view2131296895 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.burstText = Utils.findRequiredViewAsType(source, R.id.burst_text, "field 'burstText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.burst_layout, "field 'burstLayout' and method 'onViewClicked'");
    target.burstLayout = Utils.castView(view, R.id.burst_layout, "field 'burstLayout'", LinearLayout.class);
    view2131296377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_text, "field 'memberText' and method 'onViewClicked'");
    target.memberText = Utils.castView(view, R.id.member_text, "field 'memberText'", TextView.class);
    view2131296674 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.homeText = null;
    target.classifyText = null;
    target.seekText = null;
    target.burstText = null;
    target.burstLayout = null;
    target.memberText = null;
    target.mainView = null;

    // Detaching the listeners releases the anonymous classes that hold a reference to target.
    view2131296546.setOnClickListener(null);
    view2131296546 = null;
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
    view2131296895.setOnClickListener(null);
    view2131296895 = null;
    view2131296377.setOnClickListener(null);
    view2131296377 = null;
    view2131296674.setOnClickListener(null);
    view2131296674 = null;
  }
}
