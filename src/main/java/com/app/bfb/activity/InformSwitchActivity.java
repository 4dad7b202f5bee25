/*
 * Shows three switches, one per notification kind. Each is loaded from StorageUserInfo and each
 * change is written straight back, with no separate save step.
 */
package com.app.bfb.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.util.aes.StorageUserInfo;

/**
 * 消息通知设置: the three notification switches StorageUserInfo keeps. MyReceiver clears a received
 * push whose type is switched off (0 system, 1 choiceness, 2 income).
 */
public class InformSwitchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform_switch);
        initParameter(true, "消息通知", false, false);

        // The views are cast to CompoundButton, so the layout may use any checkable widget for
        // these ids.
        CompoundButton system = (CompoundButton) findViewById(R.id.switch_system);
        CompoundButton choiceness = (CompoundButton) findViewById(R.id.switch_choiceness);
        CompoundButton income = (CompoundButton) findViewById(R.id.switch_income);
        // The stored states are set before the listeners, so showing them writes nothing.
        system.setChecked(StorageUserInfo.getSystemSwitch());
        choiceness.setChecked(StorageUserInfo.getChoicenessSwitch());
        income.setChecked(StorageUserInfo.getIncomeSwitch());
        system.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored at once, so the latest state persists however the screen
                // is left. Several quick toggles write each state in turn, and the last one wins.
                StorageUserInfo.setSystemSwitch(isChecked);
            }
        });
        choiceness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StorageUserInfo.setChoicenessSwitch(isChecked);
            }
        });
        income.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StorageUserInfo.setIncomeSwitch(isChecked);
            }
        });
    }
}
