package com.app.bfb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.fragment.ClassifyFragment;

/**
 * Coupon goods of one platform by category: hosts a ClassifyFragment in R.id.fl. The form picks
 * the platform: 400 JD coupons, 500 PDD coupons, 600 the 9.9 list.
 */
public class JqAndPqActivity extends BaseActivity {

    public static void actionStart(Context context, int form) {
        Intent intent = new Intent(context, JqAndPqActivity.class);
        intent.putExtra("form", form);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jq_and_pq);
        // A missing form falls back to 400, JD coupons.
        int form = getIntent().getIntExtra("form", 400);
        // ClassifyFragment hides its own title bar, so this screen shows one with a back button.
        initParameter(true, titleOf(form), false, false);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            ClassifyFragment fragment = new ClassifyFragment();
            Bundle args = new Bundle();
            // ClassifyFragment reads the same form from its arguments.
            args.putInt("form", form);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl, fragment).commit();
        }
    }

    private String titleOf(int form) {
        // Unknown forms also get the JD title, matching the 400 default.
        switch (form) {
            case 500:
                return "拼多多优惠券";
            case 600:
                return "9块9包邮";
            case 400:
            default:
                return "京东优惠券";
        }
    }
}
