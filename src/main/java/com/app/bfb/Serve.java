/*
 * Registers the signed-in user with the customer-service SDK and then opens its chat screen; the
 * order matters, since the user info is set before the screen opens. The user's fields are packed
 * into a JSON array of key/value/label objects built by item(). When the account has no data
 * object, an empty user info is still set and the chat opens without an id or details.
 */
package com.app.bfb;

import android.content.Context;
import android.text.TextUtils;

import com.app.bfb.entites.UsersInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

/**
 * Customer service (Qiyu): opens the service chat for the signed-in user.
 */
public class Serve {

    /**
     * Hands the user's id and details to the service, then opens the chat.
     */
    public static void sponsor(Context context, UsersInfo usersInfo) {
        UsersInfo.data user = usersInfo.data;
        YSFUserInfo userInfo = new YSFUserInfo();
        // Without data, userId and data stay unset, so the service sees an anonymous visitor.
        if (user != null) {
            userInfo.userId = user.id;
            JsonArray data = new JsonArray();
            data.add(item("real_name", user.ddusername, null));
            data.add(item("mobile_phone", user.mobile, null));
            data.add(item("email", user.email, null));
            data.add(item("qq", user.qq, "QQ"));
            data.add(item("vip", user.vip, "会员等级"));
            data.add(item("regtime", user.regtime, "注册时间"));
            // The array is sent as a string, for example a user without a QQ number contributes
            // {"key":"qq","value":"","label":"QQ"}.
            userInfo.data = data.toString();
        }
        Unicorn.setUserInfo(userInfo);
        Unicorn.openServiceActivity(context, "在线客服", new ConsultSource("app://home", "首页", null));
    }

    private static JsonObject item(String key, String value, String label) {
        JsonObject item = new JsonObject();
        item.addProperty("key", key);
        // Null and empty values both become "", so every key is present in the array.
        item.addProperty("value", TextUtils.isEmpty(value) ? "" : value);
        // The first three items are sent without a label; only the others carry one.
        if (label != null) {
            item.addProperty("label", label);
        }
        return item;
    }
}
