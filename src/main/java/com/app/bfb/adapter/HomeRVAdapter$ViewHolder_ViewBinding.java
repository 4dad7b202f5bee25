/*
 * Connects a HomeRVAdapter.ViewHolder to its item layout. The constructor looks up the five
 * required child views by id and stores them in the holder's fields. It then attaches a debounced
 * click listener on the root view that forwards to onViewClicked. unbind undoes this by nulling
 * those fields and detaching the listener, and it may run only once for each binding.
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

public class HomeRVAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeRVAdapter.ViewHolder target;

  private View cl_root;

  @UiThread
  public HomeRVAdapter$ViewHolder_ViewBinding(final HomeRVAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    target.tvShareGain = Utils.findRequiredViewAsType(source, R.id.tv_share_gain, "field 'tvShareGain'", TextView.class);
    // The root view is kept in a field so that unbind can later remove the listener attached here.
    view = Utils.findRequiredView(source, R.id.cl_root, "method 'onViewClicked'");
    cl_root = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeRVAdapter.ViewHolder target = this.target;
    // A second call to unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvOriginalPrice = null;
    target.tvShareGain = null;

    cl_root.setOnClickListener(null);
    cl_root = null;
  }
}
