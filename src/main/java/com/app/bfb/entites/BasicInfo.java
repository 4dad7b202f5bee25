/*
 * Plain holder of a numeric code, a message and one string data field.
 */
package com.app.bfb.entites;

public class BasicInfo {

    public int code;
    public String msg;
    public String data;

}
