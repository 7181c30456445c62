/*
 * Describes one news item of a channel in two ways: as a Parcelable, and as a row of the SQLite
 * table whose CREATE_TABLE statement it holds. Parcel order is key_id, thirteen strings, status
 * and sequence_no, then the two flags written as text. CREATOR reads the fields back in that same
 * order.
 */
package com.lz.activity.changzhi.app.service;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsChannelNews implements Parcelable {
	/**
	 * Mirrors the autoincrementing key_id column of CREATE_TABLE and starts at 0 on a new object.
	 */
	public long key_id = 0;
	public String id;
	public String channelId;
	public String publishTime;
	public String linkTo;
	public String title;
	public String channeName;
	public String source;
	public String topPictureName;
	public String topPictureAddress;
	public String thumbnailName;
	public String thumbnailAddress;
	public String contentAbstract;
	/**
	 * 有可能为null
	 */
	public String content;
	/**
	 * The defaults of 0 here match the DEFAULT 0 of the status and sequence_no columns.
	 */
	public int status = 0;
	public int sequence_no = 0;
	public boolean isTop;
	public boolean isAds;

	/**
	 * The column for channelId is spelled channnelId, so SQL must use that name and not the
	 * field's. updateTime has no matching field and is filled by SQLite with datetime('now') when
	 * a row is inserted without it.
	 */
	public static String CREATE_TABLE = "CREATE TABLE wendaoNewsChannelList("
			+ "key_id integer NOT NULL PRIMARY KEY AUTOINCREMENT," + "id varchar NOT NULL,"
			+ "channnelId varchar NOT NULL,"

			+ "title varchar," + "publishTime varchar," + "linkTo varchar," + "channeName varchar,"
			+ "source varchar," + "topPictureName varchar," + "topPictureAddress varchar," + "thumbnailName varchar,"
			+ "thumbnailAddress varchar," + "contentAbstract varchar," + "content varchar,"
			+ "status integer DEFAULT 0," + "sequence_no DEFAULT 0," + "isTop Boolean ,"
			+ "isAds Boolean ," 
			+ "updateTime time  NOT NULL DEFAULT (datetime('now'))" + ")";

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<NewsChannelNews> CREATOR = new Creator<NewsChannelNews>() {

		@Override
		public NewsChannelNews[] newArray(int size) {
			return new NewsChannelNews[size];
		}

		@Override
		public NewsChannelNews createFromParcel(Parcel in) {
			NewsChannelNews newsChannelNews = new NewsChannelNews();
			newsChannelNews.key_id = in.readLong();
			newsChannelNews.id = in.readString();
			newsChannelNews.channelId = in.readString();
			newsChannelNews.publishTime = in.readString();
			newsChannelNews.linkTo = in.readString();
			newsChannelNews.title = in.readString();
			newsChannelNews.channeName = in.readString();
			newsChannelNews.source = in.readString();
			newsChannelNews.topPictureName = in.readString();
			newsChannelNews.topPictureAddress = in.readString();
			newsChannelNews.thumbnailName = in.readString();
			newsChannelNews.thumbnailAddress = in.readString();
			newsChannelNews.contentAbstract = in.readString();
			newsChannelNews.content = in.readString();
			newsChannelNews.status = in.readInt();
			newsChannelNews.sequence_no = in.readInt();
			// Boolean.parseBoolean returns true only for "true", ignoring case, so any other text,
			// including null, reads as false.
			newsChannelNews.isTop = Boolean.parseBoolean(in.readString());
			newsChannelNews.isAds = Boolean.parseBoolean(in.readString());

			return newsChannelNews;
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(key_id);
		dest.writeString(id);
		dest.writeString(channelId);
		dest.writeString(publishTime);
		dest.writeString(linkTo);
		dest.writeString(title);
		dest.writeString(channeName);
		dest.writeString(source);
		dest.writeString(topPictureName);
		dest.writeString(topPictureAddress);
		dest.writeString(thumbnailName);
		dest.writeString(thumbnailAddress);
		dest.writeString(contentAbstract);
		dest.writeString(content);
		dest.writeInt(status);
		dest.writeInt(sequence_no);
		// Written as "true"/"false" text instead of a byte or int, to match the parseBoolean reads
		// in CREATOR.
		dest.writeString(Boolean.toString(isTop));
		dest.writeString(Boolean.toString(isAds));
	}

}
