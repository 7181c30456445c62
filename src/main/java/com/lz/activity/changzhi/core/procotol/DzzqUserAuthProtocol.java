/*
 * Parses a user authentication response whose data sits in the attributes of a user element. It
 * returns them under dzzqUserName, dzzqUserPassword, dzzqUserGrade and dzzqUserLock. A null stream
 * gives an empty map. Otherwise the stream is closed after parsing and all four keys are stored,
 * each null when its attribute or element is absent.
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
 * 用户身份验证解析协议
 *
 */
public class DzzqUserAuthProtocol implements Protocol {
	
	private static DzzqUserAuthProtocol instance = new DzzqUserAuthProtocol();
	
	private DzzqUserAuthProtocol() {
		super();
	}
	
	public static DzzqUserAuthProtocol getInstance() {
		return instance;
	}


	@Override
	public Map<String, Object> parse(InputStream in)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if(in != null){
			String userid = null;
			String password = null;
			String grade = null;
			String lock = null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
					if("user".equals(parser.getName())){
						//<user userid="demo_user" pwd="null" membergrade="" lock="0" />
						userid = parser.getAttributeValue(null, "userid");
						// A null namespace matches unprefixed attributes, and a missing attribute
						// gives null. A value such as "null" stays a plain string.
						password = parser.getAttributeValue(null, "pwd");
						grade = parser.getAttributeValue(null, "membergrade");
						lock = parser.getAttributeValue(null, "lock");
					}
					break;
				}
				eventType = parser.next();
			}
			if(in != null){
				// The stream is closed after the loop, so the caller must not read from it again.
				in.close();
			}
			// If several user elements appear, the last one's attributes win, since each
			// overwrites the same locals.
			datas.put("dzzqUserName", userid);
			datas.put("dzzqUserPassword", password);
			datas.put("dzzqUserGrade", grade);
			datas.put("dzzqUserLock", lock);
		}
		return datas;
	}
}
