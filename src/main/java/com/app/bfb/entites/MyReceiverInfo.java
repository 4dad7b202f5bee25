/*
 * Flat holder of goods fields with no code or message wrapper. discount_price and price_jian are
 * doubles; every other field is a string.
 */
package com.app.bfb.entites;

public class MyReceiverInfo {
    public String laiyuan_type;
    public double discount_price;
    public String cid;
    public String operation;
    public double price_jian;
    public String type;
    public String url;
    public String goods_title;
    public String fanli_je;
    public String nick;
    public String img;
    public String data_id;
    public String sell;
    public String cat_title;
}
