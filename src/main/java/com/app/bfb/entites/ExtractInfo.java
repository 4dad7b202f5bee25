/*
 * Holds a code, message and data with private value and tid strings.
 */
package com.app.bfb.entites;

public class ExtractInfo {
    public int code;
    public String msg;
    public data data;
    public class data {
        private String value;
        private String tid;
    }
}
