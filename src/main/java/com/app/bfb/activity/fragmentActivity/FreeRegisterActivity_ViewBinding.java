/*
 * ButterKnife binding for FreeRegisterActivity: the constructor fills the back button, title and
 * frame fields from the view tree and sends back-button clicks to onViewClicked. unbind() clears
 * those fields and the listener, and throws if called twice.
 */
package com.app.bfb.activity.fragmentActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class FreeRegisterActivity_ViewBinding implements Unbinder {
  private FreeRegisterActivity target;

  private View clickBackBtn;

  @UiThread
  public FreeRegisterActivity_ViewBinding(FreeRegisterActivity target) {
    // The decor view serves as the root, so the lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FreeRegisterActivity_ViewBinding(final FreeRegisterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    clickBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no arguments, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeRegisterActivity target = this.target;
    // target becomes null after the first unbind(), so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.titleText = null;
    target.fl = null;

    // The listener captures the activity, so removing it stops the button from keeping the
    // activity reachable.
    clickBackBtn.setOnClickListener(null);
    clickBackBtn = null;
  }
}
