/*
 * Holds one video of a list as plain strings, with no parsing. createTime has a setter but no
 * getter, so only id, title and thumbnail are read back through this class.
 */
package com.lz.activity.changzhi.core.db.bean;

/**
 * 最襄阳: one video of the list
 */
public class ZuixiangYangVideo {

	private String id;

	private String title;

	private String createTime;

	/**
	 * 缩略图相对地址
	 */
	private String thumbnail;

	public ZuixiangYangVideo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
