/*
 * Carries a creation date string and a list of Forcast objects, and lets the object be written to
 * and rebuilt from an Android Parcel.
 */
package com.lz.activity.changzhi.core.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class YahooWeather implements Parcelable {
	private String createDate;
	private List<Forcast> forcasts;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public List<Forcast> getForcasts() {
		return forcasts;
	}

	public void setForcasts(List<Forcast> forcasts) {
		this.forcasts = forcasts;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads the string first and then the list, so this write order must stay
		// the same.
		dest.writeString(createDate);
		dest.writeList(forcasts);
	}

	public static final Parcelable.Creator<YahooWeather> CREATOR = new Parcelable.Creator<YahooWeather>() {
		@Override
		public YahooWeather createFromParcel(Parcel source) {
			YahooWeather forcast = new YahooWeather();
			forcast.setCreateDate(source.readString());
			// Uses Forcast's class loader to rebuild the list elements from the parcel.
			forcast.setForcasts(source.readArrayList(Forcast.class.getClassLoader()));
			return forcast;
		}

		@Override
		public YahooWeather[] newArray(int size) {
			return new YahooWeather[size];
		}
	};
}
