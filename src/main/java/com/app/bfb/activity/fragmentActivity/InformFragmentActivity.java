/*
 * Message centre with three tabs of NewInformFragment lists, an edit mode with select-all and a
 * confirmed delete. The pager adapter creates fragments and records them in newListViewFragment
 * keyed by position text, and every handler looks up the current page's fragment there. Edit mode
 * is inferred from the compile label's text: selectState switches a fragment in or out of it,
 * resets select-all and clears isDeleteNowTab. Select-all sets isDeleteNowTab, which the delete
 * confirmation reads to choose between removing the whole tab's data and removing only the checked
 * items.
 */
package com.app.bfb.activity.fragmentActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.dialog.HintDialog;
import com.app.bfb.fragment.newFragment.NewInformFragment;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.view.newFragment.CategoryTabStrip;

import java.util.HashMap;
import java.util.Map;

public class InformFragmentActivity extends BaseActivity implements View.OnClickListener{
    private ViewPager pager;
    private CategoryTabStrip tabs;
    /**
     * Keyed by String.valueOf(position) and filled only in getItem; lookups use the pager's
     * current item.
     */
    private Map<String, NewInformFragment> newListViewFragment = new HashMap<>();
    /**
     * Tab titles; the array length also sets the page count and the offscreen limit.
     */
    private int catalogs[] = new int[] { R.string.choiceness, R.string.income, R.string.system };
    private MyPagerAdapter adapter;
    private LinearLayout check_all_layout;
    private CheckBox check_all_cb;
    private TextView delete_tv, compile;
    private HintDialog mHintDialog;
    /**
     * True only while select-all is checked; selectState resets it after each mode change or
     * delete.
     */
    public Boolean isDeleteNowTab = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inform);
        init();
    }


    private void init() {
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        tabs.setShouldExpand(true);
        tabs.setShowIndicator(true);
        pager = (ViewPager) findViewById(R.id.page_vp);

        compile = (TextView) findViewById(R.id.compile);
        check_all_layout = (LinearLayout) findViewById(R.id.check_all_layout);
        delete_tv = (TextView) findViewById(R.id.delete_tv);
        findViewById(R.id.check_all_text).setOnClickListener(this);
        delete_tv.setOnClickListener(this);
        compile.setOnClickListener(this);

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        tabs.setShouldExpandIndicator(true);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        // Keeping all three pages retained means each fragment created by getItem stays attached,
        // so lookups in newListViewFragment find a live page.
        pager.setOffscreenPageLimit(catalogs.length);
        // The same extra is handled in onNewIntent, so an existing instance can be redirected to
        // another tab.
        int informIndex = getIntent().getIntExtra("informIndex", 0);
        pager.setCurrentItem(informIndex);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button and onBackPressed set the same result code before finishing.
                setResult(1002);
                finish();
            }
        });
        check_all_cb = (CheckBox) findViewById(R.id.check_all_cb);
        check_all_cb.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Changing page always drops edit mode on the newly shown fragment and restores
                // the compile label.
                selectState(newListViewFragment.get(String.valueOf(pager.getCurrentItem())), false, getString(R.string.compile));
                if (position == 0) {
                    // Each branch sends the one-based tab number, 1 to 3.
                    MobEventUtil.MobEvent("new_inform", "select_type", String.valueOf(position + 1));
                } else if (position == 1) {
                    MobEventUtil.MobEvent("new_inform", "select_type", String.valueOf(position + 1));
                } else {
                    MobEventUtil.MobEvent("new_inform", "select_type", String.valueOf(position + 1));
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        // Fetched once before the switch so every case acts on the tab currently shown.
        NewInformFragment fragment = newListViewFragment.get(String.valueOf(pager.getCurrentItem()));
        switch (view.getId()) {
            case R.id.compile:
                // Label equal to the compile string means not yet editing, so this click enters
                // edit mode and relabels it cancel.
                if (compile.getText().equals(getString(R.string.compile))) {
                    selectState(fragment, true, getString(R.string.cancel));
                } else {
                    selectState(fragment, false, getString(R.string.compile));
                }
                break;

            case R.id.delete_tv:
                Map<Integer, Boolean> map = fragment.getMap();
                int count = fragment.getCount();
                int num = 0;
                // Counts indexes 0..count-1 whose entry is true; absent or false entries are
                // ignored. Example: entries {0:true, 2:false} with count 3 give num 1.
                for (int i = 0; i < count; i++) {
                    if (map.get(i) != null) {
                        if (map.get(i)) {
                            num += 1;
                        }
                    }
                }
                if (num != 0) {
                    // With select-all on, the prompt shows the fragment's total rather than the
                    // loaded checked rows.
                    if (check_all_cb.isChecked()) {
                        num = fragment.getTotal();
                    }
                    // The dialog is built once and reused; later clicks only update its text, and
                    // the confirm callback looks up the current fragment when pressed, not when
                    // built.
                    if (mHintDialog == null) {
                        mHintDialog = new HintDialog(this, 2, "是否删除" + num + "条消息", new HintDialog.OperateListener() {
                            @Override
                            public void onConfirm() {
                                mHintDialog.dismiss();
                                NewInformFragment[] fragments = {
                                        newListViewFragment.get(String.valueOf(pager.getCurrentItem()))
                                };
                                // Select-all deletes through removeTabData; otherwise only checked
                                // items go through removeData.
                                if (isDeleteNowTab) {
                                    fragments[0].removeTabData();
                                } else {
                                    fragments[0].removeData();
                                }
                                selectState(fragments[0], false, getString(R.string.compile));

                                MobEventUtil.MobEvent("new_inform", "delete", "count");
                            }

                            @Override
                            public void onCancel() {
                                mHintDialog.dismiss();
                            }
                        }).setConfirmText(R.string.ok);
                    } else {
                        mHintDialog.setContentText("是否删除" + num + "条消息");
                    }
                    mHintDialog.show();
                } else {
                    ToastUtil.showToast(this, "请选择要删除消息");
                }

                break;
            case R.id.check_all_cb:
                // The click arrives after the CheckBox toggles, so isChecked is already the new
                // state.
                if (check_all_cb.isChecked()) {
                    newListViewFragment.get(String.valueOf(pager.getCurrentItem())).initCheck(true);
                    delete_tv.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                    isDeleteNowTab = true;
                    check_all_cb.setChecked(true);
                } else {
                    newListViewFragment.get(String.valueOf(pager.getCurrentItem())).initCheck(false);
                    delete_tv.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_text));
                    isDeleteNowTab = false;
                    check_all_cb.setChecked(false);
                }
                // Refreshes the list so the changed checks are drawn.
                newListViewFragment.get(String.valueOf(pager.getCurrentItem())).notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(1002);
        super.onBackPressed();
    }

    /**
     * 选择状态
     *
     * @param fragment NewInformFragment
     * @param state    Boolean
     * @param text     String
     */
    private void selectState(NewInformFragment fragment, Boolean state, String text) {
        // The fragment's state and the activity's label, select-all row and checkbox are changed
        // together so they stay consistent.
        fragment.setState(state);
        compile.setText(text);
        check_all_layout.setVisibility(state ? View.VISIBLE : View.GONE);
        check_all_cb.setChecked(false);
        fragment.showDeleteSelect(state);
        // Clears checks on the current page's fragment, which is the passed one in every call
        // shown.
        newListViewFragment.get(String.valueOf(pager.getCurrentItem())).initCheck(false);
        isDeleteNowTab = false;
    }

    /**
     * No super call, so nothing is written to outState.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }


    private class MyPagerAdapter extends FragmentPagerAdapter {

        private MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(catalogs[position]);
        }

        @Override
        public int getCount() {
            return catalogs.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the manager has no fragment for this
            // position, so the map records newly created instances only.
            NewInformFragment fragment = NewInformFragment.newInstance(position);
            newListViewFragment.put(String.valueOf(position), fragment);
            return fragment;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Jumps to the requested tab; a missing extra selects tab 0.
        int informIndex = intent.getIntExtra("informIndex", 0);
        pager.setCurrentItem(informIndex);
    }
}
