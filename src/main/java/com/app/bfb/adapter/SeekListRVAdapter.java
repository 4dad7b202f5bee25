/*
 * Shows search-result goods in a RecyclerView grid, one seek_gridview_style item per entry in
 * seekRealInfo.data.pageList. Callers feed pages through add, which appends, or through clearAdd,
 * which replaces the list contents. Both adopt the incoming object when none is held yet, and
 * neither notifies the RecyclerView, so the caller must trigger the refresh. Each ViewHolder's
 * bindData normalises the entry's image URL and title in place and then fills the image, title,
 * shop, monthly sales and coupon price views. Taps on an item report the bound position through
 * the OnItemClickListener.
 */
package com.app.bfb.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.R;
import com.app.bfb.entites.SeekListInfo;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 找一找页面适配器
 */
public class SeekListRVAdapter extends RecyclerView.Adapter<SeekListRVAdapter.ViewHolder> {
    private String urlStarts = "http:";
    private Context mContext;
    private Boolean aBoolean;
    private SeekListInfo seekRealInfo;
    /**
     * Chooses the thumbnail size in bindData: true requests the 310x310 variant and false the
     * 220x220 one.
     */
    private Boolean isWIFI;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private OnItemClickListener mOnItemClickListener;

    public SeekListRVAdapter(Context mContext, SeekListInfo seekRealInfo, Boolean aBoolean, Boolean isWIFI, ImageLoader imageLoader, DisplayImageOptions options) {
        this.mContext = mContext;
        this.aBoolean = aBoolean;
        this.seekRealInfo = seekRealInfo;
        this.isWIFI = isWIFI;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    /**
     * Leaves seekRealInfo null, so getItemCount reports 0 until add or clearAdd supplies data.
     */
    public SeekListRVAdapter(Context mContext, boolean aBoolean, boolean isWIFI, ImageLoader imageLoader, DisplayImageOptions options) {
        this.mContext = mContext;
        this.aBoolean = aBoolean;
        this.isWIFI = isWIFI;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    /***
     * 追加在原有数据上
     *
     * @param seekRealInfo
     */
    public void add(SeekListInfo seekRealInfo) {
        // Only the incoming pageList entries are copied into the held list; the rest of the passed
        // object is not kept.
        if (this.seekRealInfo != null) {
            this.seekRealInfo.data.pageList.addAll(seekRealInfo.data.pageList);
        } else {
            this.seekRealInfo = seekRealInfo;
        }
    }

    /**
     * Keeps the same held list instance and swaps its contents, so a result set that starts over
     * replaces the old items instead of extending them.
     */
    public void clearAdd(SeekListInfo seekRealInfo) {
        if (this.seekRealInfo != null) {
            this.seekRealInfo.data.pageList.clear();
            this.seekRealInfo.data.pageList.addAll(seekRealInfo.data.pageList);
        } else {
            this.seekRealInfo = seekRealInfo;
        }
    }

    public SeekListInfo getData() {
        return seekRealInfo;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.seek_gridview_style, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Assumes seekRealInfo is set, which holds whenever getItemCount has returned a positive
        // count.
        holder.bindData(position, seekRealInfo.data.pageList.get(position));
    }

    @Override
    public int getItemCount() {
        // Checks both the holder object and its list, so an adapter built without data shows an
        // empty grid.
        return seekRealInfo != null && seekRealInfo.data.pageList != null ? seekRealInfo.data.pageList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title_img)
        ImageView titleImg;
        @BindView(R.id.title_text)
        TextView titleText;
        @BindView(R.id.price_favorable)
        TextView priceFavorable;
        @BindView(R.id.discount_coupon)
        LinearLayout discountCoupon;
        @BindView(R.id.zkPrice)
        TextView zkPrice;
        @BindView(R.id.shopTitle)
        TextView shopTitle;
        @BindView(R.id.biz30day)
        TextView biz30day;
        /**
         * Saved at bind time so that onClick reports the row this holder currently shows.
         */
        private int mPosition;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


        public void bindData(int position, SeekListInfo.data.pageList pageList) {
            mPosition = position;
            //如果图片链接没有带http 自己拼上
            if (!pageList.pictUrl.startsWith("http")) {
                pageList.pictUrl = urlStarts.concat(pageList.pictUrl);
            }
            //如果是这个地址的图片 不进行规格获取
            if (!pageList.pictUrl.startsWith("https://robot.shop-images.example/")) {
                if (isWIFI) {
                    imageLoader.displayImage(pageList.pictUrl + "_310x310.jpg", titleImg, options);
                } else {
                    imageLoader.displayImage(pageList.pictUrl + "_220x220.jpg", titleImg, options);
                }
            } else {
                imageLoader.displayImage(pageList.pictUrl, titleImg, options);
            }
            shopTitle.setText(pageList.shopTitle);
            // The sales count passes through CalculateUtil.conversion with 2 and then
            // subZeroAndDot before it is put into the statistics string.
            biz30day.setText(String.format(mContext.getResources().getString(R.string.statistics), CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(pageList.biz30day, 2)))));//月销量
            //替换标红的span标签
            if (pageList.title.contains("span class=")) {
                // Removes the highlight span markup around matched words and stores the cleaned
                // title back into the entry.
                pageList.title = pageList.title.replaceAll("<span class=H>|</span>", "");
            }
            //userType为1时在标题前添加logo
            if (pageList.userType.equals("1")) {
                // The drawable's resource id goes into the img src so that the ImageGetter below
                // can turn it back into an int with Integer.parseInt and load that drawable at
                // 16dp square.
                String thumbImg = "<img src='" + R.drawable.icon_official + "'/>" + pageList.title.replaceAll("amp;", "");
                titleText.setText(Html.fromHtml(thumbImg, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String s) {
                        int rId = Integer.parseInt(s);
                        Drawable drawable = mContext.getResources().getDrawable(rId);
                        drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 16),
                                ScreenUtils.dip2px(mContext, 16));
                        return drawable;
                    }
                }, null));
            } else {
                titleText.setText(pageList.title.replaceAll("amp;", ""));
            }

            // With no coupon, the coupon block is hidden and the price moves to the left edge;
            // otherwise both are shown with the price on the right.
            if (pageList.couponAmount == 0) {
                discountCoupon.setVisibility(View.GONE);
                zkPrice.setGravity(Gravity.LEFT);
            } else {
                discountCoupon.setVisibility(View.VISIBLE);
                zkPrice.setGravity(Gravity.RIGHT);
            }
            priceFavorable.setText(String.format(mContext.getString(R.string.Rmb), String.valueOf(pageList.couponAmount)));//优惠券金额
            // Shows the coupon-reduced price from CalculateUtil.subtract of zkPrice and
            // couponAmount, formatted by round2AndSubZeroAndDot into the Rmb string.
            zkPrice.setText(String.format(mContext.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(CalculateUtil.subtract(pageList.zkPrice, pageList.couponAmount)))));//券后价
        }

        @OnClick(R.id.ll)
        public void onClick(View view) {
            // Clicks that arrive before a listener is set are ignored.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mPosition);
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
