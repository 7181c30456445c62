/*
 * Turns an XML response into a map, reading the stream to the end with an Android pull parser and
 * closing it afterwards. A null stream gives an empty map, and so does a document without a
 * content tag.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the text of one paper article (search result of type 0): the content tag, at any depth,
 * goes under key "content".
 */
public class LoadArticleDetailProtocol implements Protocol {

	private static LoadArticleDetailProtocol instance = new LoadArticleDetailProtocol();

	private LoadArticleDetailProtocol() {
	}

	public static LoadArticleDetailProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream inputStream)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (inputStream != null) {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inputStream, "utf-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// If several content tags appear, each put overwrites the last, so the map
					// keeps the final one. nextText requires the tag to hold only text, with no
					// child elements.
					if ("content".equals(pullParser.getName())) {
						// 文章内容
						datas.put("content", pullParser.nextText());
					}
					break;
				default:
					break;
				}
				eventType = pullParser.next();
			}
			inputStream.close();
		}
		return datas;
	}
}
