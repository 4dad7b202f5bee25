/*
 * Search screen for a single platform, chosen by the "form" extra (100 when absent), which sets
 * both the search hint and the branch taken in startSeek. onCreate hosts a SeekFragment in
 * R.id.fl, passes it form and TAG, and routes its onSearch callback into startSeek. The keyboard
 * Enter key and the search text view also lead to startSeek. That method saves the text to the
 * fragment's history, opens SeekCommodityResultActivity, records analytics events and then
 * finishes this screen.
 */
package com.app.bfb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.fragment.SeekFragment;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ToastUtil;

public class SeekSinglePlatformActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tv_search)
    TextView mTvSearch;

    private SeekFragment mFragment;

    private int mForm;

    /**
     * Passed to the fragment as its "TAG" argument; nothing here changes it.
     */
    private int TAG = 2;

    /**
     * Entry point for callers; form is the only extra, and onCreate reads it back.
     */
    public static void actionStart(Context context, int form) {
        Intent intent = new Intent(context, SeekSinglePlatformActivity.class);
        intent.putExtra("form", form);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_single_platform);
        ButterKnife.bind(this);

        mForm = getIntent().getIntExtra("form", 100);

        initTitle();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After a re-creation the restored fragment is kept and gets the listener again.
        mFragment = (SeekFragment) fragmentManager.findFragmentById(R.id.fl);
        // Arguments are set only on a newly created fragment, so a restored fragment keeps the
        // arguments it was created with.
        if (mFragment == null) {
            mFragment = new SeekFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("form", mForm);
            bundle.putInt("TAG", TAG);
            mFragment.setArguments(bundle);
            transaction.add(R.id.fl, mFragment);
        }
        mFragment.setOnSearchListener(new SeekFragment.OnSearchListener() {
            @Override
            public void onSearch(String text) {
                startSeek(text);
            }
        });
        transaction.commit();
    }

    private void initTitle() {
        mTvTitle.setVisibility(View.GONE);
        mEtSearch.setVisibility(View.VISIBLE);
        mTvSearch.setVisibility(View.VISIBLE);

        // Forms 100 and 200 get the seek_tb hint, 500 gets seek_pt, and every other value, 400
        // included, gets seek_jd.
        if (mForm == 100 || mForm == 200) {
            mEtSearch.setHint(getString(R.string.seek_tb));
        } else if (mForm == 500) {
            mEtSearch.setHint(getString(R.string.seek_pt));
        } else {
            mEtSearch.setHint(getString(R.string.seek_jd));
        }

        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down half is handled, so one Enter press triggers one search;
                // returning false lets the EditText still process the key.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    startSeek(mEtSearch.getText().toString().trim());
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the query every time the screen resumes, including the first start.
        mEtSearch.setText("");
    }

    @OnClick({R.id.back_btn, R.id.tv_search})
    @Override
    public void onClick(View view) {
        // These ids come from the @OnClick binding: back closes the screen and the search view
        // searches the trimmed input.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.tv_search:
                startSeek(mEtSearch.getText().toString().trim());
                break;

            default:
                break;
        }
    }

    private void startSeek(String text) {
        if (mForm == 100 || mForm == 200) {
            if (text.contains("http://") || text.contains("https://")) {
                ToastUtil.showToast(SeekSinglePlatformActivity.this, "请正确输入商品标题");
            } else {
                saveHistory(text);
                SeekCommodityResultActivity.actionStart(SeekSinglePlatformActivity.this, mForm, text, true);
                MobEventUtil.MobEvent("new_home_guide", "tb", "count");
            }
        } else {
            // Forms 400 and 500 save the text and open results directly, and 500 also posts the
            // "2" statistic; any other form reaches neither branch.
            if (mForm == 400) {
                saveHistory(text);
                SeekCommodityResultActivity.actionStart(SeekSinglePlatformActivity.this, mForm, text, true);
                MobEventUtil.MobEvent("new_home_guide", "store", "count");
            } else if (mForm == 500) {
                saveHistory(text);
                MobEventUtil.postStatics("2");
                SeekCommodityResultActivity.actionStart(SeekSinglePlatformActivity.this, mForm, text, true);
                MobEventUtil.MobEvent("new_home_guide", "pt", "count");
            }
        }
        // The sum event and finish run after whichever branch was taken, including the
        // refused-link one.
        MobEventUtil.MobEvent("new_home_guide", "sum", "count");
        finish();
    }

    /**
     * Delegates to the fragment created or restored in onCreate, which holds the search history.
     */
    private void saveHistory(String text) {
        mFragment.saveHistory(text);
    }
}
