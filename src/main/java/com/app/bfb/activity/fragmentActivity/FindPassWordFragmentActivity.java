/*
 * Password-recovery screen with two pages in a ViewPager, a mobile-based page at index 0 and a
 * QQ-based page at index 1. The two header labels act as tabs: a tap restyles both labels and
 * moves the pager to the matching page. The back button closes the activity.
 */
package com.app.bfb.activity.fragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.adapter.FragmentAdapter;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.fragment.MoblieFindFragment;
import com.app.bfb.fragment.QQFindFragment;

import java.util.ArrayList;
import java.util.List;

public class FindPassWordFragmentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * List order fixes the page indices: the mobile fragment is added first (0), then the QQ
     * fragment (1).
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private ViewPager mPageVp;
    private TextView mobile_find, qq_find;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_layout);
        init();
    }

    private void init() {
        mobile_find = findViewById(R.id.mobile_find);
        qq_find = findViewById(R.id.qq_find);
        TextView title = findViewById(R.id.title_text);
        title.setText(R.string.find_password);
        mPageVp = findViewById(R.id.viewPage);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mobile_find.setOnClickListener(this);
        qq_find.setOnClickListener(this);
        MoblieFindFragment free_register_frag = new MoblieFindFragment();
        QQFindFragment vip_register_frag = new QQFindFragment();
        mFragmentList.add(free_register_frag);
        mFragmentList.add(vip_register_frag);
        mPageVp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragmentList));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.mobile_find) {
            // Index 0 selects the mobile page, index 1 the QQ page, matching the order the
            // fragments were added.
            setCurrentItem(0);
        } else if (id == R.id.qq_find) {
            setCurrentItem(1);
        }


    }

    /**
     * Any index other than 0 styles the QQ tab as selected: the chosen tab gets white text and its
     * highlighted background, the other gets the normal text colour.
     */
    private void setCurrentItem(int index) {
        if (index == 0) {
            mobile_find.setTextColor(ContextCompat.getColor(this, R.color.white));
            qq_find.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_text));
            mobile_find.setBackground(ContextCompat.getDrawable(this, R.drawable.find_password_back_1_1));
            qq_find.setBackground(ContextCompat.getDrawable(this, R.drawable.find_password_back_2_1));
        } else {
            mobile_find.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_text));
            qq_find.setTextColor(ContextCompat.getColor(this, R.color.white));
            mobile_find.setBackground(ContextCompat.getDrawable(this, R.drawable.find_password_back_1_2));
            qq_find.setBackground(ContextCompat.getDrawable(this, R.drawable.find_password_back_2_2));
        }
        mPageVp.setCurrentItem(index);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a started activity returns result 1001, the same code is passed back to this
        // screen's caller and the screen closes, so the whole flow ends at once.
        if (resultCode==1001){
            setResult(1001);
            finish();
        }
    }
}
