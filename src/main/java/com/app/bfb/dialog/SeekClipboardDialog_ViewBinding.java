/*
 * Wires a SeekClipboardDialog to its layout. It looks up the content and button views under a root
 * view, fills the dialog's two TextView fields, and sends clicks on six views to the dialog's
 * single onViewClicked. The clicked views are kept in fields so that unbind can later remove their
 * listeners. unbind also clears the dialog's fields and can run once per binding.
 */
package com.app.bfb.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.bfb.R;

public class SeekClipboardDialog_ViewBinding implements Unbinder {
    private SeekClipboardDialog target;
    /**
     * Each of these holds one view that received a click listener, so unbind can detach it. The
     * digits in the names carry no meaning the code relies on.
     */
    private View view2131297093;
    private View view2131297092;
    private View view2131297091;
    private View view2131296652;
    private View view2131296595;
    private View view2131296405;

    @UiThread
    public SeekClipboardDialog_ViewBinding(SeekClipboardDialog target) {
        // Searches from the window's decor view, so the dialog must already have a window when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SeekClipboardDialog_ViewBinding(final SeekClipboardDialog target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or is not a TextView. The quoted text only labels the error
        // message.
        target.mTvSeekContent = Utils.findRequiredViewAsType(source, R.id.tv_seek_content, "field 'mTvSeekContent'", TextView.class);
        // One lookup serves both the field and the click binding.
        view = Utils.findRequiredView(source, R.id.tv_seek_tb, "field 'mTvSeekTb' and method 'onViewClicked'");
        target.mTvSeekTb = Utils.castView(view, R.id.tv_seek_tb, "field 'mTvSeekTb'", TextView.class);
        view2131297093 = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call
        // onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These views get only a click listener, with no field on the dialog. The dialog tells
        // them apart by id inside onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_seek_pdd, "method 'onViewClicked'");
        view2131297092 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_seek_jd, "method 'onViewClicked'");
        view2131297091 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_dialog, "method 'onViewClicked'");
        view2131296652 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        view2131296595 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_root, "method 'onViewClicked'");
        view2131296405 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SeekClipboardDialog target = this.target;
        // target is nulled right after this check, so a second unbind fails here instead of
        // touching cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvSeekContent = null;
        target.mTvSeekTb = null;

        // Removing each listener drops the anonymous class's reference to the dialog.
        view2131297093.setOnClickListener(null);
        view2131297093 = null;
        view2131297092.setOnClickListener(null);
        view2131297092 = null;
        view2131297091.setOnClickListener(null);
        view2131297091 = null;
        view2131296652.setOnClickListener(null);
        view2131296652 = null;
        view2131296595.setOnClickListener(null);
        view2131296595 = null;
        view2131296405.setOnClickListener(null);
        view2131296405 = null;
    }
}
