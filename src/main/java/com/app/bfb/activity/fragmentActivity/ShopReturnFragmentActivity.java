/*
 * Fetches the mall navigation list, then builds a ViewPager with one NewShopReturnFragment for
 * each navigation entry and binds it to a CategoryTabStrip. shopReturnInfo stays null until the
 * request returns code 200, and the adapter and the category popup are built only from it. The
 * switch button opens a popup of navigation titles that jumps the pager to the chosen page. The
 * search button opens NativeSeekActivity, and a result of 1000 passes the search text to the
 * fragment of the current page, which is found through a map that the adapter keeps filled.
 */
package com.app.bfb.activity.fragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.NativeSeekActivity;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.dialog.SwitchClassificationPopupWindow;
import com.app.bfb.entites.ShopReturnInfo;
import com.app.bfb.fragment.newFragment.NewShopReturnFragment;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.view.newFragment.CategoryTabStrip;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class ShopReturnFragmentActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager pager;//viewpager对象
    private MyPagerAdapter adapter;//适配器
    private CategoryTabStrip tabs;//导航条
    /**
     * Maps String.valueOf(position) to the fragment shown at that page. It is filled by getItem
     * and instantiateItem and read by onActivityResult.
     */
    private Map<String, NewShopReturnFragment> newGridViewFragmentHashMap = new HashMap<String, NewShopReturnFragment>();
    /**
     * Until a successful response arrives this is null, and the switch button does nothing.
     */
    private ShopReturnInfo shopReturnInfo;
    /**
     * Built on the first switch click only, so its titles come from the data loaded at that time.
     */
    private SwitchClassificationPopupWindow mSwitchClassificationPopupWindow;
    private View allTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_tab_trip);
        init();
        mallIndex();
    }

    private void init() {
        allTitle=findViewById(R.id.all_title);
        findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.seek_img).setVisibility(View.VISIBLE);
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        pager = (ViewPager) findViewById(R.id.page_vp);
        findViewById(R.id.screen_layout).setVisibility(View.GONE);
        findViewById(R.id.switch_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.shop_return);
        ((ImageButton) findViewById(R.id.seek_img)).setOnClickListener(this);
        //返回
        ImageButton imageButton = (ImageButton) findViewById(R.id.back_btn);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(this);
        allTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seek_img:
                Intent intent = new Intent(this, NativeSeekActivity.class);
                // The extra and the request code are both 1000, and onActivityResult reacts when
                // the result code is 1000.
                intent.putExtra("TAG", 1000);
                startActivityForResult(intent, 1000);
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.switch_img:
                if (shopReturnInfo == null) {
                    break;
                }
                if (mSwitchClassificationPopupWindow == null) {
                    String[] switchList = new String[shopReturnInfo.data.nav.size()];
                    for (int i = 0; i < shopReturnInfo.data.nav.size(); i++) {
                        switchList[i] = shopReturnInfo.data.nav.get(i).title;
                    }
                    // The popup height fills the screen below the title bar. For example, a screen
                    // 1920 px tall with allTitle ending at 200 px gives a popup 1720 px tall.
                    mSwitchClassificationPopupWindow = new SwitchClassificationPopupWindow(this, switchList, ScreenUtils.getScreenHeight(this)-allTitle.getBottom(), new SwitchClassificationPopupWindow.OnCheckListener() {
                        @Override
                        public void onCheck(int forPosition) {
                            pager.setCurrentItem(forPosition);
                        }
                    });
                }
                // Shows the popup below the title bar and passes it the current page index.
                mSwitchClassificationPopupWindow.showAsDropDown(pager.getCurrentItem(), allTitle, 0, 0);
                break;
        }
    }

    private void mallIndex() {
        hud.show();
        // An empty map is sent, so the request carries no parameters.
        TreeMap<String, String> map = new TreeMap<>();
        DataManager.getInstance().getMallList(map, new IHttpResponseListener<ShopReturnInfo>() {

            @Override
            public void onSuccess(ShopReturnInfo jsonInfo) {
                hud.dismiss();
                switch (jsonInfo.code) {
                    case 200:
                        shopReturnInfo = jsonInfo;
                        // The adapter is created only after the data is stored, because getCount
                        // and getPageTitle read shopReturnInfo.
                        adapter = new MyPagerAdapter(getSupportFragmentManager());
                        //设置ViewPager适配器
                        pager.setAdapter(adapter);
                        //绑定导航条和ViewPager
                        tabs.setViewPager(pager);
                        break;
                    default:
                        ToastUtil.showToast(MainApplication.sInstance, jsonInfo.msg);
                        break;
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty map means no page has been created yet, for example when loading failed, so a
        // toast is shown instead of a lookup.
        if (newGridViewFragmentHashMap.size() != 0) {
            switch (resultCode) {
                case 1000:
                    // Hands the "userSeek" text from the search screen to the fragment of the
                    // currently visible page.
                    newGridViewFragmentHashMap.get(String.valueOf(pager.getCurrentItem())).setCrux(data.getStringExtra("userSeek"));
                    break;

            }
        } else {
            ToastUtil.showToast(this, "未知错误");
        }
    }

    /**
     * Takes the page count and the titles from the navigation list, and gives each page the whole
     * response plus its own position.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return shopReturnInfo.data.nav.get(position).title;
        }

        @Override
        public int getCount() {
            return shopReturnInfo.data.nav.size();
        }

        @Override
        public Fragment getItem(int position) {
            NewShopReturnFragment newGridViewFragment = NewShopReturnFragment.newInstance(position, shopReturnInfo);
            newGridViewFragmentHashMap.put(String.valueOf(position), newGridViewFragment);
            return newGridViewFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass can return a fragment restored from saved state without calling
            // getItem, so the map is also updated here to keep each position pointing at the
            // fragment on screen.
            Object item = super.instantiateItem(container, position);
            newGridViewFragmentHashMap.put(String.valueOf(position), (NewShopReturnFragment) item);
            return item;
        }
    }
}
