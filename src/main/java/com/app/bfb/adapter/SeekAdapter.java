/*
 * Shows commodity search results in a RecyclerView, one layout_item_commodity row per item. The
 * adapter passes its image options, mesh flag and listener to each new holder. bindData fills the
 * row: image, title with a source badge, coupon, after-coupon price and struck-through original
 * price, then sales plus either a share-gain amount or the shop nick, depending on the form. The
 * form is read from the adapter whenever a row is bound. Row and share-icon clicks report the
 * position and item from the most recent bind to the OnItemOperateListener.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.entites.CommodityInfo;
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

public class SeekAdapter extends RecyclerView.Adapter<SeekAdapter.ViewHolder> {
    /**
     * May be null; getItemCount then reports an empty list.
     */
    private List<CommodityInfo.data.items> mData;
    private DisplayImageOptions options;
    private boolean mesh;
    private Context mContext;
    /**
     * ViewHolder is an inner class and has no form field of its own, so bindData reads this value
     * at every bind. Calling setForm therefore affects existing holders the next time they are
     * bound.
     */
    private int mForm;
    /**
     * Copied into each holder when it is created. Holders created before setOnItemOperateListener
     * keep the earlier listener, which may be null.
     */
    private OnItemOperateListener mOnItemOperateListener;

    public SeekAdapter(final List<CommodityInfo.data.items> mData, Context mContext, int form, DisplayImageOptions options,
                       boolean mesh) {
        this.mData = mData;
        this.mContext = mContext;
        this.mForm = form;
        this.options = options;
        this.mesh = mesh;
    }

    /**
     * Only replaces the reference; the caller must notify the adapter afterwards so the
     * RecyclerView re-reads the count and rows.
     */
    public void setData(List<CommodityInfo.data.items> data) {
        this.mData = data;
    }

    public void setForm(int form) {
        this.mForm = form;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_commodity,
                parent, false), mContext, mForm, options, mesh, mOnItemOperateListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
        this.mOnItemOperateListener = onItemOperateListener;
    }

    /**
     * Adds a share callback to the item click from OnItemClickListener; both receive the position
     * and item recorded at bind time.
     */
    public interface OnItemOperateListener<T> extends OnItemClickListener<T> {
        void onShare(int pos, T t);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_coupon_price)
        TextView tvCouponPrice;
        @BindView(R.id.ll_coupon)
        FrameLayout llCoupon;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_original_price)
        TextView tvOriginalPrice;
        @BindView(R.id.tv_share_gain)
        TextView tvShareGain;
        @BindView(R.id.iv_share)
        ImageView ivShare;
        @BindView(R.id.statistics_tv)
        TextView statisticsTv;
        @BindView(R.id.shop_tv)
        TextView shopTv;

        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        private Context mContext;
        private DisplayImageOptions options;
        private boolean mesh;
        private int mPosition;
        private CommodityInfo.data.items mData;
        private OnItemOperateListener mOnItemOperateListener;

        public ViewHolder(View itemView, Context context, int form, DisplayImageOptions options, boolean mesh,
                          OnItemOperateListener onItemOperateListener) {
            super(itemView);
            mContext = context;
            this.options = options;
            this.mesh = mesh;
            this.mOnItemOperateListener = onItemOperateListener;
            ButterKnife.bind(this, itemView);
        }

        public void bindData(int position, CommodityInfo.data.items data) {
            mPosition = position;
            mData = data;
            // Strips the highlight span tags and writes the result back into the item, so later
            // binds skip this step; e.g. "<span class=H>phone</span> case" becomes "phone case".
            if (data.title.contains("span class=")) {
                data.title = data.title.replaceAll("<span class=H>|</span>", "");
            }
            tvName.setText(Util.getImageSpanTitle(data.title, convertFormToLaiyuan(mForm), tvName));
            tvCouponPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb),
                    CalculateUtil.round2AndSubZeroAndDot(String.valueOf(data.price_jian))));
            tvPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb),
                    CalculateUtil.round2AndSubZeroAndDot(String.valueOf(data.quanhoujia))));
            tvOriginalPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginalPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb),
                    CalculateUtil.round2AndSubZeroAndDot(String.valueOf(data.discount_price))));
            // compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero. A zero coupon
            // hides the coupon badge and the original price with INVISIBLE, which keeps their
            // layout space so the row does not shift.
            if (new BigDecimal(data.price_jian).compareTo(BigDecimal.ZERO) == 0) {
                llCoupon.setVisibility(View.INVISIBLE);
                tvOriginalPrice.setVisibility(View.INVISIBLE);
            } else {
                llCoupon.setVisibility(View.VISIBLE);
                tvOriginalPrice.setVisibility(View.VISIBLE);
            }

            // Forms 400 and 500 load the image URL unchanged and put the share gain in shopTv in
            // orange, hiding tvShareGain. They differ only in the statistics string they use.
            if (mForm == 400) {
                ImageLoader.getInstance().displayImage(data.img, ivImg, options);
                // Starts a 2000 ms fade on the image view right after the load is requested,
                // whether or not the image comes from cache.
                FadeInBitmapDisplayer.animate(ivImg, 2000);
                statisticsTv.setText(String.format(mContext.getResources().getString(R.string.statistics),
                        CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(data.sell, 2)))));
                shopTv.setText(String.format(mContext.getString(R.string.share_gain),
                        CalculateUtil.round2AndSubZeroAndDot(data.fanli_je)));
                shopTv.setTextColor(Color.parseColor("#E8541E"));
                tvShareGain.setVisibility(View.GONE);
            } else if (mForm == 500) {
                ImageLoader.getInstance().displayImage(data.img, ivImg, options);
                FadeInBitmapDisplayer.animate(ivImg, 2000);
                statisticsTv.setText(String.format(mContext.getResources().getString(R.string.PT_statistics),
                        CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(data.sell, 2)))));
                shopTv.setText(String.format(mContext.getString(R.string.share_gain),
                        CalculateUtil.round2AndSubZeroAndDot(data.fanli_je)));
                shopTv.setTextColor(Color.parseColor("#E8541E"));
                tvShareGain.setVisibility(View.GONE);

            } else {
                if (!data.img.startsWith("https://robot.shop.example/")) {
                    if (mesh) {
                        ImageLoader.getInstance().displayImage(data.img + "_310x310.jpg", ivImg, options);
                    } else {
                        ImageLoader.getInstance().displayImage(data.img + "_220x220.jpg", ivImg, options);
                    }
                } else {
                    ImageLoader.getInstance().displayImage(data.img, ivImg, options);
                }
                FadeInBitmapDisplayer.animate(ivImg, 2000);
                statisticsTv.setText(String.format(mContext.getString(R.string.statistics),
                        CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(data.sell, 2)))));
                shopTv.setText(data.nick);
                // Every branch sets shopTv's color, so a recycled holder previously bound in
                // orange does not keep that color here.
                shopTv.setTextColor(MainApplication.sInstance.getResources().getColor(R.color.mUnimportant_text));
                // The share gain shows only when the app-wide flag is on and fanli_je is non-empty
                // and non-zero; "0.00" compares equal to ZERO and hides it.
                if (MainApplication.sInstance.isShowTbFanli()) {
                    if (!TextUtils.isEmpty(data.fanli_je) && new BigDecimal(data.fanli_je).compareTo(BigDecimal.ZERO) != 0) {
                        tvShareGain.setVisibility(View.VISIBLE);
                        tvShareGain.setText(String.format(MainApplication.sInstance.getString(R.string.share_gain),
                                CalculateUtil.round2AndSubZeroAndDot(data.fanli_je)));
                    } else {
                        tvShareGain.setVisibility(View.GONE);
                    }
                } else {
                    tvShareGain.setVisibility(View.GONE);
                }
            }
        }

        /**
         * mPosition and mData come from the last bindData, so if items move without a rebind the
         * listener gets the old position.
         */
        @OnClick({R.id.root, R.id.iv_share})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.root:
                    if (mOnItemOperateListener != null) {
                        mOnItemOperateListener.onItemClick(mPosition, mData);
                    }
                    break;
                case R.id.iv_share:
                    if (mOnItemOperateListener != null) {
                        mOnItemOperateListener.onShare(mPosition, mData);
                    }
                    break;

                default:
                    break;
            }
        }

        // Maps the list form to the source type used for the title badge
        private int convertFormToLaiyuan(int form) {
            if (form == 400) {
                return 2;
            } else if (form == 500) {
                return 3;
            } else {
                return 1;
            }
        }

        private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
            /**
             * Each holder creates its own listener instance, so the record of URIs already shown
             * is kept per holder. A URI fades in only on its first completed load, and later loads
             * of the same URI display without the animation. The list grows by one entry for each
             * distinct URI and is scanned linearly by contains.
             */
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
}
