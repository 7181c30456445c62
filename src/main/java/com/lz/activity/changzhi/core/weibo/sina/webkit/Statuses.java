/*
 * Models one Sina Weibo status parsed from JSON, with its author, an optional retweeted status
 * parsed recursively, and an optional list of thumbnail URLs. It is Parcelable so that it can
 * travel in Intents. setJsonToStatuses fills the fields, and writeToParcel and CREATOR must write
 * and read the same fields in the same order, including the flag that precedes pic_urls.
 */
package com.lz.activity.changzhi.core.weibo.sina.webkit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一条新浪微博（时间线中的 status），可放入 Intent（"statuses"、"statuse"）。
 */
public class Statuses implements Parcelable {
	private long id;
	private String created_at;
	private String text;
	private String source;
	private String thumbnail_pic;
	private String bmiddle_pic;
	private String original_pic;
	/**
	 * Counts are kept as strings and default to "0" when absent.
	 */
	private String reposts_count;
	private String comments_count;
	private User user;
	private Statuses retweeted_status;
	/** 多图微博的缩略图地址；没有 "pic_urls" 时为 null */
	private List<String> pic_urls;

	public Statuses() {
	}

	/**
	 * 解析一条 status，返回自身；没有的图片字段为 null，被转发的原微博解析为 retweeted_status。
	 */
	public Statuses setJsonToStatuses(JSONObject json) {
		if (json == null) {
			// For a null JSON this returns null, not this, so a caller chaining on the result
			// receives null.
			return null;
		}
		id = json.optLong("id");
		created_at = json.optString("created_at", "");
		text = json.optString("text", "");
		source = json.optString("source", "");
		// opt keeps null for a missing or JSON-null picture, so callers can test whether there is
		// an image.
		thumbnail_pic = opt(json, "thumbnail_pic");
		bmiddle_pic = opt(json, "bmiddle_pic");
		original_pic = opt(json, "original_pic");
		reposts_count = json.optString("reposts_count", "0");
		comments_count = json.optString("comments_count", "0");
		user = new User().setJsonToUser(json.optJSONObject("user"));
		JSONObject retweeted = json.optJSONObject("retweeted_status");
		if (retweeted != null) {
			// A retweeted status is parsed by the same method, so the nesting follows the JSON.
			retweeted_status = new Statuses().setJsonToStatuses(retweeted);
		}
		JSONArray urls = json.optJSONArray("pic_urls");
		if (urls != null) {
			pic_urls = new ArrayList<String>();
			for (int i = 0; i < urls.length(); i++) {
				JSONObject url = urls.optJSONObject(i);
				// Entries that are not objects or that lack thumbnail_pic are skipped, so the list
				// can be shorter than the array, or empty.
				if (url != null && url.has("thumbnail_pic")) {
					pic_urls.add(url.optString("thumbnail_pic"));
				}
			}
		}
		return this;
	}

	static String opt(JSONObject json, String key) {
		// isNull is true both for an absent key and for an explicit JSON null; optString alone
		// would turn either case into a string.
		return json.isNull(key) ? null : json.optString(key);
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

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public String getBmiddle_pic() {
		return bmiddle_pic;
	}

	public String getOriginal_pic() {
		return original_pic;
	}

	public String getReposts_count() {
		return reposts_count;
	}

	public String getComments_count() {
		return comments_count;
	}

	public User getUser() {
		return user;
	}

	public Statuses getRetweeted_status() {
		return retweeted_status;
	}

	public List<String> getPic_Urls() {
		return pic_urls;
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
		dest.writeString(thumbnail_pic);
		dest.writeString(bmiddle_pic);
		dest.writeString(original_pic);
		dest.writeString(reposts_count);
		dest.writeString(comments_count);
		dest.writeParcelable(user, flags);
		// writeParcelable with a null value writes a null marker, so a status without a retweet
		// comes back with null.
		dest.writeParcelable(retweeted_status, flags);
		// A 0/1 flag precedes the list so that a null list and an empty list stay distinct after
		// unparcelling.
		dest.writeInt(pic_urls == null ? 0 : 1);
		if (pic_urls != null) {
			dest.writeStringList(pic_urls);
		}
	}

	public static final Parcelable.Creator<Statuses> CREATOR = new Parcelable.Creator<Statuses>() {
		public Statuses createFromParcel(Parcel in) {
			Statuses s = new Statuses();
			s.id = in.readLong();
			s.created_at = in.readString();
			s.text = in.readString();
			s.source = in.readString();
			s.thumbnail_pic = in.readString();
			s.bmiddle_pic = in.readString();
			s.original_pic = in.readString();
			s.reposts_count = in.readString();
			s.comments_count = in.readString();
			s.user = in.readParcelable(User.class.getClassLoader());
			// Statuses' class loader lets the nested retweeted status be recreated through this
			// same CREATOR.
			s.retweeted_status = in.readParcelable(Statuses.class.getClassLoader());
			// Mirrors the flag written in writeToParcel; the list is read only when the flag is 1,
			// which keeps the remaining parcel reads aligned.
			if (in.readInt() == 1) {
				s.pic_urls = new ArrayList<String>();
				in.readStringList(s.pic_urls);
			}
			return s;
		}

		public Statuses[] newArray(int size) {
			return new Statuses[size];
		}
	};
}
