/*
 * Holds the title, contents, image and date of one news flash as strings, the same four tags
 * NewFlashDetailActionProtocol reads into its map.
 */
package com.lz.activity.changzhi.core.db.bean;

/**
 * 快讯详情
 */
public class FlashArticle {

	private String title;

	private String contents;

	private String image;

	private String date;

	public FlashArticle() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
