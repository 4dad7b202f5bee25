/*
 * Presents a centered update prompt that cannot be cancelled, filled from a VersionsInfo: the
 * version text, one line per release note, and two buttons labelled by the server. Confirming
 * stores 0 through StorageUserInfo.setUserUpdateShowNext and closes the prompt. It then opens a
 * horizontal progress dialog while OkHttpUtils downloads the file into external storage, and hands
 * the finished file to Util.installApk. The left button broadcasts a finishMainActivity action
 * when isup is "1" and leaves the prompt open; otherwise it only closes the prompt. Every other
 * way the flow ends posts EventUpdateDialogShowState(false) on EventBus.
 */
package com.app.bfb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.entites.VersionsInfo;
import com.app.bfb.eventbus.EventUpdateDialogShowState;
import com.app.bfb.okhttp.OkHttpUtils;
import com.app.bfb.okhttp.callback.FileCallBack;
import com.app.bfb.util.BroadCastManager;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.util.aes.StorageUserInfo;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class UpdateDialog extends Dialog {
    private Activity activity;
    private VersionsInfo versionsInfo;
    private View division;
    /**
     * The progress dialog is created on confirm, and the download callbacks update and dismiss it.
     */
    private ProgressDialog dialog;
    private LinearLayout linerLayout;

    public UpdateDialog(Activity activitys, VersionsInfo version) {
        super(activitys);
        activity = activitys;
        versionsInfo = version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        windowManager.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);// 设置窗口外点击无效
        setCancelable(false);// 设置不可通过返回键取消
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);
        // A ColorDrawable with value 0 is fully transparent, so only the layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(wmlp.width, wmlp.height);
        init();
    }

    private void init() {
        TextView versions = (TextView) findViewById(R.id.versions);
        Button cancel = (Button) findViewById(R.id.cancel);
        Button confirm = (Button) findViewById(R.id.confirm);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linerLayout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The layout's first child is taken out and added back after the note lines, so it ends up
        // below them. With no notes it simply returns to its original place.
        division = linearLayout.getChildAt(0);
        linearLayout.removeView(division);
        for (int i = 0; i < versionsInfo.data.remark.size(); i++) {
            TextView textView = new TextView(activity);
            textView.setText(versionsInfo.data.remark.get(i));
            // Only the last note gets the params with the 10dp bottom margin. For example, with 3
            // notes only index 2 gets it, and the others keep the default layout params.
            if (i == versionsInfo.data.remark.size() - 1) {
                params.setMargins(0, 0, 0, ScreenUtils.dip2px(activity, 10));
                textView.setLayoutParams(params);
            }
            linearLayout.addView(textView);
        }
        linearLayout.addView(division);
        versions.setText(versionsInfo.data.version);
        cancel.setText(versionsInfo.data.button1);
        confirm.setText(versionsInfo.data.button2);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isup is "1", declining does not close the prompt and posts no event. It
                // only sends the finishMainActivity broadcast.
                if (versionsInfo.data.isup.equals("1")) {
                    Intent intent = new Intent();
                    intent.setAction("finishMainActivity");
                    BroadCastManager.getInstance().sendBroadCast(activity, intent);
                } else {
                    dismiss();
                    EventBus.getDefault().post(new EventUpdateDialogShowState(false));
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is dismissed right after the progress dialog is shown. The progress
                // dialog is its own window owned by the activity, so it stays on screen.
                StorageUserInfo.setUserUpdateShowNext(0);
                showProgressDialog();
                dismiss();
            }
        });
    }

    /**
     * The progress runs from 0 to 100, and since Back cannot close this dialog, it closes from the
     * download callbacks.
     */
    private void showProgressDialog() {
        dialog = new ProgressDialog(activity);
        dialog.setTitle("提醒");
        dialog.setMessage("正在加载中,请稍后...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置进度条
        dialog.setMax(100);
        dialog.setCancelable(false);// 设置是否可以通过点击Back键取消
        dialog.show();
        download();
    }

    private void download() {
        // The file is saved under external storage in the folder aikebao, using the file name from
        // the server, and each callback reuses the same progress dialog.
        OkHttpUtils
                .get()
                .url(versionsInfo.data.download)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/aikebao", versionsInfo.data.fileName) {
                    @Override
                    public void onBefore(Request request, int id) {
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction that is scaled to a whole percent by truncation,
                        // so 0.427 gives 42.
                        dialog.setProgress((int) (100 * progress));
                        Util.LogUtil.i("inProgress" + ((int) (100 * progress)));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Util.LogUtil.i("onError" + e.getMessage());
                        dialog.dismiss();
                        // The prompt is already gone at this point, so the toast uses the
                        // application context.
                        ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                        EventBus.getDefault().post(new EventUpdateDialogShowState(false));
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        Util.LogUtil.i("onResponse" + response.getAbsolutePath());
                        dialog.dismiss();
                        // The progress dialog is closed first, then the downloaded file is passed
                        // to the installer with the activity as context.
                        Util.installApk(activity, response);
                        EventBus.getDefault().post(new EventUpdateDialogShowState(false));
                    }
                });
    }
}
