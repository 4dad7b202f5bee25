/*
 * Connects a Classify object to its layout views by id and later releases them. The constructor
 * fills four view fields on the target and sends debounced title clicks to target.onClick. unbind
 * can run only once and clears those fields and the title listener.
 */
package com.app.bfb.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class Classify_ViewBinding implements Unbinder {
  private Classify target;

  /**
   * Holds the title view so that unbind can still remove its listener after target.mTvTitle has
   * been set to null.
   */
  private View target_TView;

  @UiThread
  public Classify_ViewBinding(final Classify target, View source) {
    this.target = target;

    View view;
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageView.class);
    // The title is fetched as a plain View so that the same reference can be cast, kept and given
    // the listener; findRequiredView throws if the id is missing, and the quoted text names the
    // field in that error.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onClick'");
    target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target_TView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'mTvSearch'", TextView.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'mMagicIndicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Classify target = this.target;
    // A second call fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_btn = null;
    target.mTvTitle = null;
    target.mTvSearch = null;
    target.mMagicIndicator = null;

    target_TView.setOnClickListener(null);
    target_TView = null;
  }
}
