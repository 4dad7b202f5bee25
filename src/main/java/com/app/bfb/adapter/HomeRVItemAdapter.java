/*
 * Lists PromotionInfo goods in a RecyclerView, using the list given to the constructor. There are
 * no methods to change that list later. Each ViewHolder shows one good's image, title and
 * quanhoujia price, and keeps the good and its position. When the row root is tapped, the holder
 * reports them to the HomeRVAdapter.OnOperateListener set through setOnItemClickListener.
 */
package com.app.bfb.adapter;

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
import com.app.bfb.entites.PromotionInfo;
import com.app.bfb.util.CalculateUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeRVItemAdapter extends RecyclerView.Adapter<HomeRVItemAdapter.ViewHolder> {


    /**
     * Holds the caller's list by reference, so the caller's own changes to that list show up after
     * a notify.
     */
    private List<PromotionInfo.Res.Good> mData;
    private DisplayImageOptions options;
    protected KProgressHUD hud;
    private boolean mesh;

    public HomeRVItemAdapter(List<PromotionInfo.Res.Good> mData, DisplayImageOptions options, KProgressHUD hud, boolean mesh) {
        this.mData = mData;
        this.options = options;
        this.hud = hud;
        this.mesh = mesh;
    }


    @NonNull
    @Override
    public HomeRVItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recommend_item, parent, false);
        return new HomeRVItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeRVItemAdapter.ViewHolder holder, int position) {
        holder.bindData(position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the constructor may receive null.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.title_img)
        ImageView titleImg;
        @BindView(R.id.title_text)
        TextView titleText;
        @BindView(R.id.price)
        TextView price;

        private int mPosition;
        private PromotionInfo.Res.Good mData;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(int position, PromotionInfo.Res.Good data) {
            mPosition = position;
            mData = data;
            ImageLoader.getInstance().displayImage(data.img, titleImg, options);
            titleText.setText(data.title);
            // The price is placed into the R.string.Rmb format after passing through
            // CalculateUtil.round2AndSubZeroAndDot.
            price.setText(String.format(MainApplication.sInstance.getString(R.string.Rmb), CalculateUtil.round2AndSubZeroAndDot(data.quanhoujia)));
        }

        @Override
        @OnClick(R.id.constraintLayout)
        public void onClick(View v) {
            // Only the root's id is matched, and the binding calls this method with the root view.
            switch (v.getId()) {
                case R.id.constraintLayout:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mPosition, mData);
                    }
                    break;
            }
        }
    }

    /**
     * Null until it is set; taps do nothing until then.
     */
    private HomeRVAdapter.OnOperateListener mOnItemClickListener;

    public void setOnItemClickListener(HomeRVAdapter.OnOperateListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
