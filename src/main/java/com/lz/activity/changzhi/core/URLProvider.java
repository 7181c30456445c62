/*
 * Shared helper that fills # placeholders in URL templates.
 */
package com.lz.activity.changzhi.core;

import java.util.List;

public abstract class URLProvider {
	/**
	 * 拼装URL
	 * 
	 * @param url
	 *            模板，含#
	 * @param param
	 * @return 拼装好的URL
	 * @throws RuntimeException
	 */
	public String combinaURL(String url, List<String> param)
			throws RuntimeException {
		try {
			// For example, a?x=#&y=# with [1, 2] splits into a?x= and &y=, giving a?x=1&y=2.
			String[] urls = url.split("[#]");
			String newUrl = "";
			for (int i = 0; i < urls.length; i++) {
				String itemUrl = urls[i];
				newUrl += itemUrl;
				newUrl += param.get(i);
			}
			return newUrl;
		} catch (Exception e) {
			// A null template or too few values ends up here as a RuntimeException with no
			// message.
			throw new RuntimeException();
		}
	}
}
