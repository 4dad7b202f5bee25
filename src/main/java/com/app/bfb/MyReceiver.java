/*
 * Receives JPush broadcasts and branches on the intent action. Registration, rich-push and
 * connection events are only logged. A custom message with one exact text, and every arriving
 * notification, are forwarded as local broadcasts. An arriving notification is removed again when
 * the user has switched its type off. An opened notification is parsed from its JSON extras into
 * myReceiverInfo, and its operation and type choose which screen to start. analysis must run
 * before each branch reads myReceiverInfo.
 */
package com.app.bfb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.app.bfb.activity.CommodityDetail;
import com.app.bfb.activity.MainActivity;
import com.app.bfb.activity.PTCommodityDetail;
import com.app.bfb.activity.SeekCommodityResultActivity;
import com.app.bfb.activity.fragmentActivity.InformFragmentActivity;
import com.app.bfb.entites.MyReceiverInfo;
import com.app.bfb.util.BroadCastManager;
import com.app.bfb.util.Util;
import com.app.bfb.util.aes.StorageUserInfo;
import com.app.bfb.x5.X5WebViewActivity;
import com.google.gson.Gson;

/**
 * 自定义 JPush 接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Set only by analysis. Because the field lives on the receiver object, a failed parse leaves
     * the value it held before.
     */
    private MyReceiverInfo myReceiverInfo;

    public MyReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Reused within one call: broadcast sets its action for a local broadcast, and the routing
        // code sets a class and flags on it to start an activity.
        Intent intent1 = new Intent();
        Util.LogUtil.i("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));


        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // The registration ID is only logged, not stored.
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Util.LogUtil.i("[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Util.LogUtil.i("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            // A null message is guarded against. Only an exact match of this text sends the
            // "faddishGoodsMessageOpen" broadcast; any other message is only logged.
            String s = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            //有新爆款推送
            if (s != null && s.equals("有新爆款推送")) {
                //收到广播，跳转本地
                broadcast(intent1, "faddishGoodsMessageOpen", context);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Util.LogUtil.i("[MyReceiver] 接收到推送下来的通知");
            // The ID is kept so that the switch below can remove this same notification.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Util.LogUtil.i("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            //通知红点
            broadcast(intent1, MainApplication.INFORM, context);
            //解析推送
            analysis(bundle);
            //判断是否有推送的数据
            if (null != myReceiverInfo && myReceiverInfo.type != null) {

                //按类型判断是否接收该通知，不接收则清除
                switch (myReceiverInfo.type) {
                    // Type "0" keeps the notification only while getSystemSwitch is true, "1"
                    // checks getChoicenessSwitch and "2" checks getIncomeSwitch. Type "3" and
                    // unknown types leave it shown. The red-dot broadcast above has already been
                    // sent in every case.
                    case "0": //系统类型0
                        if (!StorageUserInfo.getSystemSwitch()) {
                            JPushInterface.clearNotificationById(context, notifactionId);
                        }
                        break;
                    case "1": //全网类型1
                        if (!StorageUserInfo.getChoicenessSwitch()) {
                            JPushInterface.clearNotificationById(context, notifactionId);
                        }
                        break;
                    case "2":
                        if (!StorageUserInfo.getIncomeSwitch()) {//收益类型2
                            JPushInterface.clearNotificationById(context, notifactionId);
                        }
                        break;
                    case "3":
                        break;
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Util.LogUtil.i("[MyReceiver] 用户点击打开了通知");
            //解析推送
            analysis(bundle);
            //判断是否有推送的数据,没有跳转推送消息界面
            if (null != myReceiverInfo && myReceiverInfo.operation != null && myReceiverInfo.type != null) {
                // This branch needs both operation and type to be non-null; otherwise the else
                // branch opens the message screen without a tab index. Unknown operation values
                // open nothing.
                switch (myReceiverInfo.operation) {
                    case "0": //通知
                        //跳转消息界面
                        int position = 0;
                        // Maps the type to a tab index: "0" becomes 2, "1" becomes 0 and "2"
                        // becomes 1. Any other type keeps 0.
                        switch (myReceiverInfo.type) {
                            case "0": //系统类型0
                                position = 2;
                                break;
                            case "1": //全网类型1
                                position = 0;
                                break;
                            case "2": //收益类型2
                                position = 1;
                                break;
                        }
                        intent1.setClass(context, InformFragmentActivity.class);
                        // The receiver's context is not an Activity, so starting an activity from
                        // it needs FLAG_ACTIVITY_NEW_TASK.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("informIndex", position);
                        context.startActivity(intent1);
                        break;
                    case "1": //宝贝详情  laiyuan_type 1 =淘宝 2=京东 3=拼多多
                        // Replacing null with "" matters because a switch on a null String throws
                        // NullPointerException.
                        String laiyuan_type = myReceiverInfo.laiyuan_type == null ? "" : myReceiverInfo.laiyuan_type;
                        // A missing laiyuan_type is treated as an unknown value.
                        // Value "2" and unknown values open nothing.
                        switch (laiyuan_type) {
                            case "1":
                                CommodityDetail.actionStart(context,
                                        myReceiverInfo.img,
                                        myReceiverInfo.goods_title,
                                        myReceiverInfo.discount_price,
                                        myReceiverInfo.sell,
                                        myReceiverInfo.price_jian,
                                        myReceiverInfo.data_id,
                                        myReceiverInfo.nick,
                                        myReceiverInfo.fanli_je,
                                        true);
                                break;
                            case "2":
                                break;
                            case "3":
                                // A null or empty image URL is passed on as "".
                                PTCommodityDetail.actionStart(context,
                                        myReceiverInfo.data_id, TextUtils.isEmpty(myReceiverInfo.img) ? "" : myReceiverInfo.img,
                                        null, true);
                                break;
                        }
                        break;
                    case "2": //内部链接
                        // The URL from the payload is passed on without being checked.
                        X5WebViewActivity.startAction(context, true, myReceiverInfo.url);
                        break;
                    case "3": //打开主页显示爆款界面
                        intent1.setClass(context, MainActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Copies every push extra into the launch intent and adds
                        // isOpenFaddishGoods = true.
                        intent1.putExtras(bundle);
                        intent1.putExtra("isOpenFaddishGoods", true);
                        context.startActivity(intent1);
                        break;
                    case "4": //打开列表  laiyuan_type 平台 1，2，3
                        String openListlaiyuan_type = myReceiverInfo.laiyuan_type == null ? "" : myReceiverInfo.laiyuan_type;
                        // Maps the platform to a list code: "2" becomes JD_TICKET, which is 400.
                        // An unknown or missing laiyuan_type leaves 0, the same value as
                        // MainApplication.SETTING.
                        int openListType = 0;
                        switch (openListlaiyuan_type) {
                            case "1":
                                openListType = MainApplication.COUPON;
                                break;
                            case "2":
                                openListType = MainApplication.JD_TICKET;
                                break;
                            case "3":
                                openListType = MainApplication.PDD;
                                break;
                        }


                        SeekCommodityResultActivity.actionStart(context, openListType, myReceiverInfo.cid, myReceiverInfo.cat_title, true);

                        break;
                }
            } else {
                // No informIndex extra is added, so InformFragmentActivity picks its own default
                // tab.
                intent1.setClass(context, InformFragmentActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Util.LogUtil.i("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Util.LogUtil.i("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Util.LogUtil.i("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Reads each key with a getter of the matching type: the notification ID as an int, the
        // connection flag as a boolean and everything else as a String. A non-String value read
        // through getString comes back as null.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            switch (key) {
                case JPushInterface.EXTRA_NOTIFICATION_ID:
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                    break;
                case JPushInterface.EXTRA_CONNECTION_CHANGE:
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                    break;
                default:
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * 解析数据
     *
     * @param bundle 数据源
     */
    private void analysis(Bundle bundle) {

        // If EXTRA_EXTRA is missing, Gson returns null for the null input, so myReceiverInfo
        // becomes null. Malformed JSON throws, the exception is caught and the field keeps its old
        // value.
        try {
            String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
            myReceiverInfo = new Gson().fromJson(data, MyReceiverInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动对应的activity
     *
     * @param context       上下文
     * @param bundle        数据源
     * @param actionToStart 需要启动的activity的class
     */
    private void startMyActivity(Context context, Bundle bundle, Class<?> actionToStart) {
        // Copies all extras into a new intent for the given class and uses FLAG_ACTIVITY_NEW_TASK,
        // because the context is not an Activity.
        Intent intent = new Intent(context, actionToStart);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 通知接收
     *
     * @param intent  广播
     * @param action  发送的广播名称
     * @param context 上下文
     */
    private void broadcast(Intent intent, String action, Context context) {
        // Overwrites the action on the intent passed in, then delivers it through
        // BroadCastManager.
        intent.setAction(action);
        BroadCastManager.getInstance().sendBroadCast(context, intent);
    }


}
