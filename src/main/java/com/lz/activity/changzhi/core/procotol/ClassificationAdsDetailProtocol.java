/*
 * Parses a business classification advertisement detail XML stream into one AdvertisementItem
 * stored under "adsItem". An ads_item start tag creates both the result map and the item and turns
 * on field capture. From then on its id, name, big_pic, summary, phone and storeid children fill
 * the item. The method returns null when no ads_item appears, and a later ads_item replaces the
 * earlier one.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.app.service.AdvertisementItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 商家分类-广告详情协议
 *
 */
public class ClassificationAdsDetailProtocol implements Protocol {
	
	public static ClassificationAdsDetailProtocol instance = new ClassificationAdsDetailProtocol();
	
	public ClassificationAdsDetailProtocol() {
	}

	public static ClassificationAdsDetailProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in)
			throws XmlPullParserException, IOException {
		Map<String, Object> data = null;
		XmlPullParser parser = Xml.newPullParser();
		AdvertisementItem adsItem = null;
		boolean isAdver = false;
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT){
			// The tag name is read before the switch so the END_TAG case can use it too. For text
			// events it is null, and the constant-first equals calls then just return false.
			String tag = parser.getName();
			switch(eventType){
				case XmlPullParser.START_TAG:
					if("ads_item".equals(tag)){
						data = new HashMap<String, Object>();
						adsItem = new AdvertisementItem();
						isAdver = true;
					}
					if(isAdver){
						if("id".equals(tag)){
							// The id text must be a decimal integer, or Integer.valueOf throws
							// NumberFormatException and parsing stops.
							adsItem.id = Integer.valueOf(parser.nextText());
						}else if("name".equals(tag)){
							adsItem.name = parser.nextText();
						}else if("big_pic".equals(tag)){
							adsItem.big_pic = parser.nextText();
						}else if("summary".equals(tag)){
							adsItem.summary = parser.nextText();
						}else if("phone".equals(tag)){
							adsItem.phone = parser.nextText();
						}else if("storeid".equals(tag)){
							adsItem.storeid = parser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if("ads_item".equals(tag)){
						// The item goes into the map only at its closing tag, so fields read
						// before that are already set.
						data.put("adsItem", adsItem);
					}
					break;
			}
			eventType = parser.next();
		}
		return data;
	}

}
