/*
 * Holds one microblog post parsed from a JSON object and passes it between Android components as a
 * Parcelable. setJsonToQQUser builds a fresh instance from the JSON and recurses into a nested
 * "source" object, so a repost carries its original post in source. writeToParcel and CREATOR
 * write and read the fields in the same order. source travels as a nested parcelable, so a whole
 * chain of reposts is sent along.
 */
package com.lz.activity.changzhi.core.weibo.tengxun.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一条腾讯微博（或一条评论/转发），可放入 Intent（"statuses"、"statuse"）。
 */
public class QQUserTimeLineInfo implements Parcelable {
	/** 微博 id */
	public long id;
	/** 发表时间（秒） */
	public long timestamp;
	/** 内容 */
	public String text;
	/** 原始内容 */
	public String origtext;
	/** 昵称 */
	public String nick;
	/** 帐户名 */
	public String name;
	/** 来源 */
	public String from;
	/** 头像地址（使用时加 "/尺寸"） */
	public String head;
	/** 转发数 */
	public String count;
	/** 评论数 */
	public String mcount;
	/** 1 为认证用户 */
	public int isvip;
	/** 第一张图片地址（使用时加 "/尺寸"），无图为 null */
	public String image;
	/** 被转发的原微博，非转发为 null */
	public QQUserTimeLineInfo source;

	public QQUserTimeLineInfo() {
	}

	/**
	 * 解析一条微博，返回新的对象（本对象不变），所以同一个实例可以连续解析整页。
	 */
	public QQUserTimeLineInfo setJsonToQQUser(JSONObject json) {
		QQUserTimeLineInfo info = new QQUserTimeLineInfo();
		try {
			// The id is read as a string and then parsed, so a JSON number and a numeric string
			// both work. A missing id becomes "0" and so 0. A non-numeric value such as "abc"
			// falls into the catch and also gives 0.
			info.id = Long.parseLong(json.optString("id", "0"));
		} catch (NumberFormatException e) {
			info.id = 0;
		}
		info.timestamp = json.optLong("timestamp");
		info.text = json.optString("text", "");
		// origtext falls back to the text read on the line above, so text must be read before it.
		info.origtext = json.optString("origtext", info.text);
		info.nick = json.optString("nick", "");
		info.name = json.optString("name", "");
		info.from = json.optString("from", "");
		info.head = json.optString("head", "");
		info.count = json.optString("count", "0");
		info.mcount = json.optString("mcount", "0");
		// optInt gives 0 when isvip is missing, so such authors count as not verified.
		info.isvip = json.optInt("isvip");
		// image may be an array of addresses, of which only the first is kept, and an empty array
		// gives null. It may also be a single string. When the key is absent or JSON null, image
		// stays null.
		JSONArray images = json.optJSONArray("image");
		if (images != null) {
			info.image = images.length() > 0 ? images.optString(0) : null;
		} else if (!json.isNull("image")) {
			info.image = json.optString("image");
		}
		JSONObject src = json.optJSONObject("source");
		if (src != null) {
			// The original post is parsed the same way, and so is its own source if it has one.
			info.source = setJsonToQQUser(src);
		}
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(timestamp);
		dest.writeString(text);
		dest.writeString(origtext);
		dest.writeString(nick);
		dest.writeString(name);
		dest.writeString(from);
		dest.writeString(head);
		dest.writeString(count);
		dest.writeString(mcount);
		dest.writeInt(isvip);
		dest.writeString(image);
		// writeParcelable also accepts null, so a post that is not a repost reads back with source
		// null.
		dest.writeParcelable(source, flags);
	}

	public static final Parcelable.Creator<QQUserTimeLineInfo> CREATOR = new Parcelable.Creator<QQUserTimeLineInfo>() {
		public QQUserTimeLineInfo createFromParcel(Parcel in) {
			QQUserTimeLineInfo info = new QQUserTimeLineInfo();
			info.id = in.readLong();
			info.timestamp = in.readLong();
			info.text = in.readString();
			info.origtext = in.readString();
			info.nick = in.readString();
			info.name = in.readString();
			info.from = in.readString();
			info.head = in.readString();
			info.count = in.readString();
			info.mcount = in.readString();
			info.isvip = in.readInt();
			info.image = in.readString();
			// The class loader is needed to rebuild the nested QQUserTimeLineInfo. The reads
			// mirror writeToParcel field by field.
			info.source = in.readParcelable(QQUserTimeLineInfo.class.getClassLoader());
			return info;
		}

		public QQUserTimeLineInfo[] newArray(int size) {
			return new QQUserTimeLineInfo[size];
		}
	};
}
