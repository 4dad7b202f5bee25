/*
 * Holds a code, message and list of data entries. Amounts such as money, tg, mall and share are
 * doubles, while ID, date, tag and jifen stay strings.
 */
package com.app.bfb.entites;

import java.util.List;

public class MonthIncomeInfo {
    public int code;
    public String msg;
    public List<data> data;
    public class data {
        public String ID;
        public String date;
        public double money;
        public double tg;
        public double mall;
        public double pdd;
        public double other;
        public double jifenbao;
        public double taobao;
        public String tag;
        public double share;
        public String jifen;
    }
}
