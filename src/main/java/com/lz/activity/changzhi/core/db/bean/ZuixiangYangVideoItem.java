/*
 * Holds one video's details as plain strings. id can be set but not read back. Title, time, text,
 * the big-picture path and the play-page address all have getters.
 */
package com.lz.activity.changzhi.core.db.bean;

/**
 * 最襄阳: one video with its text, big picture and Youku page
 */
public class ZuixiangYangVideoItem {

	private String id;

	private String title;

	private String createTime;

	private String content;

	/**
	 * 大图相对地址
	 */
	private String original;

	/**
	 * 优酷播放页地址 (…/id_XXXX.html)
	 */
	private String path;

	public ZuixiangYangVideoItem() {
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	/**
	 * Returns the play-page address exactly as set, with no check of its form.
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
