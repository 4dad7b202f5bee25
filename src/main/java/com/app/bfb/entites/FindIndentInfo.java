/*
 * Holds a code, message and a list of data entries. Each entry has an int status and string fields
 * for image, times, item count, fee, titles and fanli_je.
 */
package com.app.bfb.entites;

import java.util.List;

public class FindIndentInfo {
    public int code;
    public String msg;
    public List<data> data;

    public class data {
        public int status;
        public String img;
        public String pay_time;
        public String item_num;
        public String real_pay_fee;
        public String trade_id_former;
        public String shop_title;
        public String title;
        public String fanli_je;
        public String createTime;
    }
}
