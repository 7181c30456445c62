/*
 * Reads an authorisation response XML into a flat map of string fields, such as the prices,
 * userId, result and message, plus a readResult map from product id to its volume ids. Each known
 * tag is read with nextText, and if a tag repeats the last one wins. The values are put in the
 * result after the document ends and the stream is closed, so tags that never appeared show up as
 * null entries. A null stream yields an empty map.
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
 * 授权协议类
 */
public class UseAuthProtocol implements Protocol {

	private static UseAuthProtocol instance = new UseAuthProtocol();

	private UseAuthProtocol() {
	}

	public static UseAuthProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (in != null) {
			
			 String isLevel = null;
			 String userId = null;
			 String monthPrice = null;
			 String quarterPrice = null;
			 String semiyearlyPrice = null;
			 String yearPrice = null;
			 String volumePrice = null;
			 String result = null;
			 String message = null;
			 // Maps each productId element's id attribute to the volumeId texts nested in it; a
			 // repeated id replaces the earlier list.
			 Map<String,List<String>> readResult = new HashMap<String,List<String>>();
			 List<String> volumeIds = null;
			 
			 String productId = null;

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("isLevel".equals(parser.getName())) {
						isLevel = parser.nextText();
					} else if ("userId".equals(parser.getName())) {
						userId = parser.nextText();
					} else if ("monthPrice".equals(parser.getName())) {
						monthPrice = parser.nextText();
					} else if ("quarterPrice".equals(parser.getName())) {
						quarterPrice = parser.nextText();
					} else if ("semiyearlyPrice".equals(parser.getName())) {
						semiyearlyPrice = parser.nextText();
					} else if ("yearPrice".equals(parser.getName())) {
						yearPrice = parser.nextText();
					} else if ("volumePrice".equals(parser.getName())) {
						volumePrice = parser.nextText();
					} else if ("result".equals(parser.getName())) {
						result = parser.nextText();
					} else if ("message".equals(parser.getName())) {
						message = parser.nextText();
					} else if ("productId".equals(parser.getName())) {
						// The id is read from an attribute with an empty namespace string. A fresh
						// list is opened so the following volumeId tags collect into it, which
						// means volumeId tags must follow a productId start tag.
						productId = parser.getAttributeValue("", "id");
						volumeIds = new ArrayList<String>();
					} else if ("volumeId".equals(parser.getName())) {
						volumeIds.add(parser.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					// The list is stored when productId closes. For example, productId with id 7
					// holding volumeIds 1 and 2 yields the entry 7 mapped to [1, 2].
					if ("productId".equals(parser.getName())) {
						readResult.put(productId, volumeIds);
					} else if ("volumeId".equals(parser.getName())) {

					}
					break;
				}
				eventCode = parser.next();
			}

			if (in != null)
				in.close();

			// Every key is put even when its tag was absent, so callers see null values rather
			// than missing keys.
			datas.put("isLevel", isLevel);
			datas.put("userId", userId);
			datas.put("monthPrice", monthPrice);
			datas.put("quarterPrice", quarterPrice);
			datas.put("semiyearlyPrice", semiyearlyPrice);
			datas.put("yearPrice", yearPrice);
			datas.put("volumePrice", volumePrice);
			datas.put("result", result);
			datas.put("message", message);
			datas.put("readResult", readResult);
		
		}
		return datas;
	}
}
