/*
 * Holds a code, message and data with an int total and a records list. Each record keeps money
 * both as a double and as the string money2, beside account, status and time strings.
 */
package com.app.bfb.entites;

import java.util.List;

public class ExtractRecordInfo {
    public int code;
    public String msg;
    public data data;
    public class data {
        public int total;
        public List<records> records;
        public class records {
            public String ID;
            public double money;
            public String money2;
            public String realName;
            public String account;
            public String status;
            public String addTime;
            public String type;
            public String remark;
            public String why;
            public String doTime;
        }
    }
}
