/*
 * Binds a FreeRegisterFragment to its registration form: the referrer, QQ, phone and verification
 * inputs, their hint texts, a code button, a register button and three operate icons. The
 * constructor looks up each view by id, assigns it to the target and attaches debounced listeners.
 * The code button and register button share target.onViewClicked, and the three icons share
 * target.onIvDelClick, so each handler must tell its sources apart by the view passed in. unbind,
 * allowed once, nulls every target field and then removes the five listeners through this class's
 * own saved references.
 */
package com.app.bfb.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;
import com.app.bfb.view.TimeButton;

public class FreeRegisterFragment_ViewBinding implements Unbinder {
  private FreeRegisterFragment target;

  /**
   * These five fields have the same names as the target's fields but belong to this binding. Each
   * holds a clickable view so that unbind can detach its listener after the target's copy is
   * cleared.
   */
  private View gainVerificationBtn;

  private View btnRegister;

  private View ivOperateReferrer;

  private View ivOperateQQ;

  private View ivOperatePhone;

  @UiThread
  public FreeRegisterFragment_ViewBinding(final FreeRegisterFragment target, View source) {
    this.target = target;

    View view;
    target.etReferrer = Utils.findRequiredViewAsType(source, R.id.et_referrer, "field 'etReferrer'", EditText.class);
    target.etQQ = Utils.findRequiredViewAsType(source, R.id.et_QQ, "field 'etQQ'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.verificationEdit = Utils.findRequiredViewAsType(source, R.id.verification_edit, "field 'verificationEdit'", EditText.class);
    // The view is cast to TimeButton; the lookup throws if the id is absent, and the cast throws
    // if the view is of another type.
    view = Utils.findRequiredView(source, R.id.gain_verification_btn, "field 'gainVerificationBtn' and method 'onViewClicked'");
    target.gainVerificationBtn = Utils.castView(view, R.id.gain_verification_btn, "field 'gainVerificationBtn'", TimeButton.class);
    // The unqualified name refers to this binding's field, not to target.gainVerificationBtn; both
    // now point to the same view.
    gainVerificationBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, because this handler also serves the register button.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    btnRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The same target method as for the code button, called with the register button as p0.
        target.onViewClicked(p0);
      }
    });
    target.tvHintReferrer = Utils.findRequiredViewAsType(source, R.id.tv_hint_referrer, "field 'tvHintReferrer'", TextView.class);
    target.tvHintQQ = Utils.findRequiredViewAsType(source, R.id.tv_hint_QQ, "field 'tvHintQQ'", TextView.class);
    target.tvHintPhone = Utils.findRequiredViewAsType(source, R.id.tv_hint_phone, "field 'tvHintPhone'", TextView.class);
    // The three icons for referrer, QQ and phone all call onIvDelClick. For example, a tap on the
    // QQ icon delivers that icon's view, and the handler must branch on that view.
    view = Utils.findRequiredView(source, R.id.iv_operate_referrer, "field 'ivOperateReferrer' and method 'onIvDelClick'");
    target.ivOperateReferrer = Utils.castView(view, R.id.iv_operate_referrer, "field 'ivOperateReferrer'", ImageView.class);
    ivOperateReferrer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvDelClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_operate_QQ, "field 'ivOperateQQ' and method 'onIvDelClick'");
    target.ivOperateQQ = Utils.castView(view, R.id.iv_operate_QQ, "field 'ivOperateQQ'", ImageView.class);
    ivOperateQQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvDelClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_operate_phone, "field 'ivOperatePhone' and method 'onIvDelClick'");
    target.ivOperatePhone = Utils.castView(view, R.id.iv_operate_phone, "field 'ivOperatePhone'", ImageView.class);
    ivOperatePhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvDelClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeRegisterFragment target = this.target;
    // A repeat call throws, since the first call leaves this.target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etReferrer = null;
    target.etQQ = null;
    target.etPhone = null;
    target.verificationEdit = null;
    target.gainVerificationBtn = null;
    target.btnRegister = null;
    target.tvHintReferrer = null;
    target.tvHintQQ = null;
    target.tvHintPhone = null;
    target.ivOperateReferrer = null;
    target.ivOperateQQ = null;
    target.ivOperatePhone = null;

    // Listeners are cleared only after all twelve target fields are null, and each goes through
    // the binding's own reference, which is still set at this point.
    gainVerificationBtn.setOnClickListener(null);
    gainVerificationBtn = null;
    btnRegister.setOnClickListener(null);
    btnRegister = null;
    ivOperateReferrer.setOnClickListener(null);
    ivOperateReferrer = null;
    ivOperateQQ.setOnClickListener(null);
    ivOperateQQ = null;
    ivOperatePhone.setOnClickListener(null);
    ivOperatePhone = null;
  }
}
