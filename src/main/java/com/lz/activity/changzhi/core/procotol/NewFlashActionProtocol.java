/*
 * Parses a news-flash list into Topic.Item objects returned under "items". Each item element
 * starts a new object, its child tags fill it, and its end tag appends it to the list created by
 * the items element. The map is never null: a null stream gives an empty map, and a stream without
 * an items element maps "items" to null. The stream is closed after the document has been fully
 * read.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.core.db.bean.Topic;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * @ClassName: NewFlashActionProtocol
 * @Description: 快讯的接口
 * 
 */
public class NewFlashActionProtocol implements Protocol {
	/**
	 * Eagerly created shared instance; the private constructor makes getInstance the only way to
	 * reach it.
	 */
	private static NewFlashActionProtocol instance = new NewFlashActionProtocol();

	/**
	 * 私有构造方法
	 */
	private NewFlashActionProtocol() {

	}

	public static NewFlashActionProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream inputStream)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (inputStream != null) {
			Topic.Item item = null;
			List<Topic.Item> items = null;
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inputStream, "utf-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				case XmlPullParser.START_TAG:
					if ("items".equals(pullParser.getName())) {
						items = new ArrayList<Topic.Item>();
					}
					if ("item".equals(pullParser.getName())) {
						item = new Topic.Item();
					}
					// Child tags write to the item opened by the latest item start tag, so each
					// needs one before it.
					if ("newsFlashId".equals(pullParser.getName())) {
						item.setNewsFlashId(pullParser.nextText());
					}
					if ("image".equals(pullParser.getName())) {
						item.setImage(pullParser.nextText());
					}
					if ("title".equals(pullParser.getName())) {
						// Entities are replaced here after the parser has already decoded the
						// text, so doubly escaped text such as &amp;lt; ends up as <.
						item.setTitle(pullParser
								.nextText()
								.replace("&amp;", "&")
								.replace("&lt;", "<")
								.replace("&gt;", ">")
								.replace("&quot;", "\"")
								.replace("&apos;", "'"));
					}
					// The abstract gets the same entity replacement as the title.
					if ("abstract".equals(pullParser.getName())) {
						item.setAbstractContent(pullParser
								.nextText()
								.replace("&amp;", "&")
								.replace("&lt;", "<")
								.replace("&gt;", ">")
								.replace("&quot;", "\"")
								.replace("&apos;", "'"));
					}
					if ("isEnd".equals(pullParser.getName())) {
						// The isEnd text is stored through setIdEnd.
						item.setIdEnd(pullParser.nextText());
					}
					if ("date".equals(pullParser.getName())) {
						item.setDate(pullParser.nextText());
					}
					if ("source".equals(pullParser.getName())) {
						item.setSource(pullParser.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					// Appending needs an items element to have created the list first.
					if ("item".equals(pullParser.getName())) {
						items.add(item);
					}
					break;
				default:
					break;

				}
				eventType = pullParser.next();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			datas.put("items", items);
		}
		return datas;
	}
}
