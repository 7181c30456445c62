/*
 * Carries one store listing, including its list of advertisement items, between Android components
 * as a Parcelable. writeToParcel writes an int, nine strings and then the ad list, and the Parcel
 * constructor used by CREATOR reads them back in that order.
 */
package com.lz.activity.changzhi.app.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StoreItem implements Parcelable {
    
    public int id;
    public String name;
    public String small_pic;
    public String big_pic;
    public String districtName;   // 区县名称
    public String bussinessCicleName;
    public String phone;
    public String address;
    public String summary;
    public String isverify;
    
    public List<AdvertisementItem> adsItems;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(small_pic);
        dest.writeString(big_pic);
        dest.writeString(districtName);
        dest.writeString(bussinessCicleName);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(summary);
        dest.writeString(isverify);
        // writeValue records a type tag with the list, so a null list comes back as null, and each
        // element must be a type writeValue can write.
        dest.writeValue(adsItems);
    }

    public StoreItem(){

    }
    public StoreItem(Parcel in){
        this.id = in.readInt();
        this.name = in.readString();
        this.small_pic = in.readString();
        this.big_pic = in.readString();
        this.districtName = in.readString();
        this.bussinessCicleName = in.readString();
        this.phone = in.readString();
        this.address = in.readString();
        this.summary = in.readString();
        this.isverify = in.readString();
        // The AdvertisementItem class loader is passed so elements written as Parcelables can be
        // found when the list is rebuilt; the cast is unchecked.
        this.adsItems = (List<AdvertisementItem>) in.readValue(AdvertisementItem.class.getClassLoader());
    }
    public static final Parcelable.Creator<StoreItem> CREATOR=new Parcelable.Creator<StoreItem>(){

        @Override
        public StoreItem[] newArray(int size) {
            return new StoreItem[size];
        }

        @Override
        public StoreItem createFromParcel(Parcel source) {
            return new StoreItem(source);
        }
    };
}
