/*
 * Carries a user record (id, grade, points, ads_pic) between Android components as a Parcelable.
 */
package com.lz.activity.changzhi.app.service;

import android.os.Parcel;
import android.os.Parcelable;

public class WendaoUser implements Parcelable {

    public int id;
    public String grade;
    public String points;
    public String ads_pic;
    
    /**
     * Callers using this constructor set the public fields themselves.
     */
    public WendaoUser(){
        
    }
    
    /**
     * Reads the int id and then the three strings in the order writeToParcel writes them; CREATOR
     * rebuilds instances only through this constructor.
     */
    public WendaoUser(Parcel in){
        this.id = in.readInt();
        this.grade = in.readString();
        this.points = in.readString();
        this.ads_pic = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(grade);
        dest.writeString(points);
        dest.writeString(ads_pic);
    }
    public static final Parcelable.Creator<WendaoUser> CREATOR=new Parcelable.Creator<WendaoUser>(){

        @Override
        public WendaoUser[] newArray(int size) {
            return new WendaoUser[size];
        }

        @Override
        public WendaoUser createFromParcel(Parcel source) {
            return new WendaoUser(source);
        }
    };

}
