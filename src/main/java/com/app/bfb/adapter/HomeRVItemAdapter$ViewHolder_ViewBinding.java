/*
 * Connects a HomeRVItemAdapter.ViewHolder to its layout. The constructor looks up three required
 * views into the holder's fields and attaches a debounced click listener on the constraintLayout
 * root, which forwards to the holder's onClick. unbind clears those fields and the listener, and
 * it throws if it is called again.
 */
package com.app.bfb.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class HomeRVItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeRVItemAdapter.ViewHolder target;

  private View constraintLayout;

  @UiThread
  public HomeRVItemAdapter$ViewHolder_ViewBinding(final HomeRVItemAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    // The root is kept so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.constraintLayout, "method 'onClick'");
    constraintLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so that onClick can switch on its id.
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeRVItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleText = null;
    target.price = null;

    constraintLayout.setOnClickListener(null);
    constraintLayout = null;
  }
}
