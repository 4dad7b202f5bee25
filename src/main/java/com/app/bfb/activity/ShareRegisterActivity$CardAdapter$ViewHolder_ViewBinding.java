/*
 * Looks up the card holder's background image, QR-code container and QR image in the item view and
 * stores them in the holder's fields; unbind later clears those same fields.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class ShareRegisterActivity$CardAdapter$ViewHolder_ViewBinding implements Unbinder
{
  private ShareRegisterActivity.CardAdapter.ViewHolder target;

  @UiThread
  public ShareRegisterActivity$CardAdapter$ViewHolder_ViewBinding(ShareRegisterActivity.CardAdapter.ViewHolder target, View source)
  {
    // Kept so unbind can reach the holder again; null here marks the bindings as already cleared.
    this.target = target;

    // Each lookup fails with the quoted field description if the id is absent from the item view.
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'mIvBackground'", ImageView.class);
    target.mLlQrCode = Utils.findRequiredView(source, R.id.ll_qrcode, "field 'mLlQrCode'");
    target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'mIvQrCode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    ShareRegisterActivity.CardAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackground = null;
    target.mLlQrCode = null;
    target.mIvQrCode = null;
  }
}
