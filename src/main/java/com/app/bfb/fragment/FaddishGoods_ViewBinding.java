/*
 * Binds a FaddishGoods object to its views: a title bar, a list, a refresh layout, a top button
 * and a newMessage panel. The constructor assigns eight target fields by id and makes a newMessage
 * click call target.onViewClicked. unbind, allowed once, sets those fields back to null and
 * detaches that listener.
 */
package com.app.bfb.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class FaddishGoods_ViewBinding implements Unbinder {
  private FaddishGoods target;

  /**
   * This is the one view that receives a listener, so a reference is kept here for unbind to clear
   * it.
   */
  private View target_newMessage;

  @UiThread
  public FaddishGoods_ViewBinding(final FaddishGoods target, View source) {
    this.target = target;

    View view;
    // allTitle is stored as a plain View with no cast, so any view type with this id is accepted.
    target.allTitle = Utils.findRequiredView(source, R.id.all_title, "field 'allTitle'");
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.relative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'relative'", RelativeLayout.class);
    // The refresh view is found first and then cast to TwinklingRefreshLayout; castView throws if
    // the view under this id has a different type.
    view = Utils.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = Utils.castView(view, R.id.refresh, "field 'refresh'", TwinklingRefreshLayout.class);
    target.topBtn = Utils.findRequiredViewAsType(source, R.id.top_btn, "field 'topBtn'", ImageView.class);
    // The description names both the field and the handler, so a missing newMessage view is
    // reported against both.
    view = Utils.findRequiredView(source, R.id.newMessage, "field 'newMessage' and method 'onViewClicked'");
    target.newMessage = Utils.castView(view, R.id.newMessage, "field 'newMessage'", RelativeLayout.class);
    target_newMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped, because onViewClicked takes no argument here.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaddishGoods target = this.target;
    // Fetching and then nulling this.target makes unbind one-shot: a repeat call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allTitle = null;
    target.backBtn = null;
    target.titleText = null;
    target.listView = null;
    target.relative = null;
    target.refresh = null;
    target.topBtn = null;
    target.newMessage = null;

    // The listener is removed through the kept reference, because target.newMessage was already
    // cleared above.
    target_newMessage.setOnClickListener(null);
    target_newMessage = null;
  }
}
