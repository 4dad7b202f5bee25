/*
 * Connects a TeamManagerFilterPopupWindow to the views in its content. The constructor looks up
 * each view by id, stores it in the popup's fields, and gives the clickable ones a listener that
 * forwards to onClick. It also keeps its own reference to every clickable view, so unbind can
 * remove those listeners and null the fields. The constructor must run before the popup touches
 * any bound field, and unbind may run only once; a second call throws.
 */
package com.app.bfb.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class TeamManagerFilterPopupWindow_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and serves as the marker that the bindings were cleared.
   */
  private TeamManagerFilterPopupWindow target;

  /**
   * Each clickable view is kept here because some of them, such as fl_root and ll_content, have no
   * field on the target, and unbind needs all of them to remove listeners.
   */
  private View viewSumShopIncome;

  private View viewValidMember;

  private View viewSumShopNumber;

  private View viewTbShopNumber;

  private View viewConfirm;

  private View viewReset;

  private View viewPtShopNumber;

  private View viewJdShopNumber;

  private View viewLowToHigh;

  private View viewHighToLow;

  private View viewRoot;

  private View viewContent;

  /**
   * Runs on the UI thread; any missing id makes the lookup fail with a message naming the field or
   * method, so the layout and these bindings must stay in step.
   */
  @UiThread
  public TeamManagerFilterPopupWindow_ViewBinding(final TeamManagerFilterPopupWindow target,
      View source) {
    this.target = target;

    View view;
    // Field-only views are looked up and cast in one step and get no listener.
    target.glType = Utils.findRequiredViewAsType(source, R.id.gl_type, "field 'glType'", GridLayout.class);
    // Views that have both a field and a click handler are found once, cast to TextView for the
    // field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_sum_shop_income, "field 'tvSumShopIncome' and method 'onClick'");
    target.tvSumShopIncome = Utils.castView(view, R.id.tv_sum_shop_income, "field 'tvSumShopIncome'", TextView.class);
    viewSumShopIncome = view;
    // The debouncing listener drops a repeat click that arrives before its re-enable runs, then
    // doClick passes the view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same onClick, which switches on the view id to pick the action.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_valid_member, "field 'tvValidMember' and method 'onClick'");
    target.tvValidMember = Utils.castView(view, R.id.tv_valid_member, "field 'tvValidMember'", TextView.class);
    viewValidMember = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sum_shop_number, "field 'tvSumShopNumber' and method 'onClick'");
    target.tvSumShopNumber = Utils.castView(view, R.id.tv_sum_shop_number, "field 'tvSumShopNumber'", TextView.class);
    viewSumShopNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tb_shop_number, "field 'tvTbShopNumber' and method 'onClick'");
    target.tvTbShopNumber = Utils.castView(view, R.id.tv_tb_shop_number, "field 'tvTbShopNumber'", TextView.class);
    viewTbShopNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_jd_shop_number, "field 'tvJdShopNumber' and method 'onClick'");
    target.tvJdShopNumber = Utils.castView(view, R.id.tv_jd_shop_number, "field 'tvJdShopNumber'", TextView.class);
    viewJdShopNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pt_shop_number, "field 'tvPtShopNumber' and method 'onClick'");
    target.tvPtShopNumber = Utils.castView(view, R.id.tv_pt_shop_number, "field 'tvPtShopNumber'", TextView.class);
    viewPtShopNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // flOrder is the parent whose children selectOrder clears, so it is bound as a field with no
    // listener.
    target.flOrder = Utils.findRequiredViewAsType(source, R.id.fl_order, "field 'flOrder'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_high_to_low, "field 'tvHighToLow' and method 'onClick'");
    target.tvHighToLow = Utils.castView(view, R.id.tv_high_to_low, "field 'tvHighToLow'", TextView.class);
    viewHighToLow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_low_to_high, "field 'tvLowToHigh' and method 'onClick'");
    target.tvLowToHigh = Utils.castView(view, R.id.tv_low_to_high, "field 'tvLowToHigh'", TextView.class);
    viewLowToHigh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The edit fields get no listener here; the popup attaches its own watchers after binding.
    target.etLow = Utils.findRequiredViewAsType(source, R.id.et_low, "field 'etLow'", EditText.class);
    target.etHigh = Utils.findRequiredViewAsType(source, R.id.et_high, "field 'etHigh'", EditText.class);
    // fl_root and ll_content only route clicks to onClick and set no field on the target.
    view = Utils.findRequiredView(source, R.id.fl_root, "method 'onClick'");
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_content, "method 'onClick'");
    viewContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reset, "method 'onClick'");
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * CallSuper requires any overriding binding to call this.
   */
  @Override
  @CallSuper
  public void unbind() {
    TeamManagerFilterPopupWindow target = this.target;
    // A second call throws, because target was already cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the popup's view references; any bound field read after this is
    // null.
    target.glType = null;
    target.tvSumShopIncome = null;
    target.tvValidMember = null;
    target.tvSumShopNumber = null;
    target.tvTbShopNumber = null;
    target.tvJdShopNumber = null;
    target.tvPtShopNumber = null;
    target.flOrder = null;
    target.tvHighToLow = null;
    target.tvLowToHigh = null;
    target.etLow = null;
    target.etHigh = null;

    // Each stored view loses its listener, so later clicks no longer reach onClick, and then its
    // reference is dropped.
    viewSumShopIncome.setOnClickListener(null);
    viewSumShopIncome = null;
    viewValidMember.setOnClickListener(null);
    viewValidMember = null;
    viewSumShopNumber.setOnClickListener(null);
    viewSumShopNumber = null;
    viewTbShopNumber.setOnClickListener(null);
    viewTbShopNumber = null;
    viewJdShopNumber.setOnClickListener(null);
    viewJdShopNumber = null;
    viewPtShopNumber.setOnClickListener(null);
    viewPtShopNumber = null;
    viewHighToLow.setOnClickListener(null);
    viewHighToLow = null;
    viewLowToHigh.setOnClickListener(null);
    viewLowToHigh = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
    viewContent.setOnClickListener(null);
    viewContent = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
