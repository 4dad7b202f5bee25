/*
 * Binds the share screen's views: it finds the recycler view and wires the four share buttons so
 * every click goes to the activity's onClick, and unbind reverses each step. The button views are
 * kept in fields so their listeners can be removed later, and unbind may run only once.
 */
package com.app.bfb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class ShareRegisterActivity_ViewBinding implements Unbinder
{
  private ShareRegisterActivity target;

  private View view2131297113;

  private View view2131297114;

  private View view2131297081;

  private View view2131297084;

  @UiThread
  public ShareRegisterActivity_ViewBinding(ShareRegisterActivity target)
  {
    // With no source view given, lookups search the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareRegisterActivity_ViewBinding(final ShareRegisterActivity target, View source)
  {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_wx, "method 'onClick'");
    // Each button is kept in its own field because unbind needs that same view to remove its
    // listener.
    view2131297113 = view;
    // The debouncing listener ignores rapid repeat clicks, so a fast double tap starts one share
    // rather than two.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wx_circle, "method 'onClick'");
    view2131297114 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qq, "method 'onClick'");
    view2131297081 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qzone, "method 'onClick'");
    view2131297084 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    ShareRegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw at the check above.
    this.target = null;

    target.mRecyclerView = null;

    // Removing the listeners stops a click from reaching an activity whose bindings were cleared.
    view2131297113.setOnClickListener(null);
    view2131297113 = null;
    view2131297114.setOnClickListener(null);
    view2131297114 = null;
    view2131297081.setOnClickListener(null);
    view2131297081 = null;
    view2131297084.setOnClickListener(null);
    view2131297084 = null;
  }
}
