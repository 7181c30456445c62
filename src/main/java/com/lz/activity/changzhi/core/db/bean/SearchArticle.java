/*
 * Holds one search or topic result, keeping every field, type and ids included, as a String.
 * Values stay exactly as received and are never parsed here. Each field is set on its own; nothing
 * in this class checks that the ids fit the type.
 */
package com.lz.activity.changzhi.core.db.bean;

/**
 * 搜索/专题结果条目
 */
public class SearchArticle {

	/**
	 * 结果类型: 0 报纸文章, 1 快讯, 2 外部链接
	 */
	private String type;

	private String title;

	/**
	 * 摘要
	 */
	private String abstractContent;

	private String content;

	/**
	 * 日期
	 */
	private String data;

	/**
	 * 所属专题
	 */
	private String topic;

	private String url;

	/**
	 * Ids are strings, so a value such as 007 keeps its leading zeros.
	 */
	private String productId;

	private String productName;

	private String volumeId;

	private String plateId;

	private String articleId;

	private String newsFlashId;

	private String image;

	public SearchArticle() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAbstractContent(String abstractContent) {
		this.abstractContent = abstractContent;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the date text held under the field name data, unparsed.
	 */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	/**
	 * Returns the URL exactly as set, with no trimming or checking.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public String getPlateId() {
		return plateId;
	}

	public void setPlateId(String plateId) {
		this.plateId = plateId;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getNewsFlashId() {
		return newsFlashId;
	}

	public void setNewsFlashId(String newsFlashId) {
		this.newsFlashId = newsFlashId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
