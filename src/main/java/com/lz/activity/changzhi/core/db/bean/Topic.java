/*
 * Pairs a read-only topic, whose id, name and logo path are fixed by the constructor and have no
 * setters, with the static nested Item bean for one news flash in a topic list. Item is static, so
 * it can be created without any Topic instance.
 */
package com.lz.activity.changzhi.core.db.bean;

/**
 * 报刊专题 (table wendaoTopic: id, name, logoPath); Item is one news flash (快讯) of a topic list.
 */
public class Topic {

	private int id;

	private String name;

	private String logoPath;

	/**
	 * This is the only constructor, so a Topic needs all three values when it is created.
	 */
	public Topic(int id, String name, String logoPath) {
		this.id = id;
		this.name = name;
		this.logoPath = logoPath;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogoPath() {
		return logoPath;
	}

	/**
	 * 快讯条目
	 */
	public static class Item {

		/**
		 * Every Item field stays null until its setter runs, so readers must allow for null
		 * values.
		 */
		private String newsFlashId;

		private String title;

		private String abstractContent;

		private String image;

		private String date;

		private String idEnd;

		/**
		 * 来源链接，非空时在浏览器中打开
		 */
		private String source;

		public Item() {
		}

		public String getNewsFlashId() {
			return newsFlashId;
		}

		public void setNewsFlashId(String newsFlashId) {
			this.newsFlashId = newsFlashId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAbstractContent() {
			return abstractContent;
		}

		public void setAbstractContent(String abstractContent) {
			this.abstractContent = abstractContent;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setIdEnd(String idEnd) {
			this.idEnd = idEnd;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}
	}
}
