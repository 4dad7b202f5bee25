/*
 * Shows a bottom, full-width countdown dialog that fetches a jump link for the given url and opens
 * it through AppLinkService from the Alibaba SDK. onCreate starts the asynchronous fetch and the
 * three-second timer together. The fetch callback fills urlInfo and urlValid, and both the timer
 * tick and the button read them. If the link is not valid when the jump is due, an error toast is
 * shown and the dialog closes. Pressing Back twice within two seconds cancels the countdown.
 */
package com.app.bfb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;
import com.app.bfb.R;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.WebUrlInfo;
import com.app.bfb.util.ToastUtil;

import retrofit2.Call;

public class WebViewEntranceTB extends Dialog {
    /**
     * Holds the time of the last Back press that showed the hint, and starts at 0.
     */
    private long mExitTime;
    private Context mContext;
    private String URL;
    private CountDownTimer timer;
    private WebUrlInfo urlInfo;
    /**
     * This is true only after a successful fetch whose result and its r field are both non-null. A
     * failed fetch leaves it false.
     */
    private Boolean urlValid = false;

    public WebViewEntranceTB(@NonNull Context context, String url) {
        super(context);
        mContext = context;
        URL = url;
        setContentView(R.layout.webview_entrance_tb);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        windowManager.gravity = Gravity.BOTTOM;
        setCanceledOnTouchOutside(false);// 设置窗口外点击无效
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(wmlp.width, wmlp.height);
        // The fetch only starts here, so the timer can tick before its result arrives.
        getUrl(URL);
        init();
    }

    private void init() {
        Button count = (Button) findViewById(R.id.count);
        TextView content = (TextView) findViewById(R.id.content);

        // Lets the user jump straight away instead of waiting. Pressing it before the fetch
        // succeeds takes the error branch.
        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (urlValid) {
                    AppLinkService service = BaseAlibabaSDK.getService(AppLinkService.class);
                    service.jumpTBURI(mContext, urlInfo.r);
                } else {
                    ToastUtil.showToast(mContext, "发生未知错误");
                    timer.cancel();
                    dismiss();
                }
            }
        });

        // Counts down 3 seconds with a tick each second, and each tick shows the remaining whole
        // seconds through R.string.goTB.
        timer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                content.setText(String.format(mContext.getResources().getString(R.string.goTB),
                        millisUntilFinished / 1000 + "s"));
                // Because of integer division, any remaining time from 1000 to 1999 ms gives 1. So
                // the jump is tried on that tick, before onFinish closes the dialog.
                if (millisUntilFinished/1000 == 1){
                    if (urlValid) {
                        AppLinkService service = BaseAlibabaSDK.getService(AppLinkService.class);
                        service.jumpTBURI(mContext, urlInfo.r);
                    } else {
                        ToastUtil.showToast(mContext, "发生未知错误");
                        timer.cancel();
                        dismiss();
                    }
                }
            }

            // Closes the dialog whether or not the jump happened.
            public void onFinish() {
                dismiss();
            }
        }.start();
    }

    private void getUrl(String url) {
        DataManager.getInstance().getEntranceTBUrl(url, new IHttpResponseListener<WebUrlInfo>() {
            @Override
            public void onSuccess(WebUrlInfo result) {
               urlInfo = result;
               urlValid = (urlInfo != null) && (urlInfo.r != null);
            }

            @Override
            public void onFailed(Call call, Throwable error) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts, and returning true stops the dialog's default
        // Back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            call();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void call() {
        // Since mExitTime starts at 0, the first press always shows the hint. A second press 1500
        // ms later cancels the timer and closes the dialog, while one 2500 ms later shows the hint
        // again and starts a new window.
        if((System.currentTimeMillis() - mExitTime) > 2000){
            Toast.makeText(mContext, "再按一次取消进入淘宝", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            timer.cancel();
            dismiss();
        }
    }
}
