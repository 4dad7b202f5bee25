/*
 * Feeds SeekListInfo's pageList to a ListView or GridView and lets the caller append a page or
 * replace the whole list. getView inflates a list or grid row only when no view is recycled and
 * keeps the looked-up subviews in a ViewHold stored as the view's tag. It then fixes up the item
 * in place, adding a scheme to the picture URL and stripping highlight spans from the title, and
 * fills the image, title (with an official icon when userType is "1"), shop, sales, coupon and
 * after-coupon price.
 */
package com.app.bfb.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.entites.SeekListInfo;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SeekListAdapter extends BaseAdapter {
    private SeekListInfo seekRealInfo;
    private Context mContext;
    /**
     * Boxed like isWIFI, so a null value throws when getView unboxes it. It only matters when a
     * new row is inflated; recycled views keep the layout they were created with.
     */
    private Boolean isListStyle;
    private Boolean isWIFI;
    private DisplayImageOptions options;
    private String urlStarts = "http:";

    public SeekListAdapter(Context mContext, SeekListInfo seekRealInfo, Boolean isListStyle, Boolean isWIFI, DisplayImageOptions options) {
        this.mContext = mContext;
        this.isListStyle = isListStyle;
        this.seekRealInfo = seekRealInfo;
        this.isWIFI = isWIFI;
        this.options = options;
    }

    /**
     * Requires seekRealInfo, data and pageList to be non-null, unlike getCount, which treats any
     * null as empty.
     */
    public void add(List<SeekListInfo.data.pageList> data) {
        seekRealInfo.data.pageList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object, so references obtained earlier through getData
     * still see the current rows.
     */
    public void clearAdd(List<SeekListInfo.data.pageList> data) {
        seekRealInfo.data.pageList.clear();
        seekRealInfo.data.pageList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live object rather than a copy; changes made through it appear after the next
     * notifyDataSetChanged.
     */
    public SeekListInfo getData() {
        return seekRealInfo;
    }

    @Override
    public int getCount() {
        return seekRealInfo == null || seekRealInfo.data == null ||
                seekRealInfo.data.pageList == null ? 0 : seekRealInfo.data.pageList.size();
    }

    @Override
    public Object getItem(int i) {
        return seekRealInfo.data.pageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHold holder;
        if (view == null) {
            // Inflating with a null parent means the root's layout_ attributes in the XML are not
            // applied.
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (isListStyle) {
                view = inflater.inflate(R.layout.seek_list_style, null);
            } else {
                view = inflater.inflate(R.layout.seek_gridview_style, null);
            }
            holder = new ViewHold();
            holder.title_img = (ImageView) view.findViewById(R.id.title_img);
            holder.title_text = (TextView) view.findViewById(R.id.title_text);
            holder.price_favorable = (TextView) view.findViewById(R.id.price_favorable);
            holder.zkPrice = (TextView) view.findViewById(R.id.zkPrice);
            holder.shopTitle = (TextView) view.findViewById(R.id.shopTitle);
            holder.biz30day = (TextView) view.findViewById(R.id.biz30day);
            holder.discount_coupon = (LinearLayout) view.findViewById(R.id.discount_coupon);
            view.setTag(holder);
        } else {
            holder = (ViewHold) view.getTag();
        }
        // The fix is written back into the item, so only the first bind changes it. The "http"
        // check also matches "https" URLs.
        if (!seekRealInfo.data.pageList.get(i).pictUrl.startsWith("http")) {
            seekRealInfo.data.pageList.get(i).pictUrl = urlStarts.concat(seekRealInfo.data.pageList.get(i).pictUrl);
        }
        // Same size-suffix rule as SeekAdapter, with isWIFI choosing between 310 and 220.
        if (!seekRealInfo.data.pageList.get(i).pictUrl.startsWith("https://robot.shop.example/")) {
            if (isWIFI) {
                ImageLoader.getInstance().displayImage(seekRealInfo.data.pageList.get(i).pictUrl + "_310x310.jpg", holder.title_img, options);
            } else {
                ImageLoader.getInstance().displayImage(seekRealInfo.data.pageList.get(i).pictUrl + "_220x220.jpg", holder.title_img, options);
            }
        } else {
            ImageLoader.getInstance().displayImage(seekRealInfo.data.pageList.get(i).pictUrl, holder.title_img, options);
        }
        holder.shopTitle.setText(seekRealInfo.data.pageList.get(i).shopTitle);
        holder.biz30day.setText(String.format(mContext.getResources().getString(R.string.statistics),
                CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(seekRealInfo.data.pageList.get(i).biz30day, 2)))));
        if (seekRealInfo.data.pageList.get(i).title.contains("span class=")) {
            seekRealInfo.data.pageList.get(i).title = seekRealInfo.data.pageList.get(i).title.replaceAll("<span class=H>|</span>", "");
        }
        // Only userType "1" gets the icon. Html.fromHtml passes the img src, the resource id as
        // text, to the ImageGetter, which parses it back to an int and sizes the drawable to 16dp
        // square.
        if (seekRealInfo.data.pageList.get(i).userType.equals("1")) {
            // Prefix the title with a drawable icon, resolved by resource id in the ImageGetter
            String a = "<img src='" + R.mipmap.ic_official + "'/>" + seekRealInfo.data.pageList.get(i).title.replaceAll("amp;", "");
            holder.title_text.setText(Html.fromHtml(a, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String s) {
                    int id = Integer.parseInt(s);
                    Drawable drawable = mContext.getResources().getDrawable(id);
                    drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 16), ScreenUtils.dip2px(mContext, 16));
                    return drawable;
                }
            }, null));
        } else {
            // Removing "amp;" turns escaped ampersands back into plain ones; e.g. "A&amp;B"
            // becomes "A&B".
            holder.title_text.setText(seekRealInfo.data.pageList.get(i).title.replaceAll("amp;", ""));
        }

        // With a coupon the coupon block shows and the price is right-aligned; without one the
        // block is GONE, giving up its space, and the price moves to the left.
        if (seekRealInfo.data.pageList.get(i).couponAmount != 0.0) {
            holder.discount_coupon.setVisibility(View.VISIBLE);
            holder.zkPrice.setGravity(Gravity.RIGHT);
        } else {
            holder.discount_coupon.setVisibility(View.GONE);
            holder.zkPrice.setGravity(Gravity.LEFT);
        }

        // The coupon amount is printed with String.valueOf, so 5.0 appears as "5.0". The price
        // instead goes through CalculateUtil.subtract and the rounding helper.
        holder.price_favorable.setText(String.format(mContext.getString(R.string.Rmb), String.valueOf(seekRealInfo.data.pageList.get(i).couponAmount)));
        holder.zkPrice.setText(String.format(mContext.getString(R.string.Rmb),
                CalculateUtil.round2AndSubZeroAndDot(CalculateUtil.subtract(seekRealInfo.data.pageList.get(i).zkPrice, seekRealInfo.data.pageList.get(i).couponAmount))));
        return view;
    }

    /**
     * Holds the looked-up subviews so that recycled rows skip findViewById.
     */
    class ViewHold {
        private ImageView title_img;
        private TextView title_text;
        private TextView shopTitle;
        private TextView biz30day;
        private TextView price_favorable;
        private TextView zkPrice;
        private LinearLayout discount_coupon;
    }
}
