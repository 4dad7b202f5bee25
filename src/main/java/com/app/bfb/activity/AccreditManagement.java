/*
 * Shows whether a Taobao authorisation is stored and lets the user wipe it. showState reads the
 * stored nick, time and cookie and builds the status text; clear blanks those values and the
 * prompt flags, then calls showState again so the screen reflects the cleared store at once.
 * isAuthorised counts any single stored value as an authorisation.
 */
package com.app.bfb.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.aes.StorageUserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 授权管理: the Taobao authorisation StorageUserInfo keeps (nick, time of authorisation, the
 * Taobao cookie) and a button that clears it together with the prompt counters that CommodityDetail
 * and FaddishGoods keep, so the next Taobao purchase or share asks for authorisation again.
 */
public class AccreditManagement extends BaseActivity {

    private TextView mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accredit_management);
        initParameter(true, "授权管理", false, false);
        // mState must be bound before showState runs at the end of onCreate.
        mState = (TextView) findViewById(R.id.accredit_state);
        findViewById(R.id.clear_accredit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                ToastUtil.showToast(AccreditManagement.this, "已清除淘宝授权");
            }
        });
        showState();
    }

    private static boolean isAuthorised() {
        // Any one of the three values is enough, so a leftover cookie alone still shows the
        // authorised text.
        return StorageUserInfo.getTbAuthTime() > 0 || !TextUtils.isEmpty(StorageUserInfo.getTbNick())
                || !TextUtils.isEmpty(StorageUserInfo.getTbIndentCookie());
    }

    private void showState() {
        if (!isAuthorised()) {
            mState.setText("未授权");
            return;
        }
        // The text is the authorised label, the nick in full-width brackets when known, and on a
        // new line the time formatted yyyy-MM-dd HH:mm; either part is left out when it is unset.
        StringBuilder sb = new StringBuilder("已授权");
        String nick = StorageUserInfo.getTbNick();
        if (!TextUtils.isEmpty(nick)) {
            sb.append("（").append(nick).append("）");
        }
        long time = StorageUserInfo.getTbAuthTime();
        if (time > 0) {
            sb.append("\n授权时间：")
                    .append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
        }
        mState.setText(sb.toString());
    }

    private void clear() {
        StorageUserInfo.setTbNick("");
        // A time of 0 and empty strings are exactly what isAuthorised treats as unset, so after
        // these three calls it returns false.
        StorageUserInfo.setTbAuthTime(0);
        StorageUserInfo.setTbIndentCookie("");
        // The share, buy and share-toast flags are blanked too, so the other screens prompt for
        // authorisation again.
        StorageUserInfo.setTBShareAuth("");
        StorageUserInfo.setTBBuyAuth("");
        StorageUserInfo.setTBShareAuthToast("");
        // Refreshes the text right away, before the toast in onClick appears.
        showState();
    }
}
