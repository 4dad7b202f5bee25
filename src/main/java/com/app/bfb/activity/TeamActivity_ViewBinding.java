/*
 * Binds TeamActivity's fields to views found under a root view, and sends clicks on the confirm
 * button and the two paging buttons to the activity's onViewClicked. The two-argument constructor
 * does all the lookups, and the one-argument form uses the activity window's decor view as that
 * root. The three clickable views are also stored privately so that unbind can strip their
 * listeners. unbind nulls every bound field and throws if it is called again.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;
import com.app.bfb.view.CenterShowHorizontalScrollView;

public class TeamActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is nulled by unbind, which makes a second unbind detectable.
   */
  private TeamActivity target;

  /**
   * The confirm button, retained only to clear its listener in unbind.
   */
  private View view2131296419;

  private View view2131296797;

  private View view2131296753;

  @UiThread
  public TeamActivity_ViewBinding(TeamActivity target) {
    // Because the lookup runs over the whole window, setContentView must already have been called
    // on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamActivity_ViewBinding(final TeamActivity target, View source) {
    this.target = target;

    View view;
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", CenterShowHorizontalScrollView.class);
    target.startNumber = Utils.findRequiredViewAsType(source, R.id.startNumber, "field 'startNumber'", EditText.class);
    target.endNumber = Utils.findRequiredViewAsType(source, R.id.endNumber, "field 'endNumber'", EditText.class);
    target.totalNumber = Utils.findRequiredViewAsType(source, R.id.totalNumber, "field 'totalNumber'", TextView.class);
    // Found once, then cast for the field and kept for unbinding. A missing id or a view that is
    // not a Button throws, naming the quoted field.
    view = Utils.findRequiredView(source, R.id.confirmPrice, "field 'confirmPrice' and method 'onViewClicked'");
    target.confirmPrice = Utils.castView(view, R.id.confirmPrice, "field 'confirmPrice'", Button.class);
    view2131296419 = view;
    // Debounced, so rapid repeated taps on confirm do not reach onViewClicked again right away.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.previous_page_btn, "field 'previousPageBtn' and method 'onViewClicked'");
    target.previousPageBtn = Utils.castView(view, R.id.previous_page_btn, "field 'previousPageBtn'", Button.class);
    view2131296797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The page-number input is bound as a plain field with no listener, so unbind has nothing to
    // detach for it.
    target.Page = Utils.findRequiredViewAsType(source, R.id.toPage, "field 'Page'", EditText.class);
    view = Utils.findRequiredView(source, R.id.page_down_btn, "field 'pageDownBtn' and method 'onViewClicked'");
    target.pageDownBtn = Utils.castView(view, R.id.page_down_btn, "field 'pageDownBtn'", Button.class);
    view2131296753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list and hint views are also plain fields, set after all the click wiring.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamActivity target = this.target;
    // A cleared target means unbind already ran, so calling it again is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.horizontalScrollView = null;
    target.startNumber = null;
    target.endNumber = null;
    target.totalNumber = null;
    target.confirmPrice = null;
    target.previousPageBtn = null;
    target.Page = null;
    target.pageDownBtn = null;
    target.listView = null;
    target.hint = null;

    // Removing the listeners drops their captured reference to the activity along with the view
    // references.
    view2131296419.setOnClickListener(null);
    view2131296419 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
    view2131296753.setOnClickListener(null);
    view2131296753 = null;
  }
}
