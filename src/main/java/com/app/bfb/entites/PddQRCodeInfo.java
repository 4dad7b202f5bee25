/*
 * Holds a string code, message, and data with one img string.
 */
package com.app.bfb.entites;

public class PddQRCodeInfo {
    public String code;
    public String msg;
    public data data;
    public class data {
        public String img;
    }
}
