/*
 * Carries one picture's id, name and address between processes. CREATOR builds an instance with
 * the default constructor, then reads the long id and the two strings in the same order
 * writeToParcel writes them.
 */
package com.lz.activity.changzhi.app.service;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsChannelNewPicture implements Parcelable {

	public long pictureId;
	public String pictureName;
	public String pictureAddress;

	public static final Creator<NewsChannelNewPicture> CREATOR = new Creator<NewsChannelNewPicture>() {

		@Override
		public NewsChannelNewPicture[] newArray(int size) {
			return new NewsChannelNewPicture[size];
		}

		@Override
		public NewsChannelNewPicture createFromParcel(Parcel source) {
			// Fields are set directly on a new object because the class has no Parcel constructor.
			NewsChannelNewPicture newsChannelNewPicture = new NewsChannelNewPicture();
			newsChannelNewPicture.pictureId = source.readLong();
			newsChannelNewPicture.pictureName = source.readString();
			newsChannelNewPicture.pictureAddress = source.readString();
			return newsChannelNewPicture;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The long id goes first; CREATOR reads it with readLong before the two strings.
		dest.writeLong(this.pictureId);
		dest.writeString(this.pictureName);
		dest.writeString(this.pictureAddress);
	}
}
