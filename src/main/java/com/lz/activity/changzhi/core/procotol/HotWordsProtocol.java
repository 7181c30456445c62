/*
 * Collects the text of every keyWord element, in document order, into a list returned under
 * "keywords". The list is empty, not null, when none are found.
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
 * 热门词汇协议
 *
 */
public class HotWordsProtocol implements Protocol {

	public static HotWordsProtocol instance = new HotWordsProtocol();
	
	public static HotWordsProtocol getInstance(){
		return instance;
	}
	
	@Override
	public Map<String, Object> parse(InputStream in)
			throws XmlPullParserException, IOException {
		Map<String, Object> result = new HashMap<String, Object>();
		List<String> keywords = new ArrayList<String>();
		XmlPullParser hotWordsParser = Xml.newPullParser();
		hotWordsParser.setInput(in, "utf-8");
		int eventType = hotWordsParser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("keyWord".equals(hotWordsParser.getName())){
					// nextText expects the keyWord element to hold only text, and an empty element
					// adds an empty string.
					keywords.add(hotWordsParser.nextText());
				}
				break;
			}
			eventType = hotWordsParser.next();
		}
		// Duplicate keywords are kept, since a list and not a set gathers them.
		result.put("keywords", keywords);
		return result;
	}

}
