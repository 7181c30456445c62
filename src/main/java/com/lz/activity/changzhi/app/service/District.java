package com.lz.activity.changzhi.app.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable district. The business circle list is written with writeValue, so each element must
 * itself be writable by Parcel.
 */
public class District implements Parcelable {

	/**
	 * district id
	 */
	public int id;

	/**
	 * district name
	 */
	public String name;

	/**
	 * the business circles of district
	 */
	public List<BussinessCicle> bussinessCicles;

	public static final Creator<District> CREATOR = new Creator<District>() {
		@Override
		public District[] newArray(int size) {
			return new District[size];
		}

		@Override
		public District createFromParcel(Parcel source) {
			return new District(source);
		}
	};

	public District() {
	}

	public District(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		// The class loader is needed to rebuild the list elements; the order id, name, list must
		// match writeToParcel.
		this.bussinessCicles = (List<BussinessCicle>) in.readValue(BussinessCicle.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.id);
		out.writeString(this.name);
		out.writeValue(this.bussinessCicles);
	}
}
