/*
 * Holds one advertisement's fields and passes them between processes as an Android Parcelable.
 * writeToParcel writes the int id and then seven strings, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.lz.activity.changzhi.app.service;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvertisementItem implements Parcelable {
	public int id;
	public String name;
	public String small_pic;
	public String big_pic;
	public String summary;
	public String publishDate;
	public String phone;
	public String storeid;

	public static final Creator<AdvertisementItem> CREATOR = new Creator<AdvertisementItem>() {
		@Override
		public AdvertisementItem[] newArray(int size) {
			return new AdvertisementItem[size];
		}

		@Override
		public AdvertisementItem createFromParcel(Parcel source) {
			return new AdvertisementItem(source);
		}
	};

	public AdvertisementItem() {
	}

	/**
	 * Reads must follow the order in writeToParcel exactly. Parcel stores values without names, so
	 * swapping two lines would quietly put one string into another field.
	 */
	public AdvertisementItem(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.small_pic = in.readString();
		this.big_pic = in.readString();
		this.summary = in.readString();
		this.publishDate = in.readString();
		this.phone = in.readString();
		this.storeid = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.id);
		out.writeString(this.name);
		out.writeString(this.small_pic);
		out.writeString(this.big_pic);
		out.writeString(this.summary);
		out.writeString(this.publishDate);
		out.writeString(this.phone);
		out.writeString(this.storeid);
	}
}
