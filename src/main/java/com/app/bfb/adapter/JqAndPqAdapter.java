/*
 * Shows CommodityInfo2.Data.items as product cards in a RecyclerView, filling each card's image,
 * title, prices, sales text and rebate according to the item's laiyuan value. The adapter holds
 * the list, the image options, the mesh flag and the operate listener. onCreateViewHolder passes
 * all of these into each new ViewHolder, so setOnItemOperateListener must run before holders are
 * created or those holders keep a null listener. onBindViewHolder hands the item at a position to
 * ViewHolder.bindData. bindData records the position and item so that taps on the root or share
 * icon can report them back through the listener.
 */
package com.app.bfb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.entites.CommodityInfo2;
import com.app.bfb.listeners.OnItemClickListener;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class JqAndPqAdapter extends RecyclerView.Adapter<JqAndPqAdapter.ViewHolder> {
    private Context mContext;
    private List<CommodityInfo2.Data.items> mData;
    private DisplayImageOptions options;
    private boolean mesh;
    private final String startImg = "1";

    /**
     * The list is stored as given, so later changes the caller makes to it appear here once the
     * RecyclerView is notified.
     */
    public JqAndPqAdapter(List<CommodityInfo2.Data.items> data, Context context, DisplayImageOptions options, boolean mesh) {
        mData = data;
        mContext = context;
        this.options = options;
        this.mesh = mesh;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the change to be drawn.
     */
    public void setData(List<CommodityInfo2.Data.items> data) {
        mData = data;
    }

    /**
     * Empties the stored list in place, which also empties the caller's list if it was the one
     * passed in; it fails on a null list, while getItemCount treats null as empty.
     */
    public void clearData() {
        this.mData.clear();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is copied into the holder here, so a listener set later only reaches
        // holders created after that.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_commodity, parent, false), mContext, options, mesh, mOnItemOperateListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can be attached before data arrives.
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Context mContext;
        @BindView(R.id.iv_img)
        ImageView iv_img;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_coupon_price)
        TextView tvCouponPrice;
        @BindView(R.id.ll_coupon)
        View llCoupon;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_original_price)
        TextView tvOriginalPrice;
        @BindView(R.id.shop_tv)
        TextView shop_tv;
        @BindView(R.id.statistics_tv)
        TextView statistics_tv;
        @BindView(R.id.iv_share)
        ImageView ivShare;
        @BindView(R.id.tv_share_gain)
        TextView tvShareGain;
        /**
         * Item and position from the last bindData call; onClick reports these, so they must be
         * refreshed on every bind.
         */
        private CommodityInfo2.Data.items mData;
        private int mPosition;
        private DisplayImageOptions options;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        private OnItemOperateListener mOnItemOperateListener;
        private boolean mesh;

        public ViewHolder(View view, Context context, DisplayImageOptions options, boolean mesh, OnItemOperateListener onItemOperateListener) {
            super(view);
            mContext = context;
            this.options = options;
            this.mesh = mesh;
            this.mOnItemOperateListener = onItemOperateListener;
            ButterKnife.bind(this, view);
        }

        /**
         * Holders are reused, so each branch sets the visibility of the coupon, the original price
         * and tvShareGain, and a recycled card does not keep the previous item's state.
         */
        public void bindData(int position, CommodityInfo2.Data.items data) {
            mPosition = position;
            mData = data;
            // Removes the highlight markup from the item itself, so later binds of the same item
            // skip the replace; for example "<span class=H>cup</span> lid" becomes "cup lid".
            if (data.title.contains("span class=")) {
                data.title = data.title.replaceAll("<span class=H>|</span>", "");
            }
            tv_name.setText(Util.getImageSpanTitle(data.title, data.laiyuan, tv_name));
            tvCouponPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(data.quan_price))));
            tvPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(data.quanhoujia))));

            // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
            // strike-through.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvOriginalPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(data.price))));
            // A zero coupon hides the coupon block and the struck-out original price; compareTo
            // ignores scale, so 0 and 0.00 both count as zero. INVISIBLE keeps their space so the
            // card does not change height.
            if (new BigDecimal(data.quan_price).compareTo(BigDecimal.ZERO) == 0) {
                llCoupon.setVisibility(View.INVISIBLE);
                tvOriginalPrice.setVisibility(View.INVISIBLE);
            } else {
                llCoupon.setVisibility(View.VISIBLE);
                tvOriginalPrice.setVisibility(View.VISIBLE);
            }
            // For laiyuan 2 and 3 the rebate goes into shop_tv in a fixed orange and tvShareGain
            // is hidden; any other value shows the shop nick and maybe a separate rebate line.
            if (data.laiyuan == 2) {
                statistics_tv.setText(String.format(mContext.getResources().getString(R.string.statistics), CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(data.sell, 2)))));
                shop_tv.setText(String.format(mContext.getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(data.fanli_je)));
                shop_tv.setTextColor(Color.parseColor("#E8541E"));
                // Images for these sources are loaded from the URL unchanged, with no size suffix.
                ImageLoader.getInstance().displayImage(data.img, iv_img, options);
                FadeInBitmapDisplayer.animate(iv_img, 2000);
                tvShareGain.setVisibility(View.GONE);
            } else if (data.laiyuan == 3) {
                ImageLoader.getInstance().displayImage(data.img, iv_img, options);
                FadeInBitmapDisplayer.animate(iv_img, 2000);
                statistics_tv.setText(String.format(mContext.getResources().getString(R.string.PT_statistics), CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(data.sell, 2)))));

                shop_tv.setText(String.format(mContext.getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(data.fanli_je)));
                shop_tv.setTextColor(Color.parseColor("#E8541E"));
                tvShareGain.setVisibility(View.GONE);
            } else {
                statistics_tv.setText(String.format(mContext.getString(R.string.statistics), CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(data.sell, 2)))));
                shop_tv.setText(data.nick);
                // The rebate line appears only when the app-wide switch is on and fanli_je is
                // non-empty and not zero; for example "0.00" compares equal to zero and stays
                // hidden.
                if (MainApplication.sInstance.isShowTbFanli()) {
                    if (!TextUtils.isEmpty(data.fanli_je) && new BigDecimal(data.fanli_je).compareTo(BigDecimal.ZERO) != 0) {
                        tvShareGain.setVisibility(View.VISIBLE);
                        tvShareGain.setText(String.format(MainApplication.sInstance.getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(data.fanli_je)));
                    } else {
                        tvShareGain.setVisibility(View.GONE);
                    }
                } else {
                    tvShareGain.setVisibility(View.GONE);
                }

                // Images from this host are used as-is, others get a size suffix
                if (!data.img.startsWith("https://img-host.example/")) {
                    // The suffix is appended to the URL as given: mesh picks the 310x310 size,
                    // otherwise 220x220.
                    if (mesh) {
                        ImageLoader.getInstance().displayImage(data.img + "_310x310.jpg", iv_img, options);
                    } else {
                        ImageLoader.getInstance().displayImage(data.img + "_220x220.jpg", iv_img, options);
                    }
                } else {
                    ImageLoader.getInstance().displayImage(data.img, iv_img, options);
                }
                FadeInBitmapDisplayer.animate(iv_img, 2000);
            }

        }

        /**
         * Bound to both the root and the share icon; the listener may be null, and then taps do
         * nothing.
         */
        @OnClick({R.id.root, R.id.iv_share})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_share:
                    if (mOnItemOperateListener != null) {
                        mOnItemOperateListener.onShare(mPosition, mData);
                    }
                    break;
                // Any id other than the share icon, in practice the root, counts as an item click.
                default:
                    if (mOnItemOperateListener != null) {
                        mOnItemOperateListener.onItemClick(mPosition, mData);
                    }
                    break;
            }
        }


        private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
            final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    ImageView imageView = (ImageView) view;
                    boolean firstDisplay = !displayedImages.contains(imageUri);
                    if (firstDisplay) {
                        FadeInBitmapDisplayer.animate(imageView, 2000);
                        displayedImages.add(imageUri);
                    }
                }
            }
        }

    }

    /**
     * Read only when holders are created in onCreateViewHolder.
     */
    private OnItemOperateListener mOnItemOperateListener;

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
        mOnItemOperateListener = onItemOperateListener;
    }

    /**
     * Adds a share callback to the item click callback; holders call both with the last bound
     * position and item.
     */
    public interface OnItemOperateListener<T> extends OnItemClickListener<T> {
        void onShare(int position, T data);
    }
}
