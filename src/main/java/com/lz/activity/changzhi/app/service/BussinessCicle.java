package com.lz.activity.changzhi.app.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable business circle (商圈) of a District; District writes its list of them with
 * writeValue.
 */
public class BussinessCicle implements Parcelable {

	/**
	 * business circle id (bdId of the ads query)
	 */
	public int id;

	/**
	 * business circle name
	 */
	public String name;

	public static final Creator<BussinessCicle> CREATOR = new Creator<BussinessCicle>() {
		@Override
		public BussinessCicle[] newArray(int size) {
			return new BussinessCicle[size];
		}

		@Override
		public BussinessCicle createFromParcel(Parcel source) {
			return new BussinessCicle(source);
		}
	};

	public BussinessCicle() {
	}

	/**
	 * Must read in the same order writeToParcel writes: id first, then name.
	 */
	public BussinessCicle(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order must match the Parcel constructor.
		out.writeInt(this.id);
		out.writeString(this.name);
	}
}
