/*
 * Parses an XML reply into a map holding the text of its result and message elements, reading the
 * stream as UTF-8 with an Android pull parser. One shared instance is created eagerly and handed
 * out by getInstance.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserRegisterProtocol implements Protocol {
	private static UserRegisterProtocol instance = new UserRegisterProtocol();
	private UserRegisterProtocol(){}
	public static UserRegisterProtocol getInstance(){
		return instance;
	}
	
	@Override
	public Map<String, Object> parse(InputStream is)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas=new HashMap<String, Object>();
		// A null stream yields an empty map, with neither key present.
		if(is != null){
			String result=null;
			String message=null;
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			int eventType = xmlPullParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
					if("result".equals(xmlPullParser.getName())){
						// nextText reads the element's text; if the element appears more than
						// once, the last value wins.
						result=xmlPullParser.nextText();
					}else if("message".equals(xmlPullParser.getName())){
						message=xmlPullParser.nextText();
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			if(is !=null){
				is.close();
			}
			// Once a stream is given, both keys are always added, holding null when their element
			// never appeared.
			datas.put("result", result);
			datas.put("message", message);
		}
		return datas;
	}
}
