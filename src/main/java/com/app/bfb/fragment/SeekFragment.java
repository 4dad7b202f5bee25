/*
 * Provides the search landing page: a list whose header holds a clipboard search hint, the saved
 * search history tags, and either hot search keywords or a guess-you-like label, with
 * guess-you-like products as the list rows. The arguments pick the mode at creation (form 100
 * loads products, any other value loads hot keywords). setForm switches the mode later and uses
 * the two finish flags to skip a request whose data already arrived. History is reloaded from
 * DataManager on each resume, and taps on a tag or on the hint are handed to the host through
 * OnSearchListener. Sharing a product chains a share-link request and an image request before the
 * share screen opens.
 */
package com.app.bfb.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.CommodityDetail;
import com.app.bfb.activity.ShareCommodityActivity;
import com.app.bfb.adapter.SeekAdapter;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.dialog.HintDialog;
import com.app.bfb.entites.CommodityInfo;
import com.app.bfb.entites.SeekRealInfo;
import com.app.bfb.entites.ShareInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.entites.TaoImgInfo;
import com.app.bfb.util.ClipboardUtil;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;
import com.app.bfb.view.flow.FlowTagLayout;
import com.app.bfb.view.flow.OnTagClickListener;
import com.app.bfb.view.flow.TagAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class SeekFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the arguments; only the value 1 sends the analytics events below.
     */
    private int TAG;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * These header views are not bound by Butter Knife: they live in the header layout and are
     * looked up in initRecyclerView, so they stay null until onViewCreated runs.
     */
    TextView mHint;
    LinearLayout mLlSeekHistory, mLlSeekHot;
    FlowTagLayout mFlowTagLayoutHistory, mFlowTagLayoutHot;
    TextView mTvGuessLike;
    @BindView(R.id.top_btn)
    ImageView mTopBtn;
    /**
     * Page mode: 100 shows guess-you-like products, and any other value shows hot keywords with an
     * empty product list.
     */
    private int mForm;

    private HintDialog mHintDialog;
    private TagAdapter mAdapterHistory, mAdapterHot;

    private List<String> mListHistory = new ArrayList<>();
    private List<String> mListHot = new ArrayList<>();
    /**
     * Passed to SeekAdapter at construction and refilled in place on each guess-you-like success.
     */
    private List<CommodityInfo.data.items> mData = new ArrayList<>();

    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    private SeekAdapter mSeekAdapter;

    private OnSearchListener mOnSearchListener;

    Unbinder unbinder;

    /**
     * Set only at the end of onViewCreated, so setUserVisibleHint refreshes only once the header
     * views exist.
     */
    private boolean mIsViewCreate;
    /**
     * These two flags record that guess-you-like or hot data arrived with code 200, which lets
     * setForm skip a repeat request.
     */
    private boolean mIsGuessLikeDataFinish;
    private boolean mIsHotDataFinish;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are read with no null check on the arguments, so the host must supply a
        // Bundle; a missing key reads as 0.
        mForm = getArguments().getInt("form");
        TAG = getArguments().getInt("TAG");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seek, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header and adapters must exist before either request starts, because both callbacks
        // update objects built here.
        initRecyclerView();
        if (mForm == 100) {
            getGuessLikeData();
        } else {
            getHotData();
        }
        mIsViewCreate = true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // History is reloaded on each resume so the tags match the stored records whenever the
        // page comes back.
        getHistoryData();
        // Only the first clipboard item is read: non-empty text becomes the hint and empty text
        // hides it, while a clipboard with no clip leaves the hint as it was.
        ClipboardManager mClipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (mClipboardManager.hasPrimaryClip()) {
            ClipData clipData = mClipboardManager.getPrimaryClip();
            if (clipData != null) {
                CharSequence text = clipData.getItemAt(0).getText();
                if (!TextUtils.isEmpty(text)) {
                    // The hint string is formatted with the copied text; for example, copying
                    // shoes fills the format's placeholder with shoes.
                    mHint.setText(String.format(getString(R.string.once_seek_hint), text.toString()));
                    mHint.setVisibility(View.VISIBLE);
                } else {
                    mHint.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lets a page inside a pager refresh its history and clipboard hint when it becomes
        // visible, but only after the view exists, because onResume touches header views.
        if (getUserVisibleHint() && mIsViewCreate) {
            onResume();
        }
    }

    @Override
    @OnClick(R.id.top_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hint:
                mHint.setVisibility(View.GONE);
                // The clipboard is overwritten with an empty string so the same text is not
                // offered again on the next resume.
                ClipboardUtil.copy(mContext, "");
                if (mOnSearchListener != null) {
                    // Every 搜索: occurrence is removed from the shown hint so that only the
                    // surrounding text is passed on as the query.
                    mOnSearchListener.onSearch(mHint.getText().toString().replaceAll("搜索:", ""));
                }
                break;
            case R.id.iv_clear:
                // The dialog is built once and reused. Its confirm handler deletes the stored
                // records, empties the tag adapter and hides the history block.
                if (mHintDialog == null) {
                    mHintDialog = new HintDialog(getContext(), 2, getString(R.string.if_clear_history), new HintDialog.OperateListener() {
                        @Override
                        public void onConfirm() {
                            mHintDialog.dismiss();
                            deleteData();
                            mAdapterHistory.notifyDataSetChanged();
                            mLlSeekHistory.setVisibility(View.GONE);
                            if(TAG == 1){
                                MobEventUtil.MobEvent("new_seek_antistop", "delete_history", "count");
                            }
                        }

                        @Override
                        public void onCancel() {
                            mHintDialog.dismiss();
                        }
                    }).setConfirmText(R.string.ok);
                }
                mHintDialog.show();
                break;
            case R.id.top_btn:
                toTop();
                break;
            default:
                break;
        }
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View layoutHistory = LayoutInflater.from(getContext()).inflate(R.layout.item_seek_head_history_hot, mRecyclerView, false);
        mHint = layoutHistory.findViewById(R.id.hint);
        mFlowTagLayoutHistory = layoutHistory.findViewById(R.id.flowTagLayout_history);
        mLlSeekHistory = layoutHistory.findViewById(R.id.ll_seek_history);
        mFlowTagLayoutHot = layoutHistory.findViewById(R.id.flowTagLayout_hot);
        mLlSeekHot = layoutHistory.findViewById(R.id.ll_seek_hot);
        mTvGuessLike = layoutHistory.findViewById(R.id.tv_guess_like);
        mHint.setOnClickListener(this);
        layoutHistory.findViewById(R.id.iv_clear).setOnClickListener(this);
        if (mForm == 100) {
            mTvGuessLike.setVisibility(View.VISIBLE);
            mLlSeekHot.setVisibility(View.GONE);
        } else {
            mTvGuessLike.setVisibility(View.GONE);
            mLlSeekHot.setVisibility(View.VISIBLE);
        }
        mAdapterHistory = new TagAdapter(getContext());
        mFlowTagLayoutHistory.setAdapter(mAdapterHistory);
        mFlowTagLayoutHistory.setOnTagClickListener(new OnTagClickListener() {

            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // The tag view is rebuilt from the adapter to read the keyword stored as its tag;
                // the clicked view argument goes unused.
                View tagView = parent.getAdapter().getView(position, null, null);
                String key = (String) tagView.getTag();
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearch(key);
                }
            }
        });
        mAdapterHot = new TagAdapter(getContext());
        mFlowTagLayoutHot.setAdapter(mAdapterHot);
        mFlowTagLayoutHot.setOnTagClickListener(new OnTagClickListener() {

            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                View tagView = parent.getAdapter().getView(position, null, null);
                String key = (String) tagView.getTag();
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearch(key);
                }
                if(TAG == 1){
                    MobEventUtil.MobEvent("new_seek_antistop", "hot_seek", "count");
                }
            }
        });

        // The last argument is true only when Util.getAPNType returns 1.
        mSeekAdapter = new SeekAdapter(mData, getContext(), mForm, MainApplication.getImageLoaderOptionsWithoutDisplayer(R.mipmap.img_holder_square), Util.getAPNType(mContext) == 1);
        mSeekAdapter.setOnItemOperateListener(new SeekAdapter.OnItemOperateListener<CommodityInfo.data.items>() {
            @Override
            public void onShare(int position, CommodityInfo.data.items items) {
                getTBShareLink(items, "2");
            }

            @Override
            public void onItemClick(int position, CommodityInfo.data.items items) {
                CommodityDetail.actionStart(getActivity(), items.img, items.title, items.discount_price, String.valueOf(items.sell), items.price_jian, items.data_id, items.nick, items.fanli_je, false);
                if(TAG == 1){
                    // Logs the row as a 1-based number, so position 0 is sent as 1.
                    MobEventUtil.MobEvent("new_seek_antistop", "guess_you_link", String.valueOf(position + 1));
                }
            }
        });

        // Wrapping the adapter places the history/hot layout above the products as a header, so
        // list refreshes go through the wrapper.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(mSeekAdapter);
        mHeaderAndFooterWrapper.addHeaderView(layoutHistory);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The back-to-top button appears once the first visible position is 5 or more; the
                // header is position 0, so position 5 is the fifth product row.
                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (position >= 5) {
                    mTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Needs the view to be created first, because it touches header views, the adapter and the
     * wrapper.
     */
    public void setForm(int form) {
        this.mForm = form;
        if (mForm == 100) {
            mTvGuessLike.setVisibility(View.VISIBLE);
            // Reuses the products if guess-you-like already succeeded, and requests them
            // otherwise.
            if(mIsGuessLikeDataFinish){
                mSeekAdapter.setData(mData);
            }else{
                getGuessLikeData();
            }
            mLlSeekHot.setVisibility(View.GONE);
        } else {
            mTvGuessLike.setVisibility(View.GONE);
            // The adapter gets an empty list here, while mData keeps the fetched products for a
            // later switch back to mode 100.
            mSeekAdapter.setData(new ArrayList<>());
            mLlSeekHot.setVisibility(View.VISIBLE);
            if (!mIsHotDataFinish) getHotData();
        }
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    private void toTop() {
        // The running fling is stopped first so it cannot move the list again after the jump to
        // position 0.
        mRecyclerView.stopScroll();
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        mTopBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * 历史数据查询
     */
    private void getHistoryData() {
        // Both the list and the adapter are cleared before refilling, so repeated resumes do not
        // stack duplicate tags.
        clearAllData();
        mListHistory.addAll(DataManager.getInstance().getSeekRecordList());
        if (mListHistory.isEmpty()) {
            mLlSeekHistory.setVisibility(View.GONE);
        } else {
            mLlSeekHistory.setVisibility(View.VISIBLE);
            mAdapterHistory.onlyAddAll(mListHistory);
            mAdapterHistory.notifyDataSetChanged();
        }
    }

    /**
     * 猜你喜欢数据查询
     */
    private void getGuessLikeData() {
        DataManager.getInstance().getTBGuessLike(new IHttpResponseListener<CommodityInfo>() {
            @Override
            public void onSuccess(CommodityInfo response) {
                hud.dismiss();
               if (response.code == 200) {
                    // An if_see of 1 turns the rebate display on app-wide; any other code, or a
                    // network failure, turns it off.
                    MainApplication.sInstance.setShowTbFanli(response.data.if_see == 1);
                    mIsGuessLikeDataFinish = true;
                    // The shared list is cleared and refilled in place, and the wrapper is
                    // notified so that rows are offset past the header.
                    mData.clear();
                    mData.addAll(response.data.items);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
               }else{
                   MainApplication.sInstance.setShowTbFanli(false);
                   ToastUtil.showToast(MainApplication.sInstance, response.msg);
               }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                MainApplication.sInstance.setShowTbFanli(false);
            }
        });
    }

    /**
     * 热搜词查询(从服务器查询下载)
     */
    private void getHotData() {
        DataManager.getInstance().getHotSearchList(new IHttpResponseListener<SeekRealInfo>() {
            @Override
            public void onSuccess(SeekRealInfo response) {
                hud.dismiss();
                if (response.code == 200) {
                    mIsHotDataFinish = true;
                    // mListHot is cleared before the keywords are added, so a second success
                    // does not add duplicates; mIsHotDataFinish prevents the second call through
                    // setForm.
                    mListHot.clear();
                    // Only the keyword of each returned entry is kept.
                    for (int i = 0; i < response.data.query.size(); i++) {
                        mListHot.add(response.data.query.get(i).keyword);
                    }
                    mAdapterHot.onlyAddAll(mListHot);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, response.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
            }
        });
    }

    /**
     * 清空数据
     */
    private void clearAllData() {
        mListHistory.clear();
        mAdapterHistory.clear();
        mAdapterHistory.notifyDataSetChanged();
    }

    /**
     * 清空搜索记录
     */
    private void deleteData() {
        // Removes the stored records and then empties the in-memory list and the tag adapter; the
        // dialog's confirm handler then refreshes the adapter and hides the section.
        DataManager.getInstance().deleteAllSeekRecord();
        clearAllData();
    }

    /**
     * 搜索监听接口
     */
    public interface OnSearchListener {
        /**
         * Receives the keyword from a history or hot tag tap, or the hint text after a tap on the
         * hint.
         */
        void onSearch(String search);
    }

    /**
     * 保存搜索记录
     *
     * @param search 搜索词
     */
    public void saveHistory(String search) {
        // Skips empty keywords and keywords already stored, so this method adds no duplicate
        // records; after an insert, the tags are reloaded at once.
        if (!search.equals("") && !hasData(search)) {
            insertData(search);
            getHistoryData();
        }

    }

    /**
     * 查询是否已经存在
     *
     * @param tempName
     * @return boolean
     */
    private boolean hasData(String tempName) {
        // The lookup binds the keyword as a parameter, so it is compared as stored, quotes included.
        return DataManager.getInstance().hasSeekRecord(tempName);
    }

    /**
     * 插入数据库
     *
     * @param tempName
     */
    private void insertData(String tempName) {
        if (!TextUtils.isEmpty(tempName.replace("'", "''"))) {
            DataManager.getInstance().insertSeekRecord(tempName);
        }
    }


    /**
     * 分享
     *
     * @param data
     */
    private void getTBShareLink(final CommodityInfo.data.items data, String tag) {
        hud.show();
        // A TreeMap keeps the parameters sorted by key (for example coupon, then fanli_je, then
        // img), and numbers are sent as their String.valueOf text.
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("shopid", data.data_id);
        paramsMap.put("price", String.valueOf(data.discount_price));
        paramsMap.put("sale", String.valueOf(data.sell));
        paramsMap.put("coupon", String.valueOf(data.price_jian));
        paramsMap.put("shopTitle", data.nick);
        paramsMap.put("fanli_je", data.fanli_je);
        paramsMap.put("title", data.title);
        paramsMap.put("img", data.img);
        // The tag is 2 on the first attempt from onShare and 4 on the retry.
        paramsMap.put("tag", tag);
        DataManager.getInstance().getAuth_Command_ShareLink(paramsMap, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(final TaoCommandInfo response) {
                hud.dismiss();
                // On code 200, a second request fetches the product's images by data_id; the share
                // screen opens only when that also returns 200, using the link URL from this first
                // reply.
                if (response.code == 200) {

                            Map<String, String> map = new TreeMap<>();
                            map.put("pid", data.data_id);

                            DataManager.getInstance().getTaoImgInfo(map, new IHttpResponseListener<TaoImgInfo>() {
                                @Override
                                public void onSuccess(TaoImgInfo imgInfo) {
                                    hud.dismiss();
                                    if( imgInfo.code == 200){
                                        ArrayList<String> imgs = new ArrayList<String>(imgInfo.data.img);
                                        // The commodity type is passed as the text 1 and parsed
                                        // back into an int in startShare.
                                        startShare(imgs,data.img,data.title,data.discount_price, data.price_jian, String.valueOf(data.fanli_je), response.data.url, String.valueOf(1));
                                    }else{
                                        ToastUtil.showToast(MainApplication.sInstance, imgInfo.msg);
                                    }
                                }

                                @Override
                                public void onFailed(Call call, Throwable e) {
                                    hud.dismiss();
                                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                                }
                            });

                } else if((response.code == -10004 || response.code == -10005) && !"4".equals(tag)){
                    // 以 tag 4 重新请求
                    getTBShareLink(data,"4");
                }else{
                    // Reached for any other code, or for -10004/-10005 when the tag is already 4,
                    // so the retry with tag 4 happens at most once per share.
                    ToastUtil.showToast(MainApplication.sInstance, response.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private void startShare(ArrayList<String> pics,String poster_img,String title,double price,double coupon,String fanli,String url,String commodityType) {
        ShareInfo info = new ShareInfo();
        info.pics = pics;
        info.poster_img = poster_img;
        info.title = title;
        info.price = price;
        info.coupon = coupon;
        info.fanli = fanli;
        info.url = url;
        // commodityType must be numeric text, or parseInt throws NumberFormatException.
        info.commodityType = Integer.parseInt(commodityType);
        ShareCommodityActivity.startAction(getActivity(), info);
    }

    /**
     * The listener may be left unset: every call site checks it for null, so a tap then only does
     * its local work, such as hiding the hint or logging.
     */
    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.mOnSearchListener = onSearchListener;
    }

}
