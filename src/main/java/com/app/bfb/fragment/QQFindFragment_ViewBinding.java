/*
 * Binds the open button of a QQFindFragment's layout to its field, routes the button's clicks to
 * onViewClicked, and clears both on unbind. The button view is kept in a field so that unbind can
 * remove its listener. unbind nulls the target on the first call, so calling it a second time
 * throws.
 */
package com.app.bfb.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class QQFindFragment_ViewBinding implements Unbinder {
  private QQFindFragment target;

  private View view2131296747;

  @UiThread
  public QQFindFragment_ViewBinding(final QQFindFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.open_qq, "field 'openQq' and method 'onViewClicked'");
    target.openQq = Utils.castView(view, R.id.open_qq, "field 'openQq'", Button.class);
    view2131296747 = view;
    // Clicks are debounced and passed on without the view, matching the fragment's no-argument
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QQFindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openQq = null;

    view2131296747.setOnClickListener(null);
    view2131296747 = null;
  }
}
