/*
 * Maps a numeric sort choice to a sort key string; odd values 1, 3 and 5 give ascending keys and
 * even values 2, 4 and 6 give descending ones.
 */
package com.app.bfb.constant;

public class GoodsSort {
    public static String getSort(int sort) {
        switch (sort) {
            case 0:
                return "default";
            case 1:
                return "sell_asc";
            case 2:
                return "sell_desc";
            case 3:
                return "addtime_asc";
            case 4:
                return "addtime_desc";
            case 5:
                return "coupon_asc";
            case 6:
                return "coupon_desc";
            // Any value outside 0 to 6, including negatives, falls back to the same key as 0.
            default:
                return "default";
        }
    }
}
