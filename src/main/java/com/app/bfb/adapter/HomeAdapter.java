/*
 * Feeds a list view with commodity rows held in one CommodityInfo, and turns a tap on a row's
 * share view into a chain of server requests that ends by opening ShareCommodityActivity. The form
 * string picks both the row styling in getView and the link flow: getShareJDLink, createLink or
 * getTBShareLink, with form "12" deferring to each item's laiyuan_type. Each flow shows the shared
 * hud, copies item fields by position, calls DataManager, and hands a ShareInfo to startShare only
 * when the server answers with code 200; failures dismiss the hud and show a toast. add and
 * clearAdd change the same items list that getCount, getView and the click handlers index, and
 * neither calls notifyDataSetChanged, so the list redraws only when the caller triggers it.
 */
package com.app.bfb.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.activity.ShareCommodityActivity;
import com.app.bfb.activity.fragmentActivity.RegisterFragmentActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.CommodityInfo;
import com.app.bfb.entites.PTUrlInfo;
import com.app.bfb.entites.PtGoodsInfo;
import com.app.bfb.entites.ShareInfo;
import com.app.bfb.entites.TaoCommandInfo;
import com.app.bfb.entites.TaoImgInfo;
import com.app.bfb.util.CalculateUtil;
import com.app.bfb.util.MobEventUtil;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.aes.StorageUserInfo;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class HomeAdapter extends BaseAdapter {
    /**
     * Single backing model; every row and every share flow reads commodity.data.items by position,
     * and it stays null until a constructor or add supplies one.
     */
    private CommodityInfo commodity;
    private Activity mActivity;
    /**
     * Universal Image Loader display options reused for every thumbnail.
     */
    private DisplayImageOptions options;
    /**
     * Progress HUD shared by all share flows: shown before each request and dismissed in the
     * callbacks that end it.
     */
    protected KProgressHUD hud;
    /**
     * Read only for laiyuan_type 1 items under form "12", where true requests the 310x310
     * thumbnail suffix and false the 220x220 one.
     */
    private boolean mesh;
    /**
     * Compared as a string against "4", "5" and "12"; any other value takes the default styling
     * and the getTBShareLink flow, and it is parsed as an int in startShare.
     */
    private String form;

    /**
     * Leaves commodity null, so getCount reports zero rows until add or clearAdd supplies data.
     */
    public HomeAdapter(Activity activity, DisplayImageOptions options, KProgressHUD hud, boolean mesh,String form) {
        mActivity = activity;
        this.options = options;
        this.hud = hud;
        this.mesh = mesh;
        this.form = form;
    }
    public HomeAdapter(Activity activity, CommodityInfo commodity,DisplayImageOptions options, KProgressHUD hud, boolean mesh,String form) {
        mActivity = activity;
        this.commodity = commodity;
        this.options = options;
        this.hud = hud;
        this.mesh = mesh;
        this.form = form;
    }

    /**
     * Appends a page: the first call adopts the given object itself, later calls copy only its
     * items into the held list, so other fields come from the first object.
     */
    public void add(CommodityInfo commodity){
        if(this.commodity != null){
                this.commodity.data.items.addAll(commodity.data.items);
        }else {
                this.commodity = commodity;
        }
    }

    /**
     * Replaces the rows in place, keeping the held CommodityInfo and swapping only the contents of
     * its items list; with nothing held yet it adopts the argument as add does.
     */
    public void clearAdd(CommodityInfo commodity){
        if(this.commodity != null){
                this.commodity.data.items.clear();
                this.commodity.data.items.addAll(commodity.data.items);

        }else {
            this.commodity = commodity;
        }
    }


    /**
     * Returns the live model, not a copy, so changes made through it reach the adapter directly.
     */
    public CommodityInfo getData(){
        return commodity;
    }


    @Override
    public int getCount() {

        // Zero rows when no model has been set; otherwise the items count.
        return null == commodity ? 0 : commodity.data.items.size();
    }

    @Override
    public Object getItem(int position) {
        // With no model this returns the boxed Integer 0 instead of an item; with a model, an
        // out-of-range position throws from the list.
        return null == commodity ? 0 : commodity.data.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are added or replaced.
        return position;
    }

    @SuppressLint({"DefaultLocale", "RtlHardcoded"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Holder reuse: a fresh row is inflated and its views looked up once, then cached in the
        // tag so recycled rows skip findViewById.
        ViewHold viewHold = null;
        if (convertView == null) {
            // Inflating with a null parent means the root layout params from the XML are not
            // applied to the row.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.home_style, null);
            viewHold = new ViewHold();
            viewHold.title_text = convertView.findViewById(R.id.title_text);
            viewHold.RMB_price = convertView.findViewById(R.id.RMB_price);
            viewHold.price_favorable = convertView.findViewById(R.id.price_favorable);
            viewHold.favorable = convertView.findViewById(R.id.favorable);
            viewHold.statistics = convertView.findViewById(R.id.statistics);
            viewHold.pdd_statistics = convertView.findViewById(R.id.pdd_statistics);
            viewHold.title_img = convertView.findViewById(R.id.title_img);
            viewHold.share = convertView.findViewById(R.id.share);
            viewHold.constraintLayout = convertView.findViewById(R.id.constraintLayout);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // All binding is wrapped so any exception thrown while binding is printed and the row is
        // still returned, partly bound, instead of crashing the list.
        try {
            // A new listener is set on every bind because rows are recycled; the final position
            // ties the tap to the row bound now, while commodity is read at tap time.
            viewHold.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //验证是否注册
                    if (StorageUserInfo.getRegisterState()) {

                        //如果是全网每日特价
                        if (form.equals(String.valueOf(12))) {

                            // Under form "12" each item picks its flow: type 1 runs getTBShareLink
                            // with form "1" and tag "2", type 2 runs getShareJDLink with form "4",
                            // type 3 posts a statistics event and runs createLink with form "5";
                            // any other type does nothing.
                            switch (commodity.data.items.get(position).laiyuan_type){
                                case 1: //淘宝分享
                                    getTBShareLink(position, String.valueOf(1), "2");
                                    break;
                                case 2:  //京东分享
                                    getShareJDLink(position, String.valueOf(4));
                                    break;
                                case 3: //拼多多分享
                                    MobEventUtil.postStatics("1");
                                    createLink(position, commodity.data.items.get(position).data_id, commodity.data.items.get(position).fanli_je, String.valueOf(5));
                                    break;
                            }

                        } else if (form.equals(String.valueOf(4))) {
                            // Forms "4" and "5" pass the adapter's own form through, which
                            // startShare later parses as commodityType.
                            getShareJDLink(position, form);

                        } else if (form.equals(String.valueOf(5))) {
                            MobEventUtil.postStatics("1");
                            createLink(position, commodity.data.items.get(position).data_id, commodity.data.items.get(position).fanli_je, form);
                        } else {
                            // Any other form goes through getTBShareLink starting with tag "2".
                            getTBShareLink(position, form, "2");
                        }
                    } else {
                        // Not registered: open the registration screen instead of requesting a
                        // link.
                        Intent intent = new Intent();
                        intent.setClass(mActivity, RegisterFragmentActivity.class);
                        mActivity.startActivity(intent);
                    }
                }
            });



            viewHold.title_text.setText(commodity.data.items.get(position).title);
            viewHold.price_favorable.setText(String.format(mActivity.getString(R.string.Rmb),
                    CalculateUtil.round2AndSubZeroAndDot(String.valueOf(commodity.data.items.get(position).price_jian)))
            );
            // Form "12" fills RMB_price further down from discount_price minus price_jian, so
            // quanhoujia is skipped there.
            if (!form.equals(String.valueOf(12))) {
                viewHold.RMB_price.setText(String.format(mActivity.getString(R.string.Rmb),
                        CalculateUtil.round2AndSubZeroAndDot(String.valueOf((commodity.data.items.get(position).quanhoujia))))
                );
            }

            // Default share visibility: shown only when isshare is non-null and equals "1"; forms
            // "4" and "5" force it visible below.
            if (null != commodity.data.items.get(position).isshare && commodity.data.items.get(position).isshare.equals("1")) {
                viewHold.share.setVisibility(View.VISIBLE);

            } else {
                viewHold.share.setVisibility(View.GONE);
            }

            // A price_jian of exactly 0 hides both coupon views and left-aligns RMB_price;
            // otherwise both show and RMB_price is right-aligned, and since rows are recycled each
            // branch sets all three properties.
            if (0 == commodity.data.items.get(position).price_jian) {
                viewHold.price_favorable.setVisibility(View.GONE);
                viewHold.favorable.setVisibility(View.GONE);
                viewHold.RMB_price.setGravity( Gravity.LEFT| Gravity.CENTER_VERTICAL);
            } else {
                viewHold.price_favorable.setVisibility(View.VISIBLE);
                viewHold.favorable.setVisibility(View.VISIBLE);
                viewHold.RMB_price.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
            }


              // Forms "4" and "5" swap statistics for pdd_statistics, force share visible with
              // 10sp text and pin share to the left; form "12" and the default pin it to the
              // right.
              if(form.equals(String.valueOf(4))){

                // Only this branch sets a scale type on the thumbnail.
                viewHold.title_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                viewHold.statistics.setVisibility(View.GONE);
                viewHold.share.setVisibility(View.VISIBLE);
                viewHold.pdd_statistics.setVisibility(View.VISIBLE);
                viewHold.share.setTextSize(TypedValue. COMPLEX_UNIT_SP,10);
                viewHold.pdd_statistics.setTextSize(TypedValue. COMPLEX_UNIT_SP,10);
                viewHold.share.setText(String.format(mActivity.getString(R.string.share_gain), commodity.data.items.get(position).fanli_je));
                // sell passes through CalculateUtil.conversion with 2 and subZeroAndDot before
                // being put into the statistics format string.
                viewHold.pdd_statistics.setText(String.format(mActivity.getResources().getString(R.string.statistics),
                        CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(commodity.data.items.get(position).sell, 2))))
                );


                ImageLoader.getInstance().displayImage(commodity.data.items.get(position).img, viewHold.title_img, options);

                // Connects share's left edge to the parent's left edge with an 8dp margin.
                SetConstraint(viewHold.constraintLayout, viewHold.share,ConstraintSet.LEFT);


            }
           else if (form.equals(String.valueOf(12))) {

                  // Image URL depends on laiyuan_type: type 1 URLs outside a fixed image host get
                  // a size suffix appended, types 2 and 3 are used as-is, and any other type loads
                  // no new image.
                  switch (commodity.data.items.get(position).laiyuan_type){
                      case 1:  //淘宝图片
                          if(!commodity.data.items.get(position).img.startsWith("https://img-host.example/")) {
                              // The suffix is appended to the whole URL, so an img ending in
                              // ".jpg" becomes one ending in ".jpg_310x310.jpg" when mesh is true.
                              if(mesh) {
                                  ImageLoader.getInstance().displayImage(commodity.data.items.get(position).img + "_310x310.jpg", viewHold.title_img, options);
                              }else {
                                  ImageLoader.getInstance().displayImage(commodity.data.items.get(position).img + "_220x220.jpg", viewHold.title_img, options);
                              }
                          }else {
                              ImageLoader.getInstance().displayImage(commodity.data.items.get(position).img , viewHold.title_img, options);
                          }
                        break;
                      case 2:   //京东图片
                      case 3:
                          ImageLoader.getInstance().displayImage(commodity.data.items.get(position).img , viewHold.title_img, options);
                        break;

                  }

                // The shown price is discount_price minus price_jian via CalculateUtil.subtract,
                // then rounded; for example 59.9 and 10 give a difference of 49.9 before
                // formatting.
                viewHold.RMB_price.setText(String.format(mActivity.getString(R.string.Rmb),
                        CalculateUtil.round2AndSubZeroAndDot(
                                CalculateUtil.subtract(commodity.data.items.get(position).discount_price, commodity.data.items.get(position).price_jian)
                        ))
                );
                viewHold.statistics.setText(String.format(mActivity.getString(R.string.statistics),
                        CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(commodity.data.items.get(position).sell, 2))))
                );
               SetConstraint(viewHold.constraintLayout, viewHold.share, ConstraintSet.RIGHT);

            } else if (form.equals(String.valueOf(5))) {

                // Same layout as form "4" except the PT_statistics string and no scale-type
                // change.
                ImageLoader.getInstance().displayImage(commodity.data.items.get(position).img, viewHold.title_img, options);
                viewHold.statistics.setVisibility(View.GONE);
                viewHold.share.setVisibility(View.VISIBLE);
                viewHold.pdd_statistics.setVisibility(View.VISIBLE);
                viewHold.share.setTextSize(TypedValue. COMPLEX_UNIT_SP,10);
                viewHold.pdd_statistics.setTextSize(TypedValue. COMPLEX_UNIT_SP,10);
                viewHold.pdd_statistics.setText(String.format(mActivity.getResources().getString(R.string.PT_statistics),
                        CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(commodity.data.items.get(position).sell, 2))))
                );

                viewHold.share.setText(String.format(mActivity.getString(R.string.share_gain), commodity.data.items.get(position).fanli_je));

                SetConstraint(viewHold.constraintLayout,viewHold.share,ConstraintSet.LEFT);

            } else {

                // The default form keeps statistics visible and loads img unchanged.
                viewHold.statistics.setText(String.format(mActivity.getString(R.string.statistics),
                        CalculateUtil.subZeroAndDot(String.valueOf(CalculateUtil.conversion(commodity.data.items.get(position).sell, 2))))
                );

                ImageLoader.getInstance().displayImage(commodity.data.items.get(position).img, viewHold.title_img, options);

                SetConstraint(viewHold.constraintLayout,viewHold.share,ConstraintSet.RIGHT);

            }
        } catch (Exception e) {
            // Failures are only logged; the row is still returned below.
            e.printStackTrace();
        }
        return convertView;
    }



    //constraintLayout 中的 share 控件赋值属性
    private void SetConstraint(View constraintLayout, View share, int constraint) {
        // Runs on every bind: copies the layout's current constraints, connects share's given side
        // (LEFT or RIGHT) to the same side of the parent with 8dp converted to pixels, and writes
        // the set back.
        ConstraintSet constraintSet = new ConstraintSet();
        // The cast requires a ConstraintLayout; any other view throws ClassCastException, which
        // getView's catch absorbs.
        ConstraintLayout layout = (ConstraintLayout) constraintLayout;
        //(注意这一步:其它要设置的属性要在这一步后进行)
        constraintSet.clone(layout);
        //连接share按钮和ConstraintLayout对应的边
        constraintSet.connect(share.getId(), constraint,
                ConstraintSet.PARENT_ID, constraint,
                ScreenUtils.dip2px(mActivity, 8));
        //应用到布局
        constraintSet.applyTo(layout);
    }


    /**
     * Requests a link through DataManager.getJDUrl and shares it with the item's own img as the
     * single picture; item fields are copied into finals first so the callback uses values from
     * tap time.
     */
    private void getShareJDLink(final int position, final String form) {
        final String posterImg = commodity.data.items.get(position).img;
        final String shareTitle = commodity.data.items.get(position).title;
        final double sharePrice = commodity.data.items.get(position).discount_price;
        final double shareCoupon = commodity.data.items.get(position).price_jian;
        final String shareFanli = commodity.data.items.get(position).fanli_je;
        // The hud stays up until one of the two callbacks dismisses it.
        hud.show();
        Map<String, String> map = new TreeMap<>();
        IHttpResponseListener listener = new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo info) {
                hud.dismiss();
                // Success needs both code 200 and a non-null data.url; any other answer toasts the
                // server's msg.
                if (info.code == 200 && info.data.url != null) {
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(posterImg);
                    startShare(pics, posterImg, shareTitle, sharePrice, shareCoupon, shareFanli, info.data.url, form, null);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, info.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, com.app.bfb.MainApplication.sInstance.getString(R.string.connected_error));
            }
        };
        // A non-zero price_jian sends shopid, coupon and the item url; zero sends only a
        // product-page url built from data_id. BigDecimal compares exactly, so 0.0 takes the else
        // branch.
        if (new BigDecimal(commodity.data.items.get(position).price_jian).compareTo(BigDecimal.ZERO) != 0) {
            map.put("shopid", commodity.data.items.get(position).data_id);
            map.put("coupon", String.valueOf(commodity.data.items.get(position).price_jian));
            map.put("url", commodity.data.items.get(position).url);
        } else {
            map.put("url", String.format("https://item.m.jd.com/product/%s.html", commodity.data.items.get(position).data_id));
        }
        // fanli_je is sent in both cases; the TreeMap keeps keys sorted, so parameters always go
        // out in the same order.
        map.put("fanli_je", commodity.data.items.get(position).fanli_je);
        DataManager.getInstance().getJDUrl(map, listener);
    }

    /**
     * Two chained requests: getPtShareLink for a short url, then getPtCommodityInfo keyed by pid
     * for the picture list; startShare runs only when both return 200, and this is the one flow
     * that passes a non-null shopId.
     */
    private void createLink(final int position, final String shopId, String fanliAmount, final String form) {
        final String posterImg = commodity.data.items.get(position).img;
        final String shareTitle = commodity.data.items.get(position).title;
        final double sharePrice = commodity.data.items.get(position).discount_price;
        final double shareCoupon = commodity.data.items.get(position).price_jian;
        final String shareFanli = commodity.data.items.get(position).fanli_je;
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("shopid", shopId);
        // A null fanli amount is sent as an empty string.
        map.put("fanli_je", fanliAmount == null ? "" : fanliAmount);
        DataManager.getInstance().getPtShareLink(map, new IHttpResponseListener<PTUrlInfo>() {
            @Override
            public void onSuccess(final PTUrlInfo ptUrlInfo) {
                // The hud stays shown across the second request and is dismissed by whichever
                // callback ends the chain.
                if (ptUrlInfo.code == 200) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("pid", shopId);
                    DataManager.getInstance().getPtCommodityInfo(map, new IHttpResponseListener<PtGoodsInfo>() {
                        @Override
                        public void onSuccess(PtGoodsInfo info) {
                            hud.dismiss();
                            if (info.code == 200) {
                                // The server's image list is copied into a new list for
                                // ShareInfo.pics; posterImg is not added to it here, unlike in
                                // getShareJDLink.
                                ArrayList<String> pics = new ArrayList<>(info.data.images);
                                startShare(pics, posterImg, shareTitle, sharePrice, shareCoupon,
                                        shareFanli, ptUrlInfo.data.short_url, form, shopId);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, info.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable t) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, com.app.bfb.MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else {
                    hud.dismiss();
                    ToastUtil.showToast(MainApplication.sInstance, ptUrlInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, com.app.bfb.MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Caches one row's child views; stored as the row's tag in getView.
     */
    class ViewHold {
        TextView title_text;
        TextView RMB_price;
        TextView price_favorable;
        TextView favorable;
        TextView statistics;
        TextView pdd_statistics;
        ImageView title_img;
        TextView share;
        ConstraintLayout constraintLayout;
    }


    /**
     * Sends item details with a tag to getAuth_Command_ShareLink, then fetches pictures through
     * getTaoImgInfo keyed by pid. If the first call answers -10004 or -10005 while tag is not "4",
     * the whole request is repeated with tag "4"; with tag "4" those codes only toast, so there
     * are at most two attempts, e.g. tag "2" gets -10005, tag "4" gets 200, images load, share
     * opens.
     */
    private void getTBShareLink(final int position, final String form, final String tag) {
        // Captured before the first request so the nested image call uses the same id.
        final String shopId = commodity.data.items.get(position).data_id;
        final String posterImg = commodity.data.items.get(position).img;
        final String shareTitle = commodity.data.items.get(position).title;
        final double sharePrice = commodity.data.items.get(position).discount_price;
        final double shareCoupon = commodity.data.items.get(position).price_jian;
        final String shareFanli = commodity.data.items.get(position).fanli_je;
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("shopid", commodity.data.items.get(position).data_id);
        map.put("price", String.valueOf(commodity.data.items.get(position).discount_price));
        map.put("sale", String.valueOf(commodity.data.items.get(position).sell));
        map.put("coupon", String.valueOf(commodity.data.items.get(position).price_jian));
        map.put("shopTitle", commodity.data.items.get(position).nick);
        map.put("fanli_je", commodity.data.items.get(position).fanli_je);
        map.put("title", commodity.data.items.get(position).title);
        map.put("img", commodity.data.items.get(position).img);
        // tag is the only parameter that changes between the first attempt and the retry.
        map.put("tag", tag);
        DataManager.getInstance().getAuth_Command_ShareLink(map, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(final TaoCommandInfo taoCommandInfo) {
                // Dismissed before the image request starts, so the hud is hidden during that
                // second call; the retry branch shows it again through the recursive call.
                hud.dismiss();
                if (taoCommandInfo.code == 200) {
                    Map<String, String> map = new TreeMap<>();
                    map.put("pid", shopId);
                    DataManager.getInstance().getTaoImgInfo(map, new IHttpResponseListener<TaoImgInfo>() {
                        @Override
                        public void onSuccess(TaoImgInfo info) {
                            hud.dismiss();
                            if (info.code == 200) {
                                // pics are the returned image list; String.valueOf turns a null
                                // shareFanli into the text "null".
                                ArrayList<String> pics = new ArrayList<>(info.data.img);
                                startShare(pics, posterImg, shareTitle, sharePrice, shareCoupon,
                                        String.valueOf(shareFanli), taoCommandInfo.data.url, form, null);
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, info.msg);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Throwable t) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, com.app.bfb.MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else if ((taoCommandInfo.code == -10004 || taoCommandInfo.code == -10005) && !"4".equals(tag)) {
                    getTBShareLink(position, form, "4");
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, com.app.bfb.MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Packs the collected values into a ShareInfo and opens ShareCommodityActivity; it runs inside
     * network callbacks, after the hud has been dismissed.
     */
    private void startShare(ArrayList<String> pics, String poster_img, String title, double price, double coupon, String fanli, String url, String commodityType, String shopId) {
        ShareInfo info = new ShareInfo();
        info.pics = pics;
        info.poster_img = poster_img;
        info.title = title;
        info.price = price;
        info.coupon = coupon;
        info.fanli = fanli;
        info.url = url;
        info.shopId = shopId;
        // commodityType is parsed from the form string, so a non-numeric form throws
        // NumberFormatException here, inside the callback.
        info.commodityType = Integer.parseInt(commodityType);
        ShareCommodityActivity.startAction(mActivity,info);
    }
}
