/*
 * Holds one Sina Weibo comment parsed from JSON and passes it between components as a Parcelable.
 * setStringToSinaComment fills the fields. writeToParcel and CREATOR must keep the same field
 * order: id, created_at, text, source, user.
 */
package com.lz.activity.changzhi.core.weibo.sina.webkit;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 一条新浪微博评论（comments/show 的 "comments" 数组元素）。
 */
public class SinaComment implements Parcelable {
	private long id;
	private String created_at;
	private String text;
	private String source;
	private User user;

	public SinaComment() {
	}

	/**
	 * 解析一条评论，返回自身。
	 */
	public SinaComment setStringToSinaComment(JSONObject json) {
		// A null JSON leaves every field at its default (id 0, strings and user null), and the
		// method still returns this.
		if (json != null) {
			// optLong gives 0 when id is missing or not numeric.
			id = json.optLong("id");
			created_at = json.optString("created_at", "");
			text = json.optString("text", "");
			source = json.optString("source", "");
			// After parsing a non-null JSON, user is always a User object even without a user key;
			// setJsonToUser then leaves its fields unset.
			user = new User().setJsonToUser(json.optJSONObject("user"));
		}
		return this;
	}

	public long getId() {
		return id;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getText() {
		return text;
	}

	public String getSource() {
		return source;
	}

	public User getUser() {
		return user;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(created_at);
		dest.writeString(text);
		dest.writeString(source);
		dest.writeParcelable(user, flags);
	}

	public static final Parcelable.Creator<SinaComment> CREATOR = new Parcelable.Creator<SinaComment>() {
		public SinaComment createFromParcel(Parcel in) {
			SinaComment c = new SinaComment();
			c.id = in.readLong();
			c.created_at = in.readString();
			c.text = in.readString();
			c.source = in.readString();
			// readParcelable is given User's class loader so it can find User.CREATOR.
			c.user = in.readParcelable(User.class.getClassLoader());
			return c;
		}

		public SinaComment[] newArray(int size) {
			return new SinaComment[size];
		}
	};
}
