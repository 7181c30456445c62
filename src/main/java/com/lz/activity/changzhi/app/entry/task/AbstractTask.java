package com.lz.activity.changzhi.app.entry.task;

import com.lz.activity.changzhi.core.db.bean.SearchArticle;

import java.util.List;

/**
 * Contract for a task that fetches search results for a keyword within one article and media;
 * implementations return the matching articles.
 */
public interface AbstractTask {
	
	/**
	 * 检索搜索结果
	 * 
	 * @param key
	 *            搜索关键字
	 * @param articleId
	 *            文章Id
	 * @param mediaId
	 *            媒体id
	 */
	public List<SearchArticle> requestSearchResult(String key, String articleId, String mediaId);

}
