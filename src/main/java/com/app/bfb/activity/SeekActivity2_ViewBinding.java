/*
 * Looks up the views of a SeekActivity2 layout by id, stores them in the activity's fields, and
 * sends taps on the back button and the search text to the activity's onClick. The two clickable
 * views are also kept here so that unbind can remove their listeners. unbind clears the target's
 * fields and may run only once; a second call throws.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

public class SeekActivity2_ViewBinding implements Unbinder {
  private SeekActivity2 target;

  private View viewBackBtn;

  private View viewTvSearch;

  @UiThread
  public SeekActivity2_ViewBinding(SeekActivity2 target) {
    // Uses the window's decor view as the root for the lookups, so the activity must already have
    // set its content view; otherwise the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeekActivity2_ViewBinding(final SeekActivity2 target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another class, and the
    // description string names the field in the error.
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mLlTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'mIvBackBtn' and method 'onClick'");
    target.mIvBackBtn = Utils.castView(view, R.id.back_btn, "field 'mIvBackBtn'", ImageView.class);
    viewBackBtn = view;
    // Both click views pass the tapped view to the same onClick, which must tell them apart by id.
    // The debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'mTvSearch' and method 'onClick'");
    target.mTvSearch = Utils.castView(view, R.id.tv_search, "field 'mTvSearch'", TextView.class);
    viewTvSearch = view;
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
    SeekActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearch = null;
    target.mTvSearch = null;
    target.mTvTitle = null;
    target.mMagicIndicator = null;
    target.mIvBackBtn = null;
    target.mLlTitle = null;

    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewTvSearch.setOnClickListener(null);
    viewTvSearch = null;
  }
}
