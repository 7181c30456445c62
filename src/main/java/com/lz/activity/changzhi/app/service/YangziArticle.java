package com.lz.activity.changzhi.app.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable article of a YangziPlate; YangziPlate writes its list of them with writeValue. No
 * field of it is read anywhere.
 */
public class YangziArticle implements Parcelable {

	public static final Parcelable.Creator<YangziArticle> CREATOR = new Parcelable.Creator<YangziArticle>() {

		@Override
		public YangziArticle[] newArray(int size) {
			return new YangziArticle[size];
		}

		@Override
		public YangziArticle createFromParcel(Parcel source) {
			// Nothing is written or read. A field added later must be written in writeToParcel and
			// read here in the same order.
			return new YangziArticle();
		}
	};

	public YangziArticle() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
