/*
 * Binds a ShareCommodityActivity.ViewHolder to its item view: the constructor looks up the image,
 * state-icon and layout views by id and stores them in the holder's fields, and unbind() nulls
 * those fields and drops the target.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class ShareCommodityActivity$ViewHolder_ViewBinding implements Unbinder {
  private ShareCommodityActivity.ViewHolder target;

  @UiThread
  public ShareCommodityActivity$ViewHolder_ViewBinding(ShareCommodityActivity.ViewHolder target,
      View source) {
    this.target = target;

    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareCommodityActivity.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind() hits the null check above and
    // throws instead of passing silently.
    this.target = null;

    target.ivImg = null;
    target.ivState = null;
    target.constraintLayout = null;
  }
}
