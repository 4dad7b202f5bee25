/*
 * Shows a grid of commodity items in a RecyclerView. Callers fill the backing list through add or
 * clearAdd, and the adapter creates one ViewHolder per visible row from the grid item layout. Each
 * holder fills its views from one item and keeps that item and its position. A tap on the row root
 * then hands both to the OnItemClickListener set through setOnItemClickListener. The nested
 * OnOperateListener is the callback type that HomeRVItemAdapter reports its clicks through.
 */
package com.app.bfb.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import com.app.bfb.entites.PromotionInfo;
import com.app.bfb.listeners.OnItemClickListener;
import com.app.bfb.util.CalculateUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HomeRVAdapter extends RecyclerView.Adapter<HomeRVAdapter.ViewHolder> {


    /**
     * Starts as an empty list, never null, so callers can add to it at once.
     */
    private List<CommodityInfo2.Data.items> mData = new ArrayList<>();
    private DisplayImageOptions options;
    protected KProgressHUD hud;
    private boolean mesh;

    public HomeRVAdapter(DisplayImageOptions options, KProgressHUD hud, boolean mesh) {
        this.options = options;
        this.hud = hud;
        this.mesh = mesh;
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must call a notify method
     * afterwards for the new rows to appear.
     */
    public void add(List<CommodityInfo2.Data.items> data) {
        mData.addAll(data);
    }

    /**
     * Replaces every item, again without notifying, so the caller must refresh the view itself.
     */
    public void clearAdd(List<CommodityInfo2.Data.items> data) {
        mData.clear();
        mData.addAll(data);
    }

    /**
     * Returns the backing list itself, so changes made through it change what the adapter shows.
     */
    public List<CommodityInfo2.Data.items> getData() {
        return mData;
    }

    @NonNull
    @Override
    public HomeRVAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_commodity_grid, parent, false);
        return new HomeRVAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeRVAdapter.ViewHolder holder, int position) {
        holder.bindData(position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_original_price)
        TextView tvOriginalPrice;
        @BindView(R.id.tv_share_gain)
        TextView tvShareGain;

        private int mPosition;
        private CommodityInfo2.Data.items mData;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Stores the position and item for the click handler, then fills the views. Both prices
         * pass through CalculateUtil.round2AndSubZeroAndDot and are placed into the R.string.Rmb
         * format.
         */
        public void bindData(int position, CommodityInfo2.Data.items data) {
            mPosition = position;
            mData = data;
            ImageLoader.getInstance().displayImage(data.img, ivImg, options);
            tvName.setText(data.title);
            tvPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(data.quanhoujia))));
            // Sets the paint flags outright to strike-through plus anti-aliasing, replacing any
            // earlier flags, so the original price appears crossed out.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvOriginalPrice.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(String.valueOf(data.price))));
            // compareTo is used instead of equals, so 0 and 0.00 both count as zero. In that case
            // the original price is hidden with INVISIBLE, which keeps its space in the layout.
            if (new BigDecimal(data.quan_price).compareTo(BigDecimal.ZERO) == 0) {
                tvOriginalPrice.setVisibility(View.INVISIBLE);
            } else {
                tvOriginalPrice.setVisibility(View.VISIBLE);
            }
            tvShareGain.setText(String.format(MainApplication.sInstance.getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(data.fanli_je)));
        }

        /**
         * Reports the position and item stored by the last bindData call.
         */
        @OnClick(R.id.cl_root)
        public void onViewClicked() {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mPosition, mData);
            }
        }
    }

    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Has separate hooks for poster taps and item taps. HomeRVItemAdapter reports its item clicks
     * through onItemClick.
     */
    public interface OnOperateListener {

        void onPosterClick(int posterPos, PromotionInfo.Res item);

        void onItemClick(int itemPos, PromotionInfo.Res.Good item);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
