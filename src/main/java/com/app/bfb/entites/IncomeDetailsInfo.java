/*
 * Holds a code, message and data object with a string total and a list of details. Every detail
 * field is a string, money, status and the several time fields included, so numeric or date use
 * needs parsing first.
 */
package com.app.bfb.entites;

import java.util.List;

public class IncomeDetailsInfo {
    public int code;
    public String msg;
    public data data;
    public class data {
        public String total;
        public List<details> details;
        public class details {
            public String trade_id_former;
            public String type;
            public String status;
            public String money;

            public String createTime;
            public String addTime;

            public String jifenbao;

            public String source;

            public String shijian;
            public String pay_time;
            public String islook;
            public String leave_je;
            public String haoyou;
            public String daishu;
        }
    }


}
