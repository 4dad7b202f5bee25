/*
 * Bottom-anchored share sheet that offers only WeChat and QQ. It hides the other two platform
 * entries. A tap on an offered platform opens that app if it is installed, and shows a toast
 * otherwise. The dialog then closes.
 */
package com.app.bfb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.util.ClipboardUtil;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * 分享(分享商品信息)
 */

public class ShareCommodityInfo extends Dialog implements View.OnClickListener {

    private KProgressHUD hud;
    private Activity activity;

    /**
     * The Activity is kept because it is needed for the progress HUD, for string lookups and for
     * launching other apps.
     */
    public ShareCommodityInfo(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);

        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // This writes the same attributes object that lp gets below, so the gravity takes effect
        // when setAttributes runs.
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialogWindow.setWindowAnimations(R.style.ShareAnimBottom);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // A transparent background and zero decor padding let the layout run edge to edge at the
        // bottom of the screen.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Applies the full-width, content-height size to the window.
        dialogWindow.setLayout(lp.width, lp.height);
        init();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void init() {
        hud = KProgressHUD.create(activity);
        TextView mTitleText = (TextView) findViewById(R.id.title_text);
        TextView WX_img = (TextView) findViewById(R.id.WX_img);
        TextView friend_img = (TextView) findViewById(R.id.friend_img);
        TextView QQ_img = (TextView) findViewById(R.id.QQ_img);
        TextView QQ_interspace_img = (TextView) findViewById(R.id.QQ_interspace_img);
        mTitleText.setText(activity.getString(R.string.share));
        WX_img.setOnClickListener(this);
        QQ_img.setOnClickListener(this);
        // The shared layout has four platform entries. This dialog hides two and wires only WX_img
        // and QQ_img.
        friend_img.setVisibility(View.GONE);
        QQ_interspace_img.setVisibility(View.GONE);
        Button cancel_btn = (Button) findViewById(R.id.cancel_btn);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }



    /**
     * Only WX_img and QQ_img use this listener, so the switch covers every case that reaches it.
     */
    @Override
    public void onClick(View p0) {
        // The HUD is shown and then dismissed within this same synchronous call. Nothing
        // asynchronous runs between the two.
        hud.show();
        switch (p0.getId()) {
            case R.id.QQ_img:
                if (Util.isAppInstalled(activity, "com.tencent.mobileqq")) {
                    ClipboardUtil.openPackage(activity, "com.tencent.mobileqq");
                } else {
                    ToastUtil.showToast(activity, "请安装QQ");
                }
                break;
            case R.id.WX_img:
                if (Util.isAppInstalled(activity, "com.tencent.mm")) {
                    ClipboardUtil.openPackage(activity, "com.tencent.mm");
                } else {
                    ToastUtil.showToast(activity, "请安装微信");
                }
                break;
        }
        hud.dismiss();
        // The dialog closes whether or not the target app was found.
        dismiss();
    }
}
