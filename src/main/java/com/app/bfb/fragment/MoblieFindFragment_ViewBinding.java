/*
 * Binds the views of a MoblieFindFragment's inflated layout to its fields and wires up its
 * verification-code button, then undoes both on unbind. The constructor looks up each required
 * view in the source view and assigns it to the target. It keeps the button in a field so that
 * unbind can remove its click listener later. unbind clears the fields and that listener and can
 * run only once, since a second call finds the target already null and throws.
 */
package com.app.bfb.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;
import com.app.bfb.view.ClearEditText;
import com.app.bfb.view.TimeButton;

public class MoblieFindFragment_ViewBinding implements Unbinder {
  private MoblieFindFragment target;

  /**
   * Holds the verification button view so that unbind can still detach its listener after the
   * target's field has been nulled.
   */
  private View view2131296530;

  @UiThread
  public MoblieFindFragment_ViewBinding(final MoblieFindFragment target, View source) {
    this.target = target;

    View view;
    target.numberEdit = Utils.findRequiredViewAsType(source, R.id.number_edit, "field 'numberEdit'", ClearEditText.class);
    target.verificationEdit = Utils.findRequiredViewAsType(source, R.id.verification_edit, "field 'verificationEdit'", EditText.class);
    // The view is found as a plain View first so that one reference serves both the cast field and
    // the click wiring, which is why the error text names both uses.
    view = Utils.findRequiredView(source, R.id.gain_verification_btn, "field 'gainVerificationBtn' and method 'onViewClicked'");
    target.gainVerificationBtn = Utils.castView(view, R.id.gain_verification_btn, "field 'gainVerificationBtn'", TimeButton.class);
    view2131296530 = view;
    // The debouncing listener drops rapid repeat clicks and then forwards the clicked view to the
    // fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nextStepBtn = Utils.findRequiredViewAsType(source, R.id.next_step_btn, "field 'nextStepBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoblieFindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberEdit = null;
    target.verificationEdit = null;
    target.gainVerificationBtn = null;
    target.nextStepBtn = null;

    view2131296530.setOnClickListener(null);
    view2131296530 = null;
  }
}
