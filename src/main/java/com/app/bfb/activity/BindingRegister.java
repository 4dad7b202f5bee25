package com.app.bfb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.fragment.FreeRegisterShortFragment;
import com.app.bfb.fragment.MobilePhoneFragment;

/**
 * Registers a new account for a WeChat/QQ sign-in that has none yet, or for a mobile number that
 * signed in by SMS code without an account. Hosts FreeRegisterShortFragment in layout
 * activity_free_register, as FreeRegisterActivity hosts FreeRegisterFragment:
 * <ul>
 * <li>third party (label "1"): the mobile number and its SMS code are asked first
 * (MobilePhoneFragment), then the short form quick-registers or binds the account;</li>
 * <li>mobile (label "2"): the number and code are already known, so the short form comes at once
 * and registers by mobileRegister.</li>
 * </ul>
 * The fragment sets result 1001 and finishes this screen on success; the caller then closes too.
 */
public class BindingRegister extends BaseActivity implements MobilePhoneFragment.OnPhoneVerifiedListener {

    public static final String LABEL_THIRD_PARTY = "1";
    public static final String LABEL_MOBILE = "2";

    private String mLabel;

    /**
     * @param type "wechat" or "qq" (sent as the fragment's TAG)
     */
    public static void startActionForResult(Activity activity, String openid, String type, String name, String image) {
        Intent intent = new Intent(activity, BindingRegister.class);
        // The label picks the flow in onCreate and shortFragment; any value other than "1" takes
        // the mobile path.
        intent.putExtra("label", LABEL_THIRD_PARTY);
        intent.putExtra("openId", openid);
        intent.putExtra("TAG", type);
        intent.putExtra("name", name);
        intent.putExtra("image", image);
        // The caller's onActivityResult matches this request code 1001.
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Registration of a mobile number whose SMS code the user has just entered.
     */
    public static void startRegisterForResult(Activity activity, String mobile, String code) {
        Intent intent = new Intent(activity, BindingRegister.class);
        intent.putExtra("label", LABEL_MOBILE);
        intent.putExtra("mobile", mobile);
        intent.putExtra("code", code);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_register);
        mLabel = getIntent().getStringExtra("label");
        // Only label "1" gets the bind title; a missing or other label is titled and handled as
        // registration.
        initParameter(false, LABEL_THIRD_PARTY.equals(mLabel) ? "绑定手机号" : getString(R.string.free_register), false, false);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through onBackPressed rather than finish, so on the third-party path
                // back first returns from the short form to the number step.
                onBackPressed();
            }
        });
        // After a re-creation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            Fragment first;
            if (LABEL_THIRD_PARTY.equals(mLabel)) {
                first = new MobilePhoneFragment();
            } else {
                // On the mobile path, mobile and code come from the intent; they are null if the
                // caller did not set them.
                first = shortFragment(getIntent().getStringExtra("mobile"), getIntent().getStringExtra("code"));
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fl, first).commit();
        }
    }

    /**
     * Third-party path: the number and code are entered; the short form follows (back returns to
     * the number).
     */
    @Override
    public void onPhoneVerified(String mobile, String code) {
        // addToBackStack lets back bring MobilePhoneFragment back instead of leaving the screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl, shortFragment(mobile, code))
                .addToBackStack(null)
                .commit();
    }

    private Fragment shortFragment(String mobile, String code) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // Any label other than "1" reaches the fragment as "2", so it only ever sees the two known
        // values.
        bundle.putString("label", LABEL_THIRD_PARTY.equals(mLabel) ? LABEL_THIRD_PARTY : LABEL_MOBILE);
        if (LABEL_THIRD_PARTY.equals(mLabel)) {
            // The third-party identity extras exist only on that path; the mobile path sends none.
            bundle.putString("openId", intent.getStringExtra("openId"));
            bundle.putString("TAG", intent.getStringExtra("TAG"));
            bundle.putString("name", intent.getStringExtra("name"));
            bundle.putString("image", intent.getStringExtra("image"));
        }
        // Here mobile and code are the method arguments; on the third-party path they come from
        // MobilePhoneFragment, not the intent.
        bundle.putString("mobile", mobile);
        bundle.putString("code", code);
        FreeRegisterShortFragment fragment = new FreeRegisterShortFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
