/*
 * Parcelable holder of share content: a picture list, poster, title, fanli, three double amounts,
 * url, shopId and an int commodityType. writeToParcel and the Parcel constructor must handle
 * fields in the same order, because a Parcel stores no field names. CREATOR is how Android
 * rebuilds instances and arrays from a Parcel.
 */
package com.app.bfb.entites;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShareInfo implements Parcelable {
    public List<String> pics;
    public String poster_img;
    public String title;
    public String fanli;
    public double price;
    public double coupon;
    public double quanhoujia;
    public String url;
    public String shopId;
    public int commodityType;


    public ShareInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all ten fields in declaration order. A new field must be written at the same position
     * here as it is read in the Parcel constructor, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.pics);
        dest.writeString(this.poster_img);
        dest.writeString(this.title);
        dest.writeString(this.fanli);
        dest.writeDouble(this.price);
        dest.writeDouble(this.coupon);
        dest.writeDouble(this.quanhoujia);
        dest.writeString(this.url);
        dest.writeString(this.shopId);
        dest.writeInt(this.commodityType);

    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. createStringArrayList pairs
     * with writeStringList for pics.
     */
    protected ShareInfo(Parcel in) {
        this.pics = in.createStringArrayList();
        this.poster_img = in.readString();
        this.title = in.readString();
        this.fanli = in.readString();
        this.price = in.readDouble();
        this.coupon = in.readDouble();
        this.quanhoujia = in.readDouble();
        this.url = in.readString();
        this.shopId = in.readString();
        this.commodityType = in.readInt();
    }


    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
