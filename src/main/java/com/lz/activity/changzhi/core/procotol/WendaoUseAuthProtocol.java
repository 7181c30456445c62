/*
 * Parses an XML reply into a single WendaoUser stored in the map under wendaoUser. Fields are
 * filled as their start tags are read. The finished user is stored when the closing user tag is
 * reached. One shared instance is created eagerly and handed out by getInstance.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.app.service.WendaoUser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WendaoUseAuthProtocol implements Protocol {
	private static WendaoUseAuthProtocol instance = new WendaoUseAuthProtocol();
	private WendaoUseAuthProtocol(){}
	public static WendaoUseAuthProtocol getInstance(){
		return instance;
	}
	@Override
	public Map<String, Object> parse(InputStream is)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas=new HashMap<String, Object>();
		if(is != null){
			WendaoUser user=null;
			XmlPullParser xmlPullParser= Xml.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			int eventType = xmlPullParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
					// Each id tag starts a new user, so grade, points and ads_pic must come after
					// id in the document; before any id, user is still null and those assignments
					// throw.
					if("id".equals(xmlPullParser.getName())){
						user=new WendaoUser();
						// Integer.parseInt throws NumberFormatException on non-numeric or empty id
						// text.
						user.id = Integer.parseInt(xmlPullParser.nextText().toString());
					}else if("grade".equals(xmlPullParser.getName())){
						user.grade = xmlPullParser.nextText();
					}else if("points".equals(xmlPullParser.getName())){
						user.points = xmlPullParser.nextText();
					}else if("ads_pic".equals(xmlPullParser.getName())){
						user.ads_pic = xmlPullParser.nextText();
					} 
					break;
				case XmlPullParser.END_TAG:
					// The map only gets the key at a closing user tag; with several users the last
					// one overwrites earlier ones, and with no user tag the map stays empty.
					if("user".equals(xmlPullParser.getName())){
						datas.put("wendaoUser",user);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			if(is !=null){
				is.close();
			}
		}
		return datas;
	}
	
	
}
