/*
 * Shows a four-column grid of category shortcuts passed in by the caller and opens a search-result
 * screen for the tapped category. actionStart packs an origin code and the category list into the
 * intent; onCreate unpacks both, builds the grid and hands the list to the adapter. Each view
 * holder remembers the item it was last bound to, so a click reports that item to the listener the
 * activity installed, which launches the result screen with the category id and title.
 */
package com.app.bfb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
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
import com.app.bfb.base.BaseActivity;
import com.app.bfb.entites.CommodityInfo;
import com.app.bfb.listeners.OnItemClickListener;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.view.SpaceItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CouponCategoryActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private int mForm;

    /**
     * form is passed through unchanged to the result screen; data travels as a Serializable extra,
     * so its elements must be serializable when the intent is sent.
     */
    public static void actionStart(Context context,int form,ArrayList<CommodityInfo.data.Nav> data){
        Intent intent = new Intent(context,CouponCategoryActivity.class);
        intent.putExtra("form",form);
        intent.putExtra("DATA",data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_category);
        initParameter(true,getString(R.string.more),false,false);
        // Binding must follow setContentView, because ButterKnife looks recyclerView up in the
        // content just inflated.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // 100 is used when the caller sent no "form" extra.
        mForm = intent.getIntExtra("form",100);
        //noinspection unchecked
        ArrayList<CommodityInfo.data.Nav> data = (ArrayList<CommodityInfo.data.Nav>)
                intent.getSerializableExtra("DATA");

        recyclerView.setLayoutManager(new GridLayoutManager(this,4));
        // Spacing of 40 dp is converted to pixels against the application context.
        recyclerView.addItemDecoration(new SpaceItemDecoration
                (ScreenUtils.dip2px(MainApplication.sInstance,40)));
        CouponCategoryAdapter adapter = new CouponCategoryAdapter(data);
        adapter.setOnItemClickListener(new OnItemClickListener<CommodityInfo.data.Nav>() {
            @Override
            public void onItemClick(int position, CommodityInfo.data.Nav data) {
                SeekCommodityResultActivity.actionStart(CouponCategoryActivity.this,mForm,data.catid,
                        data.title,false);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public static class CouponCategoryAdapter extends RecyclerView.Adapter<CouponCategoryAdapter.ViewHolder>{
        private List<CommodityInfo.data.Nav> mData;
        /**
         * Must be set before holders are created, because onCreateViewHolder copies it into each
         * new holder; a listener set later reaches only holders made afterwards.
         */
        private OnItemClickListener mOnItemClickListener;

        CouponCategoryAdapter(List<CommodityInfo.data.Nav> data){
            this.mData = data;
        }

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_coupon_category,parent,false),mOnItemClickListener);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            viewHolder.bindData(position,mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            @BindView(R.id.iv_img)
            ImageView ivImg;
            @BindView(R.id.tv_title)
            TextView tvTitle;
            private int mPosition;
            private CommodityInfo.data.Nav mNav;
            private OnItemClickListener mOnItemClickListener;

            public ViewHolder(View itemView, OnItemClickListener listener) {
                super(itemView);
                this.mOnItemClickListener = listener;
                ButterKnife.bind(this,itemView);
            }

            @OnClick(R.id.ll_root)
            public void onViewClicked() {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(mPosition,mNav);
                }
            }

            public void bindData(int position,CommodityInfo.data.Nav data){
                // Position and item are overwritten on every rebind, so a recycled holder reports
                // the item it currently shows.
                this.mPosition = position;
                this.mNav = data;

                ImageLoader.getInstance().displayImage(data.img,ivImg);
                tvTitle.setText(data.title);
            }
        }
    }
}
