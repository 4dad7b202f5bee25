/*
 * Binds TeamActivity2's fields to views found under a root view, and sends clicks on the
 * previous-page button, the next-page button and the filter container to the activity's one
 * onClick method. The two-argument constructor does all the lookups, and the one-argument form
 * passes the activity window's decor view as that root. Each clickable view is also kept in a
 * private field so that unbind can detach its listener later. unbind nulls every bound field on
 * the activity and clears the three listeners, and calling it a second time throws.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;
import com.app.bfb.view.CenterShowHorizontalScrollView;

public class TeamActivity2_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private TeamActivity2 target;

  /**
   * The previous-page button, kept only so that unbind can remove its click listener.
   */
  private View view2131296797;

  /**
   * The next-page button, kept only so that unbind can remove its click listener.
   */
  private View view2131296753;

  /**
   * The filter container, kept only so that unbind can remove its click listener.
   */
  private View view2131296654;

  @UiThread
  public TeamActivity2_ViewBinding(TeamActivity2 target) {
    // The whole window is searched, so the activity's content view must already be set or the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamActivity2_ViewBinding(final TeamActivity2 target, View source) {
    this.target = target;

    View view;
    // A required lookup throws with the quoted field name when the id is not under source, so
    // every id used here must be present in the layout.
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", CenterShowHorizontalScrollView.class);
    target.mTvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'mTvCategory'", TextView.class);
    target.mTvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'mTvSort'", TextView.class);
    target.mLlSection = Utils.findRequiredViewAsType(source, R.id.ll_section, "field 'mLlSection'", LinearLayout.class);
    target.mTvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'mTvStart'", TextView.class);
    target.mTvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'mTvEnd'", TextView.class);
    target.totalNumber = Utils.findRequiredViewAsType(source, R.id.totalNumber, "field 'totalNumber'", TextView.class);
    target.mIvUnfold = Utils.findRequiredViewAsType(source, R.id.unfold, "field 'mIvUnfold'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // This view serves both as a field and as a click source. It is found once, cast for the
    // field, and remembered for listener removal.
    view = Utils.findRequiredView(source, R.id.previous_page_btn, "field 'mBtnPrevious' and method 'onClick'");
    target.mBtnPrevious = Utils.castView(view, R.id.previous_page_btn, "field 'mBtnPrevious'", Button.class);
    view2131296797 = view;
    // The debouncing listener filters out rapid repeat taps before the activity's onClick sees
    // them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtPage = Utils.findRequiredViewAsType(source, R.id.toPage, "field 'mEtPage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.page_down_btn, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = Utils.castView(view, R.id.page_down_btn, "field 'mBtnNext'", Button.class);
    view2131296753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNoData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'mNoData'", TextView.class);
    target.mView = Utils.findRequiredView(source, R.id.view3, "field 'mView'");
    target.bottomLayout = Utils.findRequiredView(source, R.id.bottomLayout, "field 'bottomLayout'");
    // The filter container has no field on the activity. It is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.ll_filter, "method 'onClick'");
    view2131296654 = view;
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
    TeamActivity2 target = this.target;
    // The target also acts as the bound flag: once it is cleared, a second unbind fails here
    // instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.horizontalScrollView = null;
    target.mTvCategory = null;
    target.mTvSort = null;
    target.mLlSection = null;
    target.mTvStart = null;
    target.mTvEnd = null;
    target.totalNumber = null;
    target.mIvUnfold = null;
    target.recyclerView = null;
    target.mBtnPrevious = null;
    target.mEtPage = null;
    target.mBtnNext = null;
    target.mNoData = null;
    target.mView = null;
    target.bottomLayout = null;

    // The anonymous listeners capture the activity, so removing them stops the views from holding
    // a reference back to it.
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
    view2131296753.setOnClickListener(null);
    view2131296753 = null;
    view2131296654.setOnClickListener(null);
    view2131296654 = null;
  }
}
