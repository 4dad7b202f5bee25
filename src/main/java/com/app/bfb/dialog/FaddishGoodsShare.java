/*
 * Bottom-sheet dialog that shares a fixed list of image files to WeChat, WeChat Moments, QQ or QQ
 * Zone. A click first checks that the target app is installed, then shows a progress HUD. It then
 * does one of three things: it launches the target app's share screen with an explicit intent, or
 * it hands QQ Zone to the Umeng ShareAction, or, for several images sent to Moments, it only asks
 * the media scanner to index the files. Once a share is started, the file list is cleared, the HUD
 * is hidden and the dialog is dismissed, so an instance serves a single share.
 */
package com.app.bfb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaddishGoodsShare extends Dialog implements View.OnClickListener{
    private Activity activity;
    private String title;
    /**
     * Holds the dialog's own copy of the caller's files, filled in the constructor and emptied
     * once a share has been started.
     */
    private List<File> files = new ArrayList<>();
    private KProgressHUD hud;

    /**
     * The activity is kept apart from the dialog context because startActivity, broadcasts, toasts
     * and the HUD all need it.
     */
    public FaddishGoodsShare(@NonNull Activity context, String title, List<File> files){
        super(context);
        activity = context;
        this.title = title;
        this.files.addAll(files);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.share);
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The sheet is anchored to the bottom at full screen width with a slide animation style,
        // and the transparent background lets the layout's own shape show.
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setWindowAnimations(R.style.ShareAnimBottom);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogWindow.setLayout(lp.width, lp.height);
        initView();
    }

    private void initView(){
        // The HUD is created once per dialog; it is shown when a share starts and dismissed by
        // whichever share path runs.
        hud = KProgressHUD.create(activity);
        findViewById(R.id.WX_img).setOnClickListener(this);
        TextView WX_friend = (TextView) findViewById(R.id.friend_img);
        findViewById(R.id.QQ_img).setOnClickListener(this);
        TextView QQ_interspace = (TextView) findViewById(R.id.QQ_interspace_img);
        WX_friend.setOnClickListener(this);
        QQ_interspace.setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // When a title is supplied, the header shows it and the cancel button switches to the
        // share-cancel label; otherwise the layout defaults stay.
        if(!TextUtils.isEmpty(title)){
            TextView title_text = (TextView) findViewById(R.id.title_text);
            title_text.setText(title);
            Button cancel_btn = (Button)findViewById(R.id.cancel_btn);
            cancel_btn.setText(activity.getString(R.string.share_cancel));
        }
    }

    @Override
    public void onClick(View v) {
        // This first switch only checks that the app is installed. Both WeChat targets need
        // com.tencent.mm, and every other button (QQ and QQ Zone) needs com.tencent.mobileqq. A
        // missing app shows a toast and returns before the HUD appears.
        switch (v.getId()){
            case R.id.WX_img:
            case R.id.friend_img:
                if(!Util.isAppInstalled(activity, "com.tencent.mm")){
                    ToastUtil.showToast(activity, activity.getString(R.string.not_install_wx));
                    return;
                }
                break;
            default:
                if(!Util.isAppInstalled(activity, "com.tencent.mobileqq")){
                    ToastUtil.showToast(activity, activity.getString(R.string.not_install_qq));
                    return;
                }
                break;
        }
        hud.show();
        switch (v.getId()){
            case R.id.WX_img:
                share(SHARE_MEDIA.WEIXIN);
                MobEventUtil.MobEvent("new_share_faddish_goods", "wx", "count");
                break;
            case R.id.friend_img:
                if(files.size() > 1){
                    for (int i = 0; i <files.size() ; i++) {
                        try{
                            // If the broadcast for one file fails, the error is printed and the
                            // loop moves on to the next file.
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + files.get(i).getPath())));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.pic_save_open_wechat));
                        }
                    });
                    files.clear();
                    hud.dismiss();
                    this.dismiss();
                }else{
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                MobEventUtil.MobEvent("new_share_faddish_goods", "wx_friend", "count");
                break;
            case R.id.QQ_img:
                share(SHARE_MEDIA.QQ);
                MobEventUtil.MobEvent("new_share_faddish_goods", "qq", "count");
                break;
            case R.id.QQ_interspace_img:
                share(SHARE_MEDIA.QZONE);
                MobEventUtil.MobEvent("new_share_faddish_goods", "qq_interspace", "count");
                break;
        }
    }

    private void share(SHARE_MEDIA shareMedia){
        // QQ Zone goes through the Umeng SDK. The other media build an explicit intent to a fixed
        // activity of the target app, and for any unlisted SHARE_MEDIA value comp stays null,
        // which leaves the intent implicit.
        if(shareMedia == SHARE_MEDIA.QZONE){
            sharePicWord(shareMedia);
        }else{
            Intent intent = new Intent();
            ComponentName comp = null;

            switch (shareMedia){
                case WEIXIN:
                    comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    break;
                case WEIXIN_CIRCLE:
                    comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    break;
                case QQ:
                    comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    break;
            }

            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            ArrayList<Uri> imageUris = new ArrayList<Uri>();

            for(File f : files){
                imageUris.add(Uri.fromFile(f));
                Util.LogUtil.i("---------list----" + Uri.fromFile(f));
            }

            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // If the target activity is missing, the exception is caught so the HUD and the dialog
            // are still dismissed.
            try{
                activity.startActivity(intent);
            }catch (ActivityNotFoundException e){
                e.printStackTrace();
            }
            files.clear();
            hud.dismiss();
            this.dismiss();
        }
    }

    private void sharePicWord(SHARE_MEDIA shareMedia){
        // Each file is wrapped in a UMImage, and the images are copied into the array that
        // withMedias expects. The dialog closes as soon as action.share() returns, since no result
        // callback is registered.
        List<UMImage> fileList = new ArrayList<>();
        for(int i = 0 ; i < files.size() ; i++){
            UMImage image = new UMImage(activity, files.get(i));
            fileList.add(image);
        }
        UMImage[] fileArray = new UMImage[fileList.size()];
        fileList.toArray(fileArray);
        ShareAction action = new ShareAction(activity)
                .setPlatform(shareMedia)
                .withMedias(fileArray);
        action.share();
        files.clear();
        hud.dismiss();
        FaddishGoodsShare.this.dismiss();
    }
}
