/*
 * Carries a news article's full detail between processes, including its NewsChannelNewPicture list
 * and shared HTML. CREATOR fills a new instance field by field, in exactly the order writeToParcel
 * writes them.
 */
package com.lz.activity.changzhi.app.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NewsChannelNewsDetail implements Parcelable {
	public String id;
	public String channelId;
	public String title;
	public String channeName;
	public String source;
	public String thumbnailName;
	public String thumbnailAddress;
	public String contentAbstract;
	public String content;
	public ArrayList<NewsChannelNewPicture> pictures;
	public String date;

	public String sharedHtml;

	public static final Creator<NewsChannelNewsDetail> CREATOR = new Creator<NewsChannelNewsDetail>() {

		@Override
		public NewsChannelNewsDetail[] newArray(int size) {
			return new NewsChannelNewsDetail[size];
		}

		@Override
		public NewsChannelNewsDetail createFromParcel(Parcel in) {
			NewsChannelNewsDetail newsChannelNewsDetail = new NewsChannelNewsDetail();
			newsChannelNewsDetail.id = in.readString();
			newsChannelNewsDetail.channelId = in.readString();
			newsChannelNewsDetail.title = in.readString();
			newsChannelNewsDetail.channeName = in.readString();
			newsChannelNewsDetail.source = in.readString();
			newsChannelNewsDetail.thumbnailName = in.readString();
			newsChannelNewsDetail.thumbnailAddress = in.readString();
			newsChannelNewsDetail.contentAbstract = in.readString();
			newsChannelNewsDetail.content = in.readString();
			// The class loader lets readArrayList find each element's class and CREATOR. A null
			// list, written as length -1 by writeList, comes back as null.
			newsChannelNewsDetail.pictures = in.readArrayList(NewsChannelNewPicture.class.getClassLoader());
			newsChannelNewsDetail.date = in.readString();
			newsChannelNewsDetail.sharedHtml = in.readString();

			return newsChannelNewsDetail;
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(channelId);
		dest.writeString(title);
		dest.writeString(channeName);
		dest.writeString(source);
		dest.writeString(thumbnailName);
		dest.writeString(thumbnailAddress);
		dest.writeString(contentAbstract);
		dest.writeString(content);
		// Must stay between content and date to match the read position in CREATOR. writeList
		// writes each element as a generic value, so every element must be a NewsChannelNewPicture
		// or another Parcel-supported type.
		dest.writeList(pictures);
		dest.writeString(date);
		dest.writeString(sharedHtml);
	}
}
