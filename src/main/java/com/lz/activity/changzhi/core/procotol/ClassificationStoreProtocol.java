/*
 * Parses a convenience service list XML stream into Convenience objects returned under
 * "storeItems". A list start tag creates the result map and list, and each convenience start tag
 * creates an object. Its child tags fill numeric fields through Integer.valueOf and text fields
 * directly. The icon value becomes a full address by prefixing ServerURLProvider.BIANMIN_SERVER
 * and a slash. Objects are added at their closing tag and the list is stored at the closing list
 * tag, and a stream without a list element yields null.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.db.bean.Convenience;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 便民服务协议
 *
 */
public class ClassificationStoreProtocol implements Protocol {
	
	public static ClassificationStoreProtocol instance = new ClassificationStoreProtocol();
	
	public ClassificationStoreProtocol() {
	}

	public static ClassificationStoreProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in)
			throws XmlPullParserException, IOException {
		Map<String, Object> data = null;
		XmlPullParser parser = Xml.newPullParser();
		List<Convenience> storeItems = null;
		Convenience convenience = null;
		// Once the first convenience opens, this flag stays true, so later matching tags fill the
		// newest object.
		boolean isStore = false;
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT){
			String tag = parser.getName();
			switch(eventType){
				case XmlPullParser.START_TAG:
					if("list".equals(tag)){
						data = new HashMap<String, Object>();
						storeItems = new ArrayList<Convenience>();
					}
					if("convenience".equals(tag)){
						convenience = new Convenience();
						isStore = true;
					}
					if(isStore){
						// The id, orderIndex and state values must be decimal integer text, or
						// Integer.valueOf throws NumberFormatException and parsing stops.
						if("id".equals(tag)){
							convenience.id = Integer.valueOf(parser.nextText());
						}else if("orderIndex".equals(tag)){
							convenience.orderIndex = Integer.valueOf(parser.nextText());
						}else if("state".equals(tag)){
							convenience.state = Integer.valueOf(parser.nextText());
						}else if("name".equals(tag)){
							convenience.name = parser.nextText();
						}else if("content".equals(tag)){
							convenience.content = parser.nextText();
						}else if("address".equals(tag)){
							convenience.address = parser.nextText();
						}else if("tel".equals(tag)){
							convenience.tel = parser.nextText();
						}else if("updateTime".equals(tag)){
							convenience.updateTime = parser.nextText();
						}else if("icon".equals(tag)){
							// Example: icon text a.png becomes BIANMIN_SERVER followed by
							// "/a.png". The slash is inserted here, unlike the classification list
							// parser, which appends the icon text directly.
							convenience.icon = ServerURLProvider.BIANMIN_SERVER + "/" + parser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if("convenience".equals(tag)){
						// Each object is added only once its element closes, after all its fields
						// are read.
						storeItems.add(convenience);
					}
					if("list".equals(tag)){
						data.put("storeItems", storeItems);
					}
					break;
			}
			eventType = parser.next();
		}
		return data;
	}

}
