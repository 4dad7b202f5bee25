/*
 * Shows product search results for a keyword passed in the launching Intent, and lets the user
 * sort, filter by price and by the bond and tmall toggles, and switch between a grid and a list.
 * On start, the TB token stored in PersistentCookieStore decides the path: a token saved in the
 * current hour goes straight to getSeekList, otherwise Cookie refreshes it first. When the token
 * path cannot run or its first load comes back empty, isApiData becomes true and later loads go
 * through getSeekApiData instead. Both loaders share sortType, dpyhq and the price fields, and
 * take a type code: 0 builds a new adapter, 1 appends the next page, 2 replaces the list and
 * scrolls to the top. filtrationWord can swap the keyword and restart the search, and a failing
 * fallback ends in webView, which opens a web page and finishes the activity.
 */
package com.app.bfb.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.adapter.SeekListAdapter;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.SeekListInfo;
import com.app.bfb.entites.TBCookieInfo;
import com.app.bfb.okhttp.cookie.store.PersistentCookieStore;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.view.LineGridView;
import com.app.bfb.view.await.RotationLoadingView;
import com.app.bfb.view.date.DateUtils;
import com.app.bfb.x5.X5WebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

/**
 * Acts as its own click listener for the sort tabs and the price confirm button, and as the
 * checked-change listener for the price, bond and layout toggles.
 */
public class SeekTBActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener
{

    private TextView synthesize_sort;        //综合排序
    private TextView sales_sort;        //销量排序
    private TextView tmall_sort;        //天猫排序
    private CheckBox price_sort;        //价格排序
    private CheckBox bond;           //保证金
    private CheckBox switchover_list;      //列表切换
    /**
     * Starts at 1; scrolling to the end increments it before a type 1 load, a failed type 1
     * request decrements it back, and resetToPage returns it to 1 before each reload.
     */
    private int toPage = 1;                  //淘宝搜索页码
    private ListView mListView;
    private LineGridView mGridView;
    private EditText startPrice;     //起始价格
    private EditText endPrice;       //结束价格
    private TextView no_data;

    private SeekListAdapter adapter;
    /**
     * Set true in init only when Util.getAPNType returns 1, and handed to every new
     * SeekListAdapter.
     */
    private boolean mesh;      //判断是否显示大图
    private String crux;        //搜索关键字
    /**
     * Stays null if encoding fails, and webView then refuses to navigate.
     */
    private String encodeCrux;  //URL编码关键字
    private String star;
    private String end;
    private RotationLoadingView mItemLoadingImage;
    /**
     * Created in init and read by initConfiguration, Cookie and getSeekList, so init must run
     * before initConfiguration.
     */
    private PersistentCookieStore persistentCookieStore;

    /**
     * Passed to Cookie whenever the stored token is missing or not from the current hour.
     */
    private final String searchUrl = "https://pub.alimama.com/items/search.json?q=女装&_t=1507790835798&toPage=1" +
            "&queryType=0&sortType=4&b2c=1&dpyhq=1&" + "startPrice=50&endPrice=100&auctionTag=&perPageSize" +
            "=0&shopTag=b2c%2Cdpyhq&t=1507791622312&_tb_token_=YOUR_TB_TOKEN&pvid=10_203.0.113.33_570_1507791524392";

    private DisplayImageOptions options;          //配置图片加载及显示选项

    /**
     * Cleared when a type 1 load on the token path finds no more items, which stops further scroll
     * paging there; every click or checked change sets it back to true. For an empty type 2 result
     * it chooses between noData and CutList.
     */
    private Boolean isSuperUpload = true; //判断是否读完所有数据
    private Boolean isHTUpload = true;
    /**
     * Set on item click and consumed in onResume, so one analytics event is logged per return from
     * the detail screen.
     */
    private Boolean isUploadingYM = false; //判断是否去过佣金页面
    /**
     * Once true it is never set back to false in this class, so all later paging, sorting and
     * filtering go through getSeekApiData.
     */
    private Boolean isApiData = false; //判断备用数据
    /**
     * Holds "" for the comprehensive tab, "9" for sales, and "3" or "4" for the two price
     * directions; both loaders send it unchanged.
     */
    private String sortType = ""; //排序
    /**
     * "1" while the bond box is checked, "0" otherwise; sent by both loaders.
     */
    private String dpyhq = "0";
    /**
     * Combines the tmall and bond toggles into "b2c", "dpyhq", "b2c,dpyhq" or empty; only
     * getSeekList sends it.
     */
    private String shopTag = "";
    /**
     * Pre-incremented in getSeekApiData, so the first request after a reset to 0 asks for page 1.
     */
    private int toApiPage = 0;
    /**
     * Counts keyword-filter retries: loaders only retry while it is below 2, and filtrationWord
     * sets it to 3 to block any further retry.
     */
    private int isFiltration = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seek_list);
        // init must run first because it creates persistentCookieStore and reads the keyword that
        // initConfiguration needs.
        init();
        initConfiguration();
    }

    /***
     * 根据淘宝token状态加载搜索数据
     */
    private void initConfiguration()
    {
        String tb_token = persistentCookieStore.getTBtoken();
        String tb_token_time = persistentCookieStore.getTBtokenTime();
        // If either the token or its save time is missing, the token is refreshed through Cookie.
        if (tb_token != null && tb_token_time != null)
        {
            // The save time is stored with hour precision in yyyy/MM/dd/HH form; the token counts
            // as fresh only when DateUtils.isSameHour accepts the parsed time.
            boolean tb_time = DateUtils.isSameHour(DateUtils.parseDate
                    (tb_token_time, "yyyy/MM/dd/HH"));
            if (tb_time)
            {
                // A fresh token loads the first page directly, with type 0 building the adapter.
                getSeekList(0);
            }else
            {
                // A stale token is refreshed first; Cookie then picks the loader.
                Cookie(searchUrl);
            }
        }else
        {
            Cookie(searchUrl);
        }
    }

    /***
     * 初始化相关参数
     */
    private void init()
    {
        // mesh defaults to false and is only switched on here.
        int type = Util.getAPNType(this);
        if (type == 1)
        {
            mesh = true;
        }

        // The keyword comes from the "crux" Intent extra and is used by every request and by the
        // web fallback.
        crux = getIntent().getStringExtra("crux");
        options = MainApplication.getSimpleOptions(R.mipmap.img_holder_square);

        initParameter(true, crux, false, false);

        findViewById(R.id.confirmPrice).setOnClickListener(this);
        synthesize_sort = (TextView) findViewById(R.id.synthesize_sort);
        sales_sort = (TextView) findViewById(R.id.sales_sort);
        tmall_sort = (TextView) findViewById(R.id.tmall_sort);
        price_sort = (CheckBox) findViewById(R.id.price_sort);
        // Checked before its listener is attached below, so this initial state sends no request;
        // the first user tap unchecks it and asks for sortType 3.
        price_sort.setChecked(true);
        bond = (CheckBox) findViewById(R.id.bond);
        switchover_list = (CheckBox) findViewById(R.id.switchover_list);
        mListView = (ListView) findViewById(R.id.listView);
        mGridView = (LineGridView) findViewById(R.id.gridView);
        startPrice = (EditText) findViewById(R.id.startPrice);
        endPrice = (EditText) findViewById(R.id.endPrice);
        no_data = (TextView) findViewById(R.id.no_data);
        mItemLoadingImage = (RotationLoadingView) findViewById(R.id.item_loading_image);
        mItemLoadingImage.onDeAttachedToWindow();
        // The grid is the default layout; the list only shows once switchover_list is checked and
        // a load succeeds.
        mListView.setVisibility(View.GONE);
        synthesize_sort.setOnClickListener(this);
        sales_sort.setOnClickListener(this);
        tmall_sort.setOnClickListener(this);
        price_sort.setOnCheckedChangeListener(this);
        bond.setOnCheckedChangeListener(this);
        switchover_list.setOnCheckedChangeListener(this);
        mGridView.setWidth(ScreenUtils.dip2px(this, 5));
        mGridView.setMeasure(false);
        mItemLoadingImage.startRotationAnimation();

        // Must exist before initConfiguration runs from onCreate.
        persistentCookieStore = new PersistentCookieStore(this);

        try
        {
            // The encoded keyword is only used to build the web fallback URL.
            encodeCrux = URLEncoder.encode(crux, "utf-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // Both item listeners open the detail screen for the tapped position and set isUploadingYM
        // so the return is logged in onResume.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long
                    l)
            {
                startCommodityDetail(i);
                isUploadingYM = true;
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                startCommodityDetail(position);
                isUploadingYM = true;
            }
        });

        // Pages in only when scrolling stops with the last item visible, e.g. with 20 items
        // loaded, when getLastVisiblePosition is 19. On the token path isSuperUpload gates each
        // new page, while the API path relies on getSeekApiData to advance toApiPage.
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i)
            {
                if (i == SCROLL_STATE_IDLE)
                {
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1)
                    {
                        if (!isApiData)
                        {
                            if (isSuperUpload)
                            {
                                toPage++;
                                getSeekList(1);
                            }
                        }else
                        {
                            getSeekApiData(1);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2)
            {

            }
        });

        // Same paging rule as the grid listener, applied while the list layout is shown.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i)
            {
                if (i == SCROLL_STATE_IDLE)
                {
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1)
                    {
                        if (!isApiData)
                        {
                            if (isSuperUpload)
                            {
                                toPage++;
                                getSeekList(1);
                            }
                        }else
                        {
                            getSeekApiData(1);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2)
            {

            }
        });

        // Enter on the end price field behaves like the confirm button, also hiding the soft
        // keyboard.
        endPrice.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent)
            {
                //判断是否为enter键
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent
                        .ACTION_DOWN)
                {
                    //获取输入法管理对象
                    InputMethodManager imm = (InputMethodManager) getSystemService
                            (INPUT_METHOD_SERVICE);
                    //切换软键盘
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // The token path needs both prices filled; the API path sends whatever is
                    // filled and turns empty fields into empty strings.
                    if (!isApiData)
                    {
                        if (!TextUtils.isEmpty(startPrice.getText()) && !TextUtils.isEmpty
                                (endPrice.getText()))
                        {
                            resetToPage();
                            getSeekList(2);
                        }else
                        {
                            ToastUtil.showToast(SeekTBActivity.this, "请输入起始和结束价格");
                        }
                    }else
                    {
                        getSeekApiData(2);
                    }
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Logs only when returning from a detail screen opened by an item tap, then clears the
        // flag so a later resume does not log again.
        if (isUploadingYM)
        {
            MobclickAgent.onEvent(this, "seekList_goTB_return");
            isUploadingYM = false;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Any click re-enables token-path paging, since the result set is about to be replaced.
        isSuperUpload = true; //初始化淘宝数据
        switch (v.getId())
        {
            case R.id.synthesize_sort:
                // Tabs use their text color as the selected state, so tapping the sort that is
                // already pink sends no request.
                if (synthesize_sort.getCurrentTextColor() != ContextCompat.getColor(this, R
                        .color
                        .mSignificant_pink))
                {
                    // restore clears the highlight on the other sort controls before this tab is
                    // marked.
                    restore();
                    synthesize_sort.setTextColor(ContextCompat.getColor(this, R.color
                            .mSignificant_pink));
                    if (!isApiData)
                    {
                        resetToPage();
                        // Empty sortType asks for the default order; the page is reset and the
                        // list replaced with type 2.
                        urlContains("");
                    }else
                    {
                        sortType = "";
                        // Type 2 also resets toApiPage, so the API path restarts at page 1.
                        getSeekApiData(2);
                    }
                }

                break;

            case R.id.sales_sort:
                if (sales_sort.getCurrentTextColor() != ContextCompat.getColor(this, R
                        .color
                        .mSignificant_pink))
                {
                    restore();
                    sales_sort.setTextColor(ContextCompat.getColor(this, R.color
                            .mSignificant_pink));
                    if (!isApiData)
                    {
                        resetToPage();
                        // Sales order uses sortType "9".
                        urlContains("9");
                    }else
                    {
                        restore();
                        sales_sort.setTextColor(ContextCompat.getColor(this, R.color
                                .mSignificant_pink));
                        sortType = "9";
                        getSeekApiData(2);
                    }
                }
                break;

            case R.id.tmall_sort:
                // Only acts on the token path, because shopTag is sent only by getSeekList; on the
                // API path a tap changes nothing.
                if (!isApiData)
                {
                    // Turning tmall on keeps the bond part of shopTag, e.g. with bond checked the
                    // tag becomes "b2c,dpyhq".
                    if (tmall_sort.getCurrentTextColor() != ContextCompat
                            .getColor(this, R.color
                                    .mSignificant_pink))
                    {
                        tmall_sort.setTextColor(ContextCompat
                                .getColor(this,
                                        R.color
                                                .mSignificant_pink));
                        // The selected state lets the bond handler know whether to keep "b2c" in
                        // shopTag.
                        tmall_sort.setSelected(true);
                        if (bond.isChecked())
                        {
                            shopTag = "b2c,dpyhq";
                        }else
                        {
                            shopTag = "b2c";
                        }

                    }else
                    {
                        // Turning tmall off drops "b2c" but keeps "dpyhq" if the bond box is
                        // checked.
                        tmall_sort
                                .setTextColor(ContextCompat.getColor(this, R.color
                                        .mMinor_text));
                        tmall_sort.setSelected(false);
                        if (bond.isChecked())
                        {
                            shopTag = "dpyhq";
                        }else
                        {
                            shopTag = "";
                        }
                    }
                    // Both toggle directions reload from page 1 with type 2.
                    resetToPage();
                    getSeekList(2);
                }
                break;

            case R.id.confirmPrice:
                // Same rules as Enter on the end price field: the token path needs both prices,
                // the API path does not.
                if (!isApiData)
                {
                    if (!TextUtils.isEmpty(startPrice.getText()) && !TextUtils.isEmpty
                            (endPrice.getText()))
                    {
                        resetToPage();
                        getSeekList(2);
                    }else
                    {
                        ToastUtil.showToast(this, "请输入起始和结束价格");
                    }
                }else
                {
                    getSeekApiData(2);
                }
                //获取输入法管理对象
                InputMethodManager imm = (InputMethodManager) getSystemService
                        (INPUT_METHOD_SERVICE);
                //切换软键盘
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        isSuperUpload = true; //初始化淘宝数据
        switch (buttonView.getId())
        {
            //价格排序
            case R.id.price_sort:
                // restore clears the price highlight too, so it is set again below after the new
                // sort is chosen.
                restore();
                resetToPage();
                price_sort.setSelected(true);
                // Each tap flips direction: unchecked sends sortType "3", checked sends "4".
                if (!isChecked)
                {
                    if (!isApiData)
                    {
                        urlContains("3");
                    }else
                    {
                        sortType = "3";
                        getSeekApiData(2);
                    }
                }else
                {
                    if (!isApiData)
                    {
                        urlContains("4");
                    }else
                    {
                        sortType = "4";
                        getSeekApiData(2);
                    }
                }
                // Re-marks the price control as the active sort after restore reset its color.
                price_sort
                        .setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                break;

            //保证金
            case R.id.bond:
                // dpyhq is updated on both paths, but shopTag only on the token path, keeping the
                // tmall part from tmall_sort.isSelected(); e.g. tmall selected and bond checked
                // gives "b2c,dpyhq".
                resetToPage();
                if (isChecked)
                {
                    if (!isApiData)
                    {
                        if (tmall_sort.isSelected())
                        {
                            shopTag = "b2c,dpyhq";
                        }else
                        {
                            shopTag = "dpyhq";
                        }
                        dpyhq = "1";
                    }else
                    {
                        dpyhq = "1";
                    }

                }else
                {
                    if (!isApiData)
                    {
                        if (tmall_sort.isSelected())
                        {
                            shopTag = "b2c";
                        }else
                        {
                            shopTag = "";
                        }
                        dpyhq = "0";
                    }else
                    {
                        dpyhq = "0";
                    }
                }

                if (!isApiData)
                {
                    getSeekList(2);
                }else
                {
                    getSeekApiData(2);
                }
                break;

            //切换列表
            case R.id.switchover_list:
                // Switching layout reloads with type 0 so a new adapter is built for the chosen
                // layout, since SeekListAdapter takes the list flag at construction.
                if (!isApiData)
                {
                    resetToPage();
                    getSeekList(0);
                }else
                {
                    // Reset so the type 0 request asks for page 1.
                    toApiPage = 0;
                    getSeekApiData(0);
                }
                break;

        }
    }

    /***
     * 重置页码
     */
    private void resetToPage()
    {
        // Only the token path uses this counter; the API path tracks toApiPage separately.
        if (toPage != 1) toPage = 1;
    }

    /***
     * 使用cookie
     */
    private void Cookie(final String url)
    {
        // The response object is not read; only whether a token is now in persistentCookieStore
        // decides: a token leads to getSeekList, no token or a failed request switches to the API
        // source for good.
        DataManager.getInstance().getTBCookie(new IHttpResponseListener<TBCookieInfo>() {

            @Override
            public void onSuccess(TBCookieInfo response) {
                if (TextUtils.isEmpty(persistentCookieStore.getTBtoken()))
                {
                    isApiData = true;
                    getSeekApiData(0);
                }else
                {
                    getSeekList(0);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                isApiData = true;
                getSeekApiData(0);
            }
        });
    }

    /***
     * 排序
     */
    private void urlContains(String str)
    {
        // Callers reset toPage first; the reload uses type 2 so the existing list is replaced and
        // scrolled to the top.
        sortType = str;
        getSeekList(2);
    }

    /***
     * 恢复
     */
    private void restore()
    {
        // tmall_sort is not touched because it is a filter that combines with any sort, not one of
        // the exclusive sort tabs.
        synthesize_sort
                .setTextColor(ContextCompat.getColor(this, R.color.mSignificant_text));
        sales_sort.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_text));
        price_sort.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_text));
        price_sort.setSelected(false);
    }

    /***
     * 获取搜索列表信息
     */
    private void getSeekList(final int type)
    {
        // Sends keyword, token, page, sort, shop tag, bond flag and trimmed price bounds; type
        // says how results are merged: 0 a new adapter, 1 appended, 2 replacing the current items.
        DataManager.getInstance().getTBSearchListFromTB
                (this.crux, persistentCookieStore.getTBtoken(),
                        String.valueOf(toPage), this.sortType, this.shopTag, dpyhq,
                        startPrice.getText().toString().trim(), endPrice
                                .getText().toString().trim(), new IHttpResponseListener<SeekListInfo>() {

                    @Override
                    public void onSuccess(SeekListInfo response) {
                        // Any reply, full or empty, ends the loading animation.
                        mItemLoadingImage.stopRotationAnimation();
                        if (response != null && response.data != null && response.data.pageList
                                != null && response.data.pageList
                                .size
                                        () != 0)
                        {
                            //切换列表和网格显示
                            if (switchover_list.isChecked())
                            {
                                mGridView.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                no_data.setVisibility(View.GONE);
                            }else
                            {
                                mListView.setVisibility(View.GONE);
                                mGridView.setVisibility(View.VISIBLE);
                                no_data.setVisibility(View.GONE);
                            }
                            if (type == 0)
                            {
                                setAdapter(response); //初始化数据
                                mItemLoadingImage.stopRotationAnimation();
                            }else if (type == 1)
                            {
                                // The adapter can still be null when the first load found nothing,
                                // so paging or a reload then creates it instead.
                                if (adapter == null)
                                {
                                    setAdapter(response); //初始化数据
                                }else
                                {
                                    adapter.add(response.data.pageList);
                                }
                            }else
                            {
                                if (adapter == null)
                                {
                                    setAdapter(response); //初始化数据
                                }else
                                {
                                    adapter.clearAdd(response.data.pageList);
                                }
                                // Both views are scrolled to the top because either one may be
                                // showing.
                                mGridView.setSelection(0);
                                mListView.setSelection(0);
                            }
                        }else
                        {
                            // Empty result: type 1 means the last page was passed and stops
                            // paging; type 0 either retries with a filtered keyword or switches to
                            // the API source; type 2 shows the empty state.
                            if (type == 1)
                            {
                                ToastUtil.showToast(SeekTBActivity.this, "没有更多的数据了");
                                isSuperUpload = false;
                            }else if (type == 0)
                            {
                                // A retry with a filtered keyword happens only when the reply
                                // message starts with the given prefix and fewer than two retries
                                // have been made.
                                if (response != null && response.info != null && response
                                        .info.message != null && response
                                        .info.message
                                        .startsWith("根据相关法律法规和政策") && isFiltration < 2)
                                {
                                    filtrationWord();
                                }else
                                {
                                    isApiData = true; //转换api数据格式并访问
                                    getSeekApiData(0);
                                }
                            }else
                            {
                                // While paging is still allowed the empty view is shown; otherwise
                                // CutList rebuilds the adapter from this empty reply.
                                if (isSuperUpload)
                                {
                                    noData();
                                }else
                                {
                                    CutList(response);
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailed(Call call, Throwable throwable) {
                        mItemLoadingImage.stopRotationAnimation();
                        // A failure without a message loads API data without setting isApiData, so
                        // later user actions stay on the token path; a failure with a message
                        // shows an error.
                        if (TextUtils.isEmpty(throwable.getMessage()))
                        {
                            getSeekApiData(0);
                        }else
                        {
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication
                                    .sInstance.getString(R.string.connected_error));
                            // Rolls back the increment made by the scroll listener so the next
                            // scroll asks for the same page again.
                            if (type == 1)
                                toPage--;
                        }
                    }
                });
    }

    /***
     * 进入商品详情
     */
    private void startCommodityDetail(int i)
    {
        // The index is a position in the adapter's current pageList, so it must match the order
        // the adapter shows; the item's fields are passed to CommodityDetail with a final false
        // flag.
        SeekListInfo info = adapter.getData();
        CommodityDetail.actionStart(this, info.data.pageList.get(i).pictUrl, info
                .data.pageList.get(i).title, info.data.pageList
                .get(i).zkPrice, String.valueOf(info.data.pageList.get(i).biz30day),
                info.data.pageList
                        .get(i).couponAmount,
                info.data.pageList.get(i).auctionId, info.data.pageList
                        .get(i).shopTitle, info.data.pageList.get(i).fanli_je, false);
    }

    /***
     * 打开网页搜索并关闭当前页面
     */
    private void webView()
    {
        // Without an encoded keyword no URL can be built, so only a toast is shown and the screen
        // stays open.
        if (encodeCrux == null)
        {
            ToastUtil.showToast(this, "crux_code_null");
            return;
        }

        // The URL carries UID from the base class and the encoded keyword.
        X5WebViewActivity.startAction(this, "http://www.mall-portal.example/goShoping.php?id=" +
                "6&unid=" + UID + "&pid=" + encodeCrux);
        // Finishing means back leaves the search flow instead of returning to an empty result
        // screen.
        finish();
    }

    /***
     * 从api获取搜索列表信息
     */
    private void getSeekApiData(final int type)
    {
        // Parameters are held in a TreeMap, so they are kept in key order.
        Map<String, String> map = new TreeMap<String, String>();
        // Type 2 restarts from page 1; types 0 and 1 continue from the current counter.
        if (type == 2)
        {
            toApiPage = 0;
        }
        // Pre-increment: with toApiPage at 0 this sends "1" and stores 1, and the next scroll
        // sends "2".
        map.put("toPage", String.valueOf(++toApiPage));
        map.put("q", crux);
        map.put("sortType", sortType);
        map.put("dpyhq", dpyhq);
        // Each API page asks for 10 items.
        map.put("perPageSize", "10");
        map.put("startPrice", !TextUtils.isEmpty(startPrice.getText()) ? startPrice
                .getText()
                .toString() : "");
        map.put("endPrice", !TextUtils.isEmpty(endPrice.getText()) ? endPrice.getText()
                .toString() : "");

        DataManager.getInstance().getTBSearchList(map, new IHttpResponseListener<SeekListInfo>() {

            @Override
            public void onSuccess(SeekListInfo response) {
                // Any code other than 200, or a failed request, turns the rebate display off and
                // leaves for the web page.
                if (response.code == 200)
                {
                    // The global rebate display is on only when the reply has data with if_see
                    // equal to 1.
                    MainApplication.sInstance.setShowTbFanli(response.data != null
                            && response.data.if_see == 1 ? true : false);

                    // The non-empty branch mirrors getSeekList: the view follows the layout toggle
                    // and the type picks create, append or replace.
                    if (response.data != null && response.data.pageList != null && response
                            .data.pageList.size() != 0)
                    {
                        //切换列表和网格显示
                        if (switchover_list.isChecked())
                        {
                            mGridView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        }else
                        {
                            mListView.setVisibility(View.GONE);
                            mGridView.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        }
                        if (type == 0)
                        {
                            // Only the first load stops the loading animation on this path.
                            setAdapter(response); //初始化数据
                            mItemLoadingImage.stopRotationAnimation();
                        }else if (type == 1)
                        {
                            if (adapter == null)
                            {
                                setAdapter(response); //初始化数据
                            }else
                            {
                                adapter.add(response.data.pageList);
                            }
                        }else
                        {
                            if (adapter == null)
                            {
                                setAdapter(response); //初始化数据
                            }else
                            {
                                adapter.clearAdd(response.data.pageList);
                            }
                            mGridView.setSelection(0);
                            mListView.setSelection(0);
                        }
                    }else
                    {
                        // Empty result: type 1 stops paging, type 0 may retry with a filtered
                        // keyword, type 2 shows the empty view or rebuilds the adapter.
                        if (type == 1)
                        {
                            ToastUtil.showToast(SeekTBActivity.this, "没有更多的数据了");
                            isSuperUpload = false;
                        }else if (type == 0)
                        {
                            // After two retries, or after the -20004 reply set the counter to 3,
                            // an empty first load gets no further retry.
                            if (isFiltration < 2)
                            {
                                filtrationWord();
                            }
                        }else
                        {
                            if (isSuperUpload)
                            {
                                noData();
                            }else
                            {
                                CutList(response);
                            }
                        }
                    }
                }else
                {
                    MainApplication.sInstance.setShowTbFanli(false);
                    webView();
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                MainApplication.sInstance.setShowTbFanli(false);
                webView();
            }
        });

    }

    /***
     * 过滤违禁关键字后重新搜索
     */
    private void filtrationWord()
    {
        // The keyword is sent under "kw"; on code 200 the returned string replaces crux and
        // encodeCrux before the search restarts.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("kw", crux);

        DataManager.getInstance().filterForbidWord(map, new IHttpResponseListener<BasicInfo>() {

            @Override
            public void onSuccess(BasicInfo response) {
                if (response.code == 200)
                {
                    crux = response.data;
                    try
                    {
                        encodeCrux = URLEncoder.encode(crux, "utf-8");
                    } catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                    // On the API path the page counter is reset and page 1 loaded; on the token
                    // path initConfiguration checks the token's freshness again before loading.
                    if (isApiData)
                    {
                        toApiPage = 0;
                        getSeekApiData(0);
                    }else
                    {
                        initConfiguration();
                    }
                    // Each successful filter counts toward the limit of two retries checked by
                    // both loaders.
                    isFiltration++;
                }else if (response.code == -20004)
                {
                    // Code -20004 leaves for the web page, and the counter set to 3 keeps both
                    // loaders from retrying.
                    webView();
                    isFiltration = 3;
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                // A failed filter request only shows a toast; the search is not restarted.
                ToastUtil.showToast(MainApplication.sInstance, MainApplication
                        .sInstance.getString(R.string.connected_error));
            }
        });
    }

    /***
     * 处理无数据状态
     */
    private void noData()
    {
        // Hides both result views and ends the loading animation so only the empty message shows.
        mGridView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        no_data.setVisibility(View.VISIBLE);
        mItemLoadingImage.stopRotationAnimation();
    }

    /***
     * 设置适配器
     */
    private void setAdapter(SeekListInfo adapterList)
    {
        // A fresh adapter is built with the current layout flag and attached to the visible view
        // only; the hidden view keeps whatever adapter it had.
        adapter = new SeekListAdapter
                (this, adapterList, switchover_list.isChecked(),
                        mesh, options);
        if (switchover_list.isChecked())
        {
            mListView.setAdapter(adapter); //图片和记录
        }else
        {
            mGridView.setAdapter(adapter); //图片
        }
    }

    /***
     * 切换适配器
     */
    private void CutList(SeekListInfo adapterList)
    {
        // Like setAdapter, but also sets which view is visible, because it is reached from the
        // empty-result branch where visibility was not updated.
        adapter = new SeekListAdapter
                (this, adapterList, switchover_list.isChecked(),
                        mesh, options);
        if (switchover_list.isChecked())
        {
            mGridView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setAdapter(adapter); //图片和记录
        }else
        {
            mListView.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            mGridView.setAdapter(adapter); //图片

        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the loading animation when the screen is destroyed, since a reply may not have
        // arrived to stop it.
        mItemLoadingImage.stopRotationAnimation();

    }

}
