/*
 * Free-registration host: it shows a title and places a FreeRegisterFragment in its frame layout,
 * forwarding the launcher's label as the fragment's arguments. Callers start it through
 * startActionForResult with request code 1001, and the back button finishes it.
 */
package com.app.bfb.activity.fragmentActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.fragment.FreeRegisterFragment;

public class FreeRegisterActivity extends BaseActivity {
    /**
     * The two label values a caller can pass to startActionForResult; they travel to the fragment
     * under the "label" key.
     */
    public static final String LABEL_THIRD_PARTY = "1";
    public static final String LABEL_MOBILE = "2";


    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.fl)
    FrameLayout fl;

    /**
     * Always launches with request code 1001, so the caller's onActivityResult must check for that
     * code.
     */
    public static void startActionForResult(Activity activity, String requestLabel) {
        Intent intent = new Intent(activity, FreeRegisterActivity.class);
        intent.putExtra("label", requestLabel);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_register);
        ButterKnife.bind(this);

        titleText.setText(getString(R.string.free_register));
        String label = getIntent().getStringExtra("label");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FreeRegisterFragment fragment = new FreeRegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("label", label);
        // Passing the label through arguments lets the framework restore it along with the
        // fragment.
        fragment.setArguments(bundle);
        // The fragment is added only on first creation; after a re-creation the restored one is kept.
        if (savedInstanceState == null) {
            transaction.add(R.id.fl, fragment).commit();
        }
    }


    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finish();
    }
}
