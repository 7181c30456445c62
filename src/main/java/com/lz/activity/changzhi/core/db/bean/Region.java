package com.lz.activity.changzhi.core.db.bean;

import java.io.Serializable;

/**
 * 版面热区: one hot-region rectangle of a plate, all values as sent by the server. Kept in the
 * Serializable Plate, so it is Serializable too.
 */
@SuppressWarnings("serial")
public class Region implements Serializable {

	private String id;

	/**
	 * All coordinates are strings as sent by the server; they are not parsed here.
	 */
	private String left;

	private String top;

	private String width;

	private String height;

	private String path;

	public Region() {
	}

	/**
	 * There are no getters; the fields are read only by toString.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		return "Region [id=" + id + ", left=" + left + ", top=" + top + ", width=" + width
				+ ", height=" + height + ", path=" + path + "]";
	}
}
