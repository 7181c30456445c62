/*
 * Holds one navigation-bar channel title, carries it between Android components as a Parcelable
 * and supplies the SQL that creates its local table. writeToParcel and CREATOR.createFromParcel
 * must keep the same field order, six strings then two ints then a long, because a Parcel is read
 * back by position.
 */
package com.lz.activity.changzhi.app.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 导航条Title
 */
public class NewsChannelTitle implements Parcelable {

    public String channelId;
    public String parentId;
    public String name = null;
    public String address = null;
    public String desc;
    public String updateTime;

    public int type = 0;//1轮换图，0文本标题
    public int sequence_no = 0;//位置标记
    /**
     * Boxed, but writeToParcel unboxes it with writeLong, so it must not be null when the object
     * is parcelled; the 0L default covers new instances.
     */
    public Long writeTime = 0L;


    /**
     * The id column is a local autoincrement key, separate from channelId. writeTime is NOT NULL
     * with no default, so every insert must supply it, while type and sequence_no default to 0
     * like the fields.
     */
    public static String CREATE_TABLE = "CREATE TABLE wendaoNewsChannelsTitle " +
            "(id integer NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            "channelId varchar," +//频道id
            "parentId varchar, " +//上级频道id
            "name varchar, " +//频道名称
            "address varchar," +
            "desc varchar," +
            "updateTime varchar, " +//时间
            "type integer DEFAULT 0," +
            "sequence_no integer DEFAULT 0," +
            "writeTime time  NOT NULL" + //入库时间
            ")";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(parentId);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(desc);
        dest.writeString(updateTime);
        dest.writeInt(this.type);
        dest.writeInt(this.sequence_no);
        dest.writeLong(this.writeTime);
    }

    /**
     * Android finds this static field by name to rebuild instances; newArray only allocates an
     * empty array.
     */
    public static final Parcelable.Creator<NewsChannelTitle> CREATOR = new Parcelable.Creator<NewsChannelTitle>() {
        @Override
        public NewsChannelTitle[] newArray(int size) {
            return new NewsChannelTitle[size];
        }

        @Override
        public NewsChannelTitle createFromParcel(Parcel source) {
            NewsChannelTitle item = new NewsChannelTitle();
            item.channelId = source.readString();
            item.parentId = source.readString();
            item.name = source.readString();
            item.address = source.readString();
            item.desc = source.readString();
            item.updateTime = source.readString();
            item.type = source.readInt();
            item.sequence_no = source.readInt();
            item.writeTime = source.readLong();

            return item;
        }
    };
}
