package com.lz.activity.changzhi.core.db.bean;

import java.io.Serializable;

/**
 * 版面文章: serial number and title of an article listed on a plate. Kept in the Serializable
 * Plate, so it is Serializable too.
 */
@SuppressWarnings("serial")
public class Article implements Serializable {

	/**
	 * No serialVersionUID is declared, so changing the fields changes the default serialized form.
	 */
	private String serialNo;

	private String title;

	public Article() {
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// serialNo has no getter; it is read only here.
		return "Article [serialNo=" + serialNo + ", title=" + title + "]";
	}
}
