/*
 * Generated ButterKnife binding for UserInfo: the constructor looks up every required view in the
 * source hierarchy, stores each in the matching UserInfo field, and wires the three tab views and
 * the search button to the activity's click handlers. unbind() reverses this by nulling the fields
 * and detaching the listeners, and may run only once per binding.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

/**
 * The binding keeps the clickable views it wired so unbind() can detach their listeners after the
 * target's own fields have been cleared.
 */
public class UserInfo_ViewBinding implements Unbinder {
  private UserInfo target;

  private View clickTab1;

  private View clickTab2;

  private View clickTab3;

  private View clickSearchHe;

  @UiThread
  public UserInfo_ViewBinding(UserInfo target) {
    // With no source given, the window's decor view is used as the root, so any view in the
    // activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfo_ViewBinding(final UserInfo target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // text only names the field in that error message.
    target.ds = Utils.findRequiredViewAsType(source, R.id.ds, "field 'ds'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.tjr = Utils.findRequiredViewAsType(source, R.id.tjr, "field 'tjr'", TextView.class);
    target.join = Utils.findRequiredViewAsType(source, R.id.join, "field 'join'", TextView.class);
    target.finallyRegister = Utils.findRequiredViewAsType(source, R.id.finally_register, "field 'finallyRegister'", TextView.class);
    // A view that has both a field and a click handler is looked up once and reused for the cast,
    // the stored reference and the listener.
    view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'onViewClicked'");
    target.tab1 = Utils.castView(view, R.id.tab1, "field 'tab1'", TextView.class);
    clickTab1 = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before it re-enables itself,
    // so a double tap normally reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three tabs call the same onViewClicked with the tapped view, so the activity must
        // tell them apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'onViewClicked'");
    target.tab2 = Utils.castView(view, R.id.tab2, "field 'tab2'", TextView.class);
    clickTab2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab3, "field 'tab3' and method 'onViewClicked'");
    target.tab3 = Utils.castView(view, R.id.tab3, "field 'tab3'", TextView.class);
    clickTab3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.shoppingNumber = Utils.findRequiredViewAsType(source, R.id.shopping_number, "field 'shoppingNumber'", TextView.class);
    target.shareAward = Utils.findRequiredViewAsType(source, R.id.share_award, "field 'shareAward'", TextView.class);
    target.share_award_tb = Utils.findRequiredViewAsType(source, R.id.share_award_tb, "field 'share_award_tb'", TextView.class);
    target.shopping_number_tb = Utils.findRequiredViewAsType(source, R.id.shopping_number_tb, "field 'shopping_number_tb'", TextView.class);
    target.share_award_jd = Utils.findRequiredViewAsType(source, R.id.share_award_jd, "field 'share_award_jd'", TextView.class);
    target.shopping_number_jd = Utils.findRequiredViewAsType(source, R.id.shopping_number_jd, "field 'shopping_number_jd'", TextView.class);
    target.share_award_pdd = Utils.findRequiredViewAsType(source, R.id.share_award_pdd, "field 'share_award_pdd'", TextView.class);
    target.shopping_number_pdd = Utils.findRequiredViewAsType(source, R.id.shopping_number_pdd, "field 'shopping_number_pdd'", TextView.class);
    target.companyCircle = Utils.findRequiredViewAsType(source, R.id.company_circle, "field 'companyCircle'", TextView.class);
    target.validMember = Utils.findRequiredViewAsType(source, R.id.valid_member, "field 'validMember'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search_he, "field 'searchHe' and method 'onSearch'");
    target.searchHe = Utils.castView(view, R.id.search_he, "field 'searchHe'", Button.class);
    clickSearchHe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The search button goes to a separate handler, onSearch, rather than onViewClicked.
        target.onSearch(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfo target = this.target;
    // A second unbind() fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ds = null;
    target.userName = null;
    target.tjr = null;
    target.join = null;
    target.finallyRegister = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.shoppingNumber = null;
    target.shareAward = null;
    target.share_award_tb = null;
    target.shopping_number_tb = null;
    target.share_award_jd = null;
    target.shopping_number_jd = null;
    target.share_award_pdd = null;
    target.shopping_number_pdd = null;
    target.companyCircle = null;
    target.validMember = null;
    target.searchHe = null;

    // The anonymous listeners capture the target, so removing them stops the views from keeping
    // the activity reachable.
    clickTab1.setOnClickListener(null);
    clickTab1 = null;
    clickTab2.setOnClickListener(null);
    clickTab2 = null;
    clickTab3.setOnClickListener(null);
    clickTab3 = null;
    clickSearchHe.setOnClickListener(null);
    clickSearchHe = null;
  }
}
