/*
 * Holds one journal's details and its pictures. plist is null until setPlist runs, and toString
 * then reports 0 pictures. Picture is a non-static inner class, so each one is tied to an
 * enclosing journal object. Nothing here adds a Picture to that journal's list.
 */
package com.lz.activity.changzhi.core.db.bean;

import java.util.List;

/**
 * 享阅编目: one journal with its pictures. Picture is an inner class, created through a journal
 * (journalitem.new Picture()).
 */
public class XiangYangJournalItem {

	private String id;

	private String title;

	private String createTime;

	private String content;

	/**
	 * Not created here; setPlist stores the caller's list and the getter returns that same
	 * reference.
	 */
	private List<Picture> plist;

	public XiangYangJournalItem() {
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

	public void setContent(String content) {
		this.content = content;
	}

	public List<Picture> getPlist() {
		return plist;
	}

	public void setPlist(List<Picture> plist) {
		this.plist = plist;
	}

	@Override
	public String toString() {
		// Prints the number of pictures instead of the list, treating a null list as 0; with three
		// pictures the text ends in pictures=3].
		return "XiangYangJournalItem [id=" + id + ", title=" + title + ", createTime=" + createTime
				+ ", pictures=" + (plist == null ? 0 : plist.size()) + "]";
	}

	/**
	 * 图片及其说明
	 */
	public class Picture {

		private String thumbnail;

		/**
		 * 图片相对地址
		 */
		private String path;

		private String content;

		public Picture() {
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
