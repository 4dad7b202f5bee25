/*
 * Holds a code, message and data object of string settings such as website and URL fields, plus a
 * float rate and an int tao_fanli.
 */
package com.app.bfb.entites;

public class SettingUrlInfo {
    public int code;
    public String msg;
    public data data;
    public class data {
        public String website;
        public String aboutM;
        public String userAgreement;
        public String taobaourl;
        public String fzurl;
        public String search;
        public String start;
        public String end;
        public float rate;
        public int tao_fanli;
        public String xsrm;
    }
}
