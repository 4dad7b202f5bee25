/*
 * Connects HomeFragment to its layout. The search bar, list and refresh layout become fragment
 * fields, and the seek, top button and inform image all send their clicks to the fragment's single
 * onClick. Of the clickable views only topBtn is also stored on the fragment; seek and inform_img
 * are held only here, for removing their listeners. unbind clears the four fields and three
 * listeners, and it throws if called twice.
 */
package com.app.bfb.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View viewSeek;

  private View viewTopBtn;

  private View viewInformImg;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.seekSearch = Utils.findRequiredViewAsType(source, R.id.seek_search, "field 'seekSearch'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    // R.id.seek has a click method but no fragment field, so the error text for a missing view
    // names only onClick.
    view = Utils.findRequiredView(source, R.id.seek, "method 'onClick'");
    viewSeek = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Three views share this one onClick, so HomeFragment must branch on p0's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_btn, "field 'topBtn' and method 'onClick'");
    target.topBtn = Utils.castView(view, R.id.top_btn, "field 'topBtn'", ImageView.class);
    viewTopBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.inform_img, "method 'onClick'");
    viewInformImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // target doubles as the bound flag, so a second unbind fails here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekSearch = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.topBtn = null;

    // viewSeek and viewInformImg are reachable only through this object, so this is the one place
    // their listeners get detached.
    viewSeek.setOnClickListener(null);
    viewSeek = null;
    viewTopBtn.setOnClickListener(null);
    viewTopBtn = null;
    viewInformImg.setOnClickListener(null);
    viewInformImg = null;
  }
}
