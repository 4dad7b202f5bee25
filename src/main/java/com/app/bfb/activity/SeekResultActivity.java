/*
 * Looks up an order from the "type" and "crux" extras, lists what the server returns, and lets the
 * user confirm that order. onCreate first wires the views through init, then omitOrder sends the
 * lookup. A 200 reply is stored in findIndentInfo, which the inner Adapter reads for every row,
 * and it also makes the find button visible. Pressing find runs confirmTrade with the same two
 * parameters and closes the screen once that reply is 200. Both requests show the shared hud
 * before sending and dismiss it in each callback, and a reply with any other code shows the
 * server's msg as a toast.
 */
package com.app.bfb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.BasicInfo;
import com.app.bfb.entites.FindIndentInfo;
import com.app.bfb.util.IndentUtil;
import com.app.bfb.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class SeekResultActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Placeholder view shown instead of the list when the lookup reply code is not 200.
     */
    private View mNo_indent_img;
    //待确认的订单信息
    private FindIndentInfo findIndentInfo;
    /**
     * Built on the first successful lookup and then kept; it reads findIndentInfo directly, so it
     * may only be attached once that field holds a 200 reply.
     */
    private Adapter adapter;
    private Button find;
    /**
     * Sent as the "tag" parameter in both requests and turned into a string for
     * IndentUtil.getState on each row; it is 0 when the extra is absent.
     */
    private int type;
    /**
     * Sent as "order_id" in both requests, so confirming acts on the same order that was looked
     * up.
     */
    private String crux;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seek_result_list);
        // init must run first, because omitOrder reads type and crux and its callback uses
        // mListView and find, all of which init assigns.
        init();

        omitOrder();
    }

    private void init() {
        initParameter(true, "搜索结果", false, false);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        crux = intent.getStringExtra("crux");

        mListView = (ListView) findViewById(R.id.listview);
        mNo_indent_img = findViewById(R.id.no_indent_img);

        find = (Button) findViewById(R.id.find);
        // The button only ever runs confirmTrade, and omitOrder makes it visible on a 200 lookup
        // reply.
        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmTrade();
            }
        });
    }

    //确认订单
    private void confirmTrade(){
        // Shown before the request; each callback below dismisses it.
        hud.show();
        // TreeMap iterates keys in sorted order, so the parameters come out as order_id and then
        // tag.
        Map<String, String> params = new TreeMap<>();
        params.put("tag", String.valueOf(type));
        params.put("order_id", crux);

        DataManager.getInstance()
                .confirmTrade(params, new IHttpResponseListener<BasicInfo>() {
                    @Override
                    public void onSuccess(BasicInfo basicInfo) {
                        hud.dismiss();
                        // On 200 the reply's data text becomes the toast and the screen closes;
                        // any other code keeps the screen open and shows msg, so find can be
                        // pressed again.
                        if (basicInfo.code == 200) {
                            ToastUtil.showToast(SeekResultActivity.this, basicInfo.data);
                            finish();
                        } else {
                            ToastUtil.showToast(SeekResultActivity.this, basicInfo.msg);
                        }
                    }

                    @Override
                    public void onFailed(Call<BasicInfo> call, Throwable t) {
                        // A failed call shows a fixed connection-error string, using the
                        // application instance rather than the activity.
                        hud.dismiss();
                        ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                    }
                });
    }

    //获取待确认订单信息
    private void omitOrder() {
        hud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("tag", String.valueOf(type));
        params.put("order_id", crux);

        DataManager.getInstance()
                .findIndent(params, new IHttpResponseListener<FindIndentInfo>() {
                    @Override
                    public void onSuccess(FindIndentInfo findIndentInfo) {
                        hud.dismiss();
                        // Stored before the code is checked so that the Adapter, which reads this
                        // field in getCount and getView, sees the new reply.
                        SeekResultActivity.this.findIndentInfo = findIndentInfo;
                        if (SeekResultActivity.this.findIndentInfo.code == 200) {
                            // The adapter holds no data of its own; setAdapter is called on each
                            // success so the list queries counts and rows from the new
                            // findIndentInfo.
                            if (adapter == null) {
                                adapter = new Adapter();
                            }
                            mListView.setAdapter(adapter);
                            find.setVisibility(View.VISIBLE);
                        } else {
                            // For any non-200 code the list is hidden, the placeholder is shown
                            // and the server's msg appears; find is left as it was.
                            mListView.setVisibility(View.GONE);
                            mNo_indent_img.setVisibility(View.VISIBLE);
                            ToastUtil.showToast(SeekResultActivity.this, SeekResultActivity.this.findIndentInfo.msg);
                        }
                    }

                    @Override
                    public void onFailed(Call<FindIndentInfo> call, Throwable t) {
                        hud.dismiss();
                        ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                    }
                });
    }

    /**
     * Row adapter backed entirely by the outer findIndentInfo.data list; position indexes that
     * list directly and also serves as the item id.
     */
    class Adapter extends BaseAdapter {
        static final int TYPE_NORMAL = 0;
        static final int TYPE_PINTUAN = 1;

        @Override
        public int getCount() {
            // Relies on findIndentInfo being set, because the adapter is attached only in the 200
            // branch of omitOrder.
            return findIndentInfo.data.size();
        }

        @Override
        public Object getItem(int position) {
            return findIndentInfo.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is built by handleView with the seek_result2 layout.
            return handleView(position, convertView, parent);
        }

        private View handleView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh row is inflated and its views are looked up once, with the holder kept in
            // the tag; a reused row takes its holder back from the tag, and only the texts are
            // rebound. Inflating with parent and false applies the layout params without attaching
            // the view.
            if (convertView == null) {
                convertView = LayoutInflater.from(SeekResultActivity.this).inflate(R.layout.seek_result2, parent, false);
                holder = new ViewHolder();
                holder.tvShopTitle = (TextView) convertView.findViewById(R.id.tv_shop_title);
                holder.tvIndentState = (TextView) convertView.findViewById(R.id.tv_indent_state);
                holder.tvCommodityName = (TextView) convertView.findViewById(R.id.tv_commodity_name);
                holder.tvDealPrice = (TextView) convertView.findViewById(R.id.tv_deal_price);
                holder.tvIndentNumber = (TextView) convertView.findViewById(R.id.tv_indent_number);
                holder.tvPurchaseTime = (TextView) convertView.findViewById(R.id.tv_purchase_time);
                holder.tvCommodityNumber = (TextView) convertView.findViewById(R.id.tv_commodity_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FindIndentInfo.data data = findIndentInfo.data.get(position);
            holder.tvShopTitle.setText(data.shop_title);
            // The state label depends on both the search type and the row status; for example,
            // type 1 is passed as "1" together with data.status.
            holder.tvIndentState.setText(IndentUtil.getState(String.valueOf(type), data.status));

            holder.tvCommodityName.setText(data.title);

            holder.tvIndentNumber.setText(data.trade_id_former);
            holder.tvPurchaseTime.setText(data.createTime);
            holder.tvCommodityNumber.setText(data.item_num);
            holder.tvDealPrice.setText(data.real_pay_fee);
            return convertView;
        }

        /**
         * Row variant for the seek_result_pintuan layout: it also loads data.img into the
         * commodity image, fills a reward text from fanli_je, and puts a Chinese label in front of
         * time, quantity and price.
         */
        private View handlePintuanView(int position, View convertView, ViewGroup parent) {
            ViewHolderPintuan holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SeekResultActivity.this).inflate(R.layout.seek_result_pintuan, parent, false);
                holder = new ViewHolderPintuan();
                holder.ivCommodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
                holder.tvShopTitle = (TextView) convertView.findViewById(R.id.tv_shop_title);
                holder.tvIndentState = (TextView) convertView.findViewById(R.id.tv_indent_state);
                holder.tvCommodityName = (TextView) convertView.findViewById(R.id.tv_commodity_name);
                holder.tvDealPrice = (TextView) convertView.findViewById(R.id.tv_deal_price);
                holder.tvIndentNumber = (TextView) convertView.findViewById(R.id.tv_indent_number);
                holder.tvPurchaseTime = (TextView) convertView.findViewById(R.id.tv_purchase_time);
                holder.tvCommodityNumber = (TextView) convertView.findViewById(R.id.tv_commodity_number);
                holder.tvReward = (TextView) convertView.findViewById(R.id.tv_reward);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderPintuan) convertView.getTag();
            }
            FindIndentInfo.data data = findIndentInfo.data.get(position);

            // The image is set on every bind because the holder's image view is reused across
            // positions.
            ImageLoader.getInstance().displayImage(data.img, holder.ivCommodity);
            holder.tvShopTitle.setText(data.shop_title);
            holder.tvIndentState.setText(IndentUtil.getState(String.valueOf(type), data.status));

            holder.tvCommodityName.setText(data.title);

            holder.tvIndentNumber.setText(data.trade_id_former);
            holder.tvPurchaseTime.setText("下单时间：" + data.createTime);
            holder.tvCommodityNumber.setText("商品数量：" + data.item_num);
            holder.tvDealPrice.setText("成交价：" + data.real_pay_fee);

            holder.tvReward.setText(data.fanli_je);
            return convertView;
        }

        /**
         * Row variant for the seek_result layout, which shows pay_time in the completion-time
         * field; it indexes the list again for each field. Inflating with a null parent drops the
         * root layout params from the XML.
         */
        private View handleNormalView(int position, View convertView, ViewGroup parent) {
            ViewHold hold;
            if (convertView == null) {
                convertView = LayoutInflater.from(SeekResultActivity.this).inflate(R.layout.seek_result, null);
                hold = new ViewHold();
                hold.shop_title = (TextView) convertView.findViewById(R.id.shop_title);
                hold.actual_price_2 = (TextView) convertView.findViewById(R.id.actual_price_2);
                hold.quantity_2 = (TextView) convertView.findViewById(R.id.quantity_2);
                hold.indent_number = (TextView) convertView.findViewById(R.id.indent_number);
                hold.purchase_time = (TextView) convertView.findViewById(R.id.purchase_time);
                hold.accomplish_time = (TextView) convertView.findViewById(R.id.accomplish_time);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            hold.shop_title.setText(findIndentInfo.data.get(position).shop_title);
            hold.actual_price_2.setText(findIndentInfo.data.get(position).real_pay_fee);
            hold.quantity_2.setText(findIndentInfo.data.get(position).item_num);
            hold.indent_number.setText(findIndentInfo.data.get(position).trade_id_former);
            hold.purchase_time.setText(findIndentInfo.data.get(position).createTime);
            hold.accomplish_time.setText(findIndentInfo.data.get(position).pay_time);
            return convertView;
        }

        /**
         * Holder for seek_result rows; each field is named after the view id it holds.
         */
        class ViewHold {
            TextView shop_title, actual_price_2, quantity_2, indent_number, purchase_time, accomplish_time;
        }

        /**
         * Holder for seek_result_pintuan rows, the only holder with an image view and a reward
         * text.
         */
        class ViewHolderPintuan {
            ImageView ivCommodity;
            TextView tvShopTitle, tvIndentState, tvCommodityName, tvDealPrice, tvIndentNumber, tvPurchaseTime, tvCommodityNumber, tvReward;
        }

        /**
         * Holder cached in the tag of each seek_result2 row, so findViewById runs once per
         * inflated view.
         */
        class ViewHolder {
            TextView tvShopTitle, tvIndentState, tvCommodityName, tvDealPrice, tvIndentNumber, tvPurchaseTime, tvCommodityNumber;
        }
    }
}
