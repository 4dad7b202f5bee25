package com.app.bfb.util;

import com.app.bfb.MainApplication;
import com.app.bfb.R;

/**
 * Order status codes to the state text shown on order rows. The state strings are the tab-title
 * formats ("%1$s%2$s%3$s" after the label), filled with empty counts.
 */
public class IndentUtil {

    /**
     * type is the order lookup tab: "0" Taobao, "1" mall, "2" PDD.
     */
    public static String getState(String type, int status) {
        // type must not be null, because switching on a null String throws NullPointerException.
        // Any other value, including "0", uses the Taobao table.
        switch (type) {
            case "1":
                return StoreIndentUtil.getState(status);
            case "2":
                return PDDIndentUtil.getState(status);
            default:
                return TBIndentUtil.getState(status);
        }
    }

    private static String label(int res) {
        // Three empty arguments fill the count placeholders, so only the label text remains.
        return MainApplication.sInstance.getString(res, "", "", "");
    }

    /**
     * Taobao orders: 2/3 awaiting settlement, 5 settled, 4 invalid.
     */
    public static class TBIndentUtil {
        public static String getState(int status) {
            switch (status) {
                case 2:
                case 3:
                    return label(R.string.await_close);
                case 5:
                    return label(R.string.already_close);
                case 4:
                    return label(R.string.lose_efficacy);
                default:
                    // Unknown codes give an empty string, and the row then shows no state.
                    return "";
            }
        }
    }

    /**
     * Mall orders: 2 awaiting rebate, 5 rebate paid, 4 and -1 invalid.
     */
    public static class StoreIndentUtil {
        public static String getState(int status) {
            switch (status) {
                case 2:
                    return label(R.string.await_money);
                case 5:
                    return label(R.string.already_money);
                case 4:
                // Only mall orders also treat -1 as invalid.
                case -1:
                    return label(R.string.lose_efficacy);
                default:
                    return "";
            }
        }
    }

    /**
     * PDD orders: 0 paid, 1 group formed, 2 received, 3 audit passed, 4 audit failed, 5 settled.
     */
    public static class PDDIndentUtil {
        /**
         * The status filter of a tab: tab 0 (all) is "-1", tab n is status n - 1.
         */
        public static String compareIndent(int tabPosition) {
            // For example, tab 3 gives "2" (received). Negative tabs also mean all.
            return tabPosition <= 0 ? "-1" : String.valueOf(tabPosition - 1);
        }

        public static String getState(int status) {
            switch (status) {
                case 0:
                    return label(R.string.prepaid);
                case 1:
                    return label(R.string.already_tuan);
                case 2:
                    return label(R.string.affirm_cargo);
                case 3:
                    return label(R.string.audit_succeed);
                case 4:
                    return label(R.string.audit_defeat);
                case 5:
                    // Status 5 shares the settled text with Taobao orders.
                    return label(R.string.already_close);
                default:
                    return "";
            }
        }
    }
}
