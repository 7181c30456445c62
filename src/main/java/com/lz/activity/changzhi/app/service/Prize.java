/*
 * Carries one prize record between Android components as a Parcelable, with all fields public and
 * set directly. CREATOR rebuilds an instance only through the Parcel constructor, which reads an
 * int and then nine strings in the order writeToParcel writes them.
 */
package com.lz.activity.changzhi.app.service;

import android.os.Parcel;
import android.os.Parcelable;

public class Prize implements Parcelable {

    public int id;
    public String name;
    public String big_pic;
    public String cdKey;
    public String isexchanged;
    public String beginTime;
    public String expireTime;
    public String way;
    public String detail;
    public String date;

    /**
     * Callers fill the public fields themselves; until then they hold Java's null and 0.
     */
    public Prize(){

    }
    /**
     * Order must match writeToParcel field by field: reading name before id, say, would shift
     * every later value into the wrong field.
     */
    public Prize(Parcel in){
        this.id = in.readInt();
        this.name = in.readString();
        this.big_pic = in.readString();
        this.cdKey = in.readString();
        this.isexchanged = in.readString();
        this.beginTime = in.readString();
        this.expireTime = in.readString();
        this.way = in.readString();
        this.detail = in.readString();
        this.date = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(big_pic);
        dest.writeString(cdKey);
        dest.writeString(isexchanged);
        dest.writeString(beginTime);
        dest.writeString(expireTime);
        dest.writeString(way);
        dest.writeString(detail);
        dest.writeString(date);
    }
    public static final Parcelable.Creator<Prize> CREATOR=new Parcelable.Creator<Prize>(){

        @Override
        public Prize[] newArray(int size) {
            return new Prize[size];
        }

        @Override
        public Prize createFromParcel(Parcel source) {
            return new Prize(source);
        }
    };
}
