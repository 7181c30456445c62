/*
 * Reads one XML video description from a stream with the Android pull parser and returns a map
 * whose single "video" entry holds the item built from it. One shared instance is handed out by
 * getInstance, and the object keeps no state between calls, so parse can be called again for each
 * stream. Field tags are copied into the current item as text, and the two URL tags have their
 * entity references replaced before they are stored. The stream is closed once the parser reaches
 * the end of the document, and a null stream gives an empty map.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.core.db.bean.ZuixiangYangVideoItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses one video of 最襄阳 into a ZuixiangYangVideoItem under key "video"; the video tag must
 * come before its field tags.
 */
public class ZuixiangyangItemProtocol implements Protocol {

	private static ZuixiangyangItemProtocol instance = new ZuixiangyangItemProtocol();

	private ZuixiangyangItemProtocol() {
	}

	public static ZuixiangyangItemProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null) {
			ZuixiangYangVideoItem item = null;
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Each video start tag replaces the current item, so if the stream holds
					// several videos only the last one reaches the map.
					if ("video".equals(xmlPullParser.getName())) {
						item = new ZuixiangYangVideoItem();
					} else if ("id".equals(xmlPullParser.getName())) {
						item.setId(xmlPullParser.nextText());
					} else if ("title".equals(xmlPullParser.getName())) {
						item.setTitle(xmlPullParser.nextText());
					} else if ("createTime".equals(xmlPullParser.getName())) {
						item.setCreateTime(xmlPullParser.nextText());
					} else if ("content".equals(xmlPullParser.getName())) {
						item.setContent(xmlPullParser.nextText());
					} else if ("original".equals(xmlPullParser.getName())) {
						// Entities are unescaped once more, as for the thumbnails of the list.
						String url = xmlPullParser.nextText().replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'");
						item.setOriginal(url);
					} else if ("path".equals(xmlPullParser.getName())) {
						String url = xmlPullParser.nextText().replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'");
						item.setPath(url);
					}
					break;
				}
				// nextText leaves the parser on the field's end tag, so this advance moves past
				// that end tag and does not skip a following start tag.
				eventType = xmlPullParser.next();
			}
			if (is != null) {
				is.close();
			}
			// Null when no video tag appears.
			datas.put("video", item);
		}
		return datas;
	}
}
