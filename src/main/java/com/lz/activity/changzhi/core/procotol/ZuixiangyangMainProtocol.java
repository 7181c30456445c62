/*
 * Parses a list of videos from XML into a List of ZuixiangYangVideo stored under videos. The
 * videos tag creates the list, and each video tag creates an entry filled from the following id,
 * title, createTime and thumbnail tags. The entry is added to the list at its closing tag. One
 * shared instance is created eagerly and handed out by getInstance.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.core.db.bean.ZuixiangYangVideo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ZuixiangyangMainProtocol implements Protocol{

	private static ZuixiangyangMainProtocol instance = new ZuixiangyangMainProtocol();

	private ZuixiangyangMainProtocol() {
	}

	public static ZuixiangyangMainProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is)
			throws XmlPullParserException, IOException {
		
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null) {
			ZuixiangYangVideo zuixiangyangvideo = null;
			List<ZuixiangYangVideo> zuixiangyangvideos = null;
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("videos".equals(xmlPullParser.getName())) {
						// A second videos element would replace the list and drop earlier entries.
						zuixiangyangvideos = new ArrayList<ZuixiangYangVideo>();
					} else if ("video".equals(xmlPullParser.getName())) {
						// Field tags always write into the latest video, so they must follow a
						// video start tag or they throw on null.
						zuixiangyangvideo = new ZuixiangYangVideo();
					} else if("id".equals(xmlPullParser.getName()))	{
						zuixiangyangvideo.setId(xmlPullParser.nextText());
					} else if("title".equals(xmlPullParser.getName())) {
						zuixiangyangvideo.setTitle(xmlPullParser.nextText());
					} else if("createTime".equals(xmlPullParser.getName())) {
						zuixiangyangvideo.setCreateTime(xmlPullParser.nextText());
					} else if("thumbnail".equals(xmlPullParser.getName())) {
						// Entities are unescaped again after the parser's own decoding, so
						// "&amp;lt;" becomes "<".
						String url = xmlPullParser.nextText().replace("&amp;", "&").replace("&lt;", "<").replace("&gt;",">").replace("&quot;", "\"").replace("&apos;", "'");
						zuixiangyangvideo.setThumbnail(url);
					}
					break;

				case XmlPullParser.END_TAG:
					if ("video".equals(xmlPullParser.getName())) {
						// Requires an enclosing videos tag; otherwise the list is null and this
						// add throws.
						zuixiangyangvideos.add(zuixiangyangvideo);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			if (is != null) {
				is.close();
			}
			// Holds null when the document had no videos tag.
			datas.put("videos", zuixiangyangvideos);
		}
		return datas;
	}
}
