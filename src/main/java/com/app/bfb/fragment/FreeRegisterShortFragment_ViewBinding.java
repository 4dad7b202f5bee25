/*
 * Connects a FreeRegisterShortFragment to its layout. The constructor looks up each required view
 * in source, stores it in the fragment's fields and attaches debounced click listeners; unbind()
 * undoes all of that. The three clickable views are also kept in this object so their listeners
 * can be removed later. The register button forwards to onViewClicked. Both operate icons share
 * onIvDelClick, which has to tell them apart by the view it receives.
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

public class FreeRegisterShortFragment_ViewBinding implements Unbinder {
  /**
   * unbind() sets this to null, and that null also marks the binding as already cleared, so a
   * second unbind throws.
   */
  private FreeRegisterShortFragment target;

  /**
   * Kept only so unbind can remove the listener, since the fragment's own field is nulled first.
   */
  private View viewBtnRegister;

  private View viewIvOperateQQ;

  private View viewIvOperateReferrer;

  @UiThread
  public FreeRegisterShortFragment_ViewBinding(final FreeRegisterShortFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class. The quoted description appears in that error.
    target.etReferrer = Utils.findRequiredViewAsType(source, R.id.et_referrer, "field 'etReferrer'", EditText.class);
    target.tvHintReferrer = Utils.findRequiredViewAsType(source, R.id.tv_hint_referrer, "field 'tvHintReferrer'", TextView.class);
    target.etQQ = Utils.findRequiredViewAsType(source, R.id.et_QQ, "field 'etQQ'", EditText.class);
    target.tvHintQQ = Utils.findRequiredViewAsType(source, R.id.tv_hint_QQ, "field 'tvHintQQ'", TextView.class);
    // Clickable views are looked up as a plain View first. That single reference then gets the
    // listener, is kept for unbind, and is cast for the fragment field.
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    viewBtnRegister = view;
    // DebouncingOnClickListener ignores a click that follows too closely after another debounced
    // click, so a double tap on register reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_operate_QQ, "field 'ivOperateQQ' and method 'onIvDelClick'");
    target.ivOperateQQ = Utils.castView(view, R.id.iv_operate_QQ, "field 'ivOperateQQ'", ImageView.class);
    viewIvOperateQQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvDelClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_operate_referrer, "field 'ivOperateReferrer' and method 'onIvDelClick'");
    target.ivOperateReferrer = Utils.castView(view, R.id.iv_operate_referrer, "field 'ivOperateReferrer'", ImageView.class);
    viewIvOperateReferrer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Same handler as the QQ icon. p0 is the clicked view, and the fragment has to branch on
        // it.
        target.onIvDelClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeRegisterShortFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the old view tree be released while the fragment
    // instance itself lives on.
    target.etReferrer = null;
    target.ivOperateReferrer = null;
    target.tvHintReferrer = null;
    target.etQQ = null;
    target.ivOperateQQ = null;
    target.tvHintQQ = null;
    target.btnRegister = null;

    // The views still hold listeners that reference target, so those listeners are removed before
    // the references are dropped.
    viewBtnRegister.setOnClickListener(null);
    viewBtnRegister = null;
    viewIvOperateQQ.setOnClickListener(null);
    viewIvOperateQQ = null;
    viewIvOperateReferrer.setOnClickListener(null);
    viewIvOperateReferrer = null;
  }
}
