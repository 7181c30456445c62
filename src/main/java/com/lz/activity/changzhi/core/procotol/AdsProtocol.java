/*
 * Parses an advertising XML stream into a map with one list under "pictures", holding one string
 * map per item element. Each item start tag opens a fresh map, and each known child tag copies its
 * text into that map under the same key. The item end tag appends the map and clears it. Any other
 * tag is skipped.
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

/**
 * 广告协议
 *
 */
public class AdsProtocol implements Protocol {
	
	/**
	 * Eagerly created shared instance that getInstance returns; parse keeps all its state in
	 * locals, so each call starts fresh.
	 */
	public static AdsProtocol instance = new AdsProtocol();
	
	public static AdsProtocol getInstance(){
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in)
			throws XmlPullParserException, IOException {
		Map<String, Object> picturesUrl = new HashMap<String, Object>();
		List<Map<String, Object>> picturesList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		XmlPullParser AdParser = Xml.newPullParser();
		AdParser.setInput(in, "utf-8");
		int eventTy = AdParser.getEventType();
		// Each pass handles one pull event, and nextText leaves the parser on the child's end tag,
		// so next() moves past it without the END_TAG case seeing it.
		while (eventTy != XmlPullParser.END_DOCUMENT) {
			switch (eventTy) {
			case XmlPullParser.START_TAG:
				String tag = AdParser.getName();
				if (tag.equals("item")) {
					map = new HashMap<String, Object>();
				}
				if (tag.equals("image")) {
					map.put("image", AdParser.nextText());
				}
				if (tag.equals("productId")) {
					map.put("productId", AdParser.nextText());
				}
				if (tag.equals("volumeId")) {
					map.put("volumeId", AdParser.nextText());
				}
				if (tag.equals("plateId")) {
					map.put("plateId", AdParser.nextText());
				}
				if (tag.equals("url")) {
					map.put("url", AdParser.nextText());
				}
				if (tag.equals("type")) {
					map.put("type", AdParser.nextText());
				}
				if (tag.equals("position")) {
					map.put("position", AdParser.nextText());
				}
				if (tag.equals("adId")) {
					map.put("adId", AdParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// Setting map back to null after adding it means a second item end tag cannot add
				// the same map twice.
				if (AdParser.getName().equals("item") && map != null) {
					picturesList.add(map);
					map = null;
				}
				break;
			}
			eventTy = AdParser.next();
		}
		// With no item elements the result still holds an empty list under "pictures".
		picturesUrl.put("pictures", picturesList);
		return picturesUrl;
	}
}
