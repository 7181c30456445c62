/*
 * Collects the text of every item element in an upgrade-info XML stream into a list of strings, in
 * document order, returned under messages. A null stream gives an empty map; otherwise the stream
 * is closed once parsing ends.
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

public class UpgradeInfoActionProtocol implements Protocol {
	
	private static UpgradeInfoActionProtocol instance = new UpgradeInfoActionProtocol();

	private UpgradeInfoActionProtocol() {
	}

	public static UpgradeInfoActionProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in)
			throws XmlPullParserException, IOException {
		Map<String,Object> datas = new HashMap<String,Object>();
		if(in != null){
		
			List<String> messages = new ArrayList<String>();
			XmlPullParser parser = Xml.newPullParser(); 
			parser.setInput(in, "utf-8");
			
			int eventCode = parser.getEventType();
			while(eventCode!=XmlPullParser.END_DOCUMENT) 
			{
				switch(eventCode)
				{
					case XmlPullParser.START_DOCUMENT:		
						break;
					// An item at any depth counts. nextText needs item to hold only text,
					// otherwise the parser throws XmlPullParserException.
					case XmlPullParser.START_TAG:
						if("item".equals(parser.getName())){
							messages.add(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:		
						break;
				}
				eventCode = parser.next();	
			}
			
			if(in!=null)
				in.close();
		
			// Put even when no item was found, so callers get an empty list rather than a missing
			// key.
			datas.put("messages", messages);
	
		}
		return datas;
	}
}
