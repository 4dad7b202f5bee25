// Stand-in for VerticalTabLayout (q.rorbin:VerticalTabLayout, not on Maven Central): a vertical tab strip for a ViewPager.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Lists the pager adapter's page titles top to bottom. Tapping a tab switches the pager to that
 * page, and the pager's selected page is shown as the selected tab. The tabs are rebuilt when
 * the adapter's data changes.
 */
public class VerticalTabLayout extends ScrollView {

    private static final int SELECTED_TEXT_COLOR = Color.rgb(0xF2, 0x3B, 0x3B);
    private static final int NORMAL_TEXT_COLOR = Color.rgb(0x33, 0x33, 0x33);
    private static final int SELECTED_BACKGROUND = Color.WHITE;
    private static final int NORMAL_BACKGROUND = Color.rgb(0xF4, 0xF4, 0xF4);

    private final LinearLayout mTabStrip;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private int mSelected;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }

        @Override
        public void onInvalidated() {
            populateTabs();
        }
    };

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to ScrollView and no tab settings are read from them, whereas the
     * library reads its own styled values, such as indicator color and tab height, from attrs.
     */
    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.VERTICAL);
        mTabStrip.setBackgroundColor(NORMAL_BACKGROUND);
        addView(mTabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mViewPager = viewPager;
        mPagerAdapter = viewPager != null ? viewPager.getAdapter() : null;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.registerDataSetObserver(mAdapterObserver);
        }
        populateTabs();
    }

    /**
     * Tabs are plain TextViews of a fixed 50dp height, and selection shows only through text
     * color, weight and background; the library builds its own tab views and draws a sliding
     * indicator, which this stub does not.
     */
    private void populateTabs() {
        mTabStrip.removeAllViews();
        if (mPagerAdapter == null) {
            return;
        }
        int count = mPagerAdapter.getCount();
        int height = dp(50);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setSingleLine();
            CharSequence title = mPagerAdapter.getPageTitle(i);
            tab.setText(title != null ? title : "");
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    }
                    selectTab(position);
                }
            });
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        selectTab(mViewPager != null ? mViewPager.getCurrentItem() : 0);
    }

    private void selectTab(int position) {
        int count = mTabStrip.getChildCount();
        if (count == 0) {
            return;
        }
        mSelected = Math.max(0, Math.min(position, count - 1));
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            boolean selected = i == mSelected;
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_TEXT_COLOR : NORMAL_TEXT_COLOR);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tab.setBackgroundColor(selected ? SELECTED_BACKGROUND : NORMAL_BACKGROUND);
        }
        final View selectedTab = mTabStrip.getChildAt(mSelected);
        post(new Runnable() {
            @Override
            public void run() {
                int top = selectedTab.getTop() - (getHeight() - selectedTab.getHeight()) / 2;
                smoothScrollTo(0, Math.max(0, top));
            }
        });
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
