/*
 * Parcelable record of convenience information (name, content, address, phone, icon, update time,
 * id, order index and state) that Android can write into and rebuild from a Parcel.
 */
package com.lz.activity.changzhi.core.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 便民信息
 */
public class Convenience implements Parcelable {

    public String name;
    public String content;
    public String address;
    public String tel;
    public String icon;
    public String updateTime;

    public int id;
    public int orderIndex;
    public int state;

    /**
     * Reads six strings, then three ints; this order must mirror writeToParcel exactly, or values
     * land in the wrong fields.
     */
    public static final Creator<Convenience> CREATOR = new Creator<Convenience>() {
        public Convenience createFromParcel(Parcel source) {
            Convenience notice = new Convenience();
            notice.name = source.readString();
            notice.content = source.readString();
            notice.address = source.readString();
            notice.tel = source.readString();
            notice.icon = source.readString();
            notice.updateTime = source.readString();
            notice.id = source.readInt();
            notice.orderIndex = source.readInt();
            notice.state = source.readInt();
            return notice;
        }

        public Convenience[] newArray(int size) {
            return new Convenience[size];
        }
    };


    /**
     * 0 reports no special objects such as file descriptors in the parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added or moved here needs the same change at the same position in
     * createFromParcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(content);
        dest.writeString(address);
        dest.writeString(tel);
        dest.writeString(icon);
        dest.writeString(updateTime);
        dest.writeInt(id);
        dest.writeInt(orderIndex);
        dest.writeInt(state);
    }
}
