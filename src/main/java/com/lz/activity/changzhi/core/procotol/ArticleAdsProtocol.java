/*
 * Parses an article advertisement XML stream into string maps and returns them under "ads",
 * ordered by ascending numeric position. The pull loop builds one map per ad element from its
 * imagePath, url, detailsId and position children. A selection sort over an array copy then orders
 * the maps. When there are two or more ads, each map needs position text that is a decimal
 * integer, or the comparison throws.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArticleAdsProtocol implements Protocol {

	/**
	 * The private constructor leaves this eagerly created instance, reached through getInstance,
	 * as the only one.
	 */
	private static ArticleAdsProtocol instance = new ArticleAdsProtocol();

	public static ArticleAdsProtocol getInstance() {
		return instance;
	}

	private ArticleAdsProtocol() {
		super();
	}

	@Override
	public Map<String, Object> parse(InputStream in)
			throws XmlPullParserException, IOException {
		Map<String, Object> ads = new HashMap<String, Object>();
		List<Map<String, Object>> adsList = new ArrayList<Map<String, Object>>();
		XmlPullParser parser = Xml.newPullParser();
		Map<String, Object> map = null;
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if (tag.equals("ad")) {
					map = new HashMap<String, Object>();
				} else if (tag.equals("imagePath")) {
					map.put("imagePath", parser.nextText());
				} else if (tag.equals("url")) {
					map.put("url", parser.nextText());
				} else if (tag.equals("detailsId")) {
					// The detailsId text is stored under the key "id", not under its tag name.
					map.put("id", parser.nextText());
				} else if (tag.equals("position")) {
					map.put("position", parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ((parser.getName()).equals("ad") && map != null) {
					adsList.add(map);
				}
				break;
			}
			eventType = parser.next();
		}
		List<Map<String, Object>> orderPicturesList = new ArrayList<Map<String, Object>>();
		/* 排序轮播图片 */
		if (adsList.size() > 0) {
			// Maps are copied into an array so the sort can swap entries by index.
			Map<String, Object>[] pictureMaps = new HashMap[adsList.size()];
			if (adsList.size() > 1) {
				for (int i = 0; i < adsList.size(); i++) {
					pictureMaps[i] = adsList.get(i);
				}
				int smallestOfThis;
				// Example: positions 3, 1, 2. Pass i=0 finds index 1 and swaps, giving 1, 3, 2.
				// Pass i=1 finds index 2 and swaps, giving 1, 2, 3. Because the test is a strict
				// <, the first of equal positions stays the smallest.
				for (int i = 0; i <= pictureMaps.length - 2; i++) {// 选择排序-外层循环
					smallestOfThis = i;
					for (int j = i + 1; j <= pictureMaps.length - 1; j++)
						// 内层循环找出此趟最小
						if (Integer.valueOf(
								pictureMaps[j].get("position").toString())
								.intValue() < Integer.valueOf(
								pictureMaps[smallestOfThis].get("position")
										.toString()).intValue())
							smallestOfThis = j;

					if (smallestOfThis != i) {// 交换两个HashMap的顺序
						Map<String, Object> tempMap = pictureMaps[i];
						pictureMaps[i] = pictureMaps[smallestOfThis];
						pictureMaps[smallestOfThis] = tempMap;
					}
				}
				for (int i = 0; i < pictureMaps.length; i++) {
					orderPicturesList.add(pictureMaps[i]);
				}
			} else if (adsList.size() == 1) {
				// A single ad needs no ordering and no position check, so the parsed list is used
				// as it is.
				orderPicturesList = adsList;
			}
		}
		// When no ad was found, the empty ordered list is stored, so "ads" is never null.
		ads.put("ads", orderPicturesList);
		return ads;
	}

}
