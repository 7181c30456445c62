/*
 * Holds the author fields of a status or comment, parsed from Sina's JSON and passed through
 * parcels. The getters for name and avatar URL never return null, so views can use them directly.
 * screen_name and verified are returned exactly as stored.
 */
package com.lz.activity.changzhi.core.weibo.sina.webkit;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 微博用户：昵称、头像地址、是否认证（Statuses、SinaComment 的 "user" 对象）。
 */
public class User implements Parcelable {
	private String name;
	private String screen_name;
	private String profile_image_url;
	private boolean verified;

	public User() {
	}

	/**
	 * 解析新浪返回的 "user" 对象，缺少的字段取空串或 false。
	 */
	public User setJsonToUser(JSONObject json) {
		// A null JSON leaves the strings null and verified false; the null-safe getters handle
		// name and avatar.
		if (json != null) {
			name = json.optString("name", "");
			// Without a screen_name key, the display name falls back to name, which was set on the
			// line above.
			screen_name = json.optString("screen_name", name);
			profile_image_url = json.optString("profile_image_url", "");
			verified = json.optBoolean("verified", false);
		}
		return this;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public String getProfile_image_url() {
		return profile_image_url == null ? "" : profile_image_url;
	}

	public boolean isVerified() {
		return verified;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(screen_name);
		dest.writeString(profile_image_url);
		// verified is written as int 1 or 0, and CREATOR treats only 1 as true; the four fields
		// are read back in this same order.
		dest.writeInt(verified ? 1 : 0);
	}

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		public User createFromParcel(Parcel in) {
			User user = new User();
			user.name = in.readString();
			user.screen_name = in.readString();
			user.profile_image_url = in.readString();
			user.verified = in.readInt() == 1;
			return user;
		}

		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
