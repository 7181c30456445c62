/*
 * Reads the XML of one news flash with an Android pull parser, walking events to END_DOCUMENT and
 * closing the stream at the end. A null stream returns an empty map. A missing tag is simply
 * absent from the map rather than mapped to null.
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
 * Parses one news flash (快讯详情): the tags title, image, contents and date go under keys of the
 * same names.
 */
public class NewFlashDetailActionProtocol implements Protocol {

	private static NewFlashDetailActionProtocol instance = new NewFlashDetailActionProtocol();

	private NewFlashDetailActionProtocol() {
	}

	public static NewFlashDetailActionProtocol getInstance() {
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
					String name = pullParser.getName();
					if ("title".equals(name) || "image".equals(name)
							|| "contents".equals(name) || "date".equals(name)) {
						// Only the four named tags are kept, and a repeated tag overwrites the
						// earlier value. nextText consumes the tag's text, so the loop resumes
						// after its end tag.
						datas.put(name, pullParser.nextText());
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
