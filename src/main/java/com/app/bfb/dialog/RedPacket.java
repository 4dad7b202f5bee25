/*
 * Centered promotional dialog showing a title and one button. For registered users the button
 * opens a link and reports a red-packet action to the server; unregistered users are sent to the
 * registration screen instead. The layout is set in the constructor, so its views already exist
 * when onCreate sizes the window and init wires up the button.
 */
package com.app.bfb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;
import com.app.bfb.R;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.RedPacketInfo;
import com.app.bfb.util.aes.StorageUserInfo;
import com.app.bfb.x5.X5WebViewActivity;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class RedPacket extends Dialog {
    private Activity activity;
    private String Url;
    private String title;
    private String tag;
    /**
     * tag selects how Url is opened: "1" means the in-app web view, and any other value means the
     * Alibaba shop link. tag must not be null, because it is compared with equals.
     */
    public RedPacket(@NonNull Activity context, String title, String url, String tag) {
        super(context);
        activity = context;
        Url = url;
        this. title = title;
        this. tag = tag;
        setContentView(R.layout.double_eleven_dialog);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp1 = getWindow().getAttributes();
        lp1.gravity = Gravity.CENTER;
        // Tapping outside closes the dialog; clicking the button does not.
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogWindow.setLayout(lp.width, lp.height);
        // Looks up the platform title divider by name; the null check covers windows where no such
        // view is present.
        int dividerId = activity.getResources().getIdentifier("android:id/titleDivider", null, null);

        // 设置分割线的颜色
        View divider = findViewById(dividerId);
        if(divider != null){
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        init();
    }

    private void init(){
        Button button = (Button)findViewById(R.id.open_tb);
        TextView title2 = (TextView)findViewById(R.id.title2);
        title2.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration state decides between opening the link and opening registration,
                // and the red-packet request is sent only on the link path, after the jump call
                // returns.
                if(StorageUserInfo.getRegisterState()){
                    if(tag.equals("1")){
                        X5WebViewActivity.startAction(activity, Url);
                    }else{
                        AppLinkService appLinkService = BaseAlibabaSDK.getService(AppLinkService.class);
                        appLinkService.jumpShop(activity, Url);
                    }
                    redPacket();
                }else {
                    Intent intent = new Intent(activity, RegisterFragmentActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
    }

    private void redPacket(){
        // The only request parameter is type=1.
        Map<String, String> map = new TreeMap<>();
        map.put("type", "1");
        DataManager.getInstance().setRedPacketInfo(map, new IHttpResponseListener<RedPacketInfo>() {
            // Both results are ignored, so the dialog shows nothing on success or failure.
            @Override
            public void onSuccess(RedPacketInfo bean) {

            }

            @Override
            public void onFailed(Call call, Throwable t) {

            }
        });
    }
}
