/*
 * Declares only public static final constants: string key names, plus the two integer codes 1001
 * and 1002.
 */
package com.app.bfb.constant;

public class ParamName {
    /**
     * TAG and DATA hold upper-case values, unlike most keys here, and any code that looks a key up
     * must use the exact same spelling.
     */
    public static final String TAG = "TAG";
    public static final String MOBILE = "mobile";
    public static final String CODE = "code";
    public static final String TOKEN = "token";
    public static final String DATA = "DATA";
    public static final String INFORM_INDEX = "informIndex";
    public static final String PT_GOODS_INFO = "PtGoodsInfo";


    public static final String FORM = "form";
    public static final String FIND_PASSWORD = "findPassword";
    public static final String MODIFICATION_PASSWORD = "modificationPassword";

    public static final String SHARE_INFO = "shareInfo";
    public static final String COUPON = "coupon";
    public static final String PRICE = "price";
    public static final String SELL = "sell";
    public static final String SHOP_ID = "shopId";
    public static final String SHOP_NAME = "shopName";
    public static final String SHOP_TITLE = "shopTitle";
    public static final String IMAGE = "image";
    /**
     * This value uses an underscore, while the keys around it are camelCase or single words.
     */
    public static final String FANLI_JE = "fanli_je";



    public static final String POSITION = "position";



    /**
     * IS_SEEK and SEEK also hold upper-case values that equal their constant names.
     */
    public static final String IS_SEEK = "IS_SEEK";
    public static final String SEEK = "SEEK";

    public static final String BITMAP = "bitmap";


    public static final String CID = "cid";
    public static final String NAME = "name";
    public static final String LABEL = "label";
    public static final String SET_CURRENT_ITEM = "setCurrentItem";




    public static final String IS_SINGLE = "isSingle";
    public static final String ALL_MONEY = "allMoney";
    public static final String OPEN_ID = "openId";
    /**
     * This value starts with a capital letter, unlike its neighbours.
     */
    public static final String ALIPAY = "Alipay";


    /**
     * The two int codes differ, 1001 and 1002, so a check against one never matches the other.
     */
    public static final int FINISH = 1001;

    public static final int ACTIVITY_RESULT = 1002;


    public static final String FADDISH_GOODS_MESSAGE_OPEN = "faddishGoodsMessageOpen";
    public static final String FADDISH_GOODS_MESSAGE_CLOSE = "faddishGoodsMessageClose";


    public static final String IS_OPEN_FADDISH_GOODS = "isOpenFaddishGoods";

}
