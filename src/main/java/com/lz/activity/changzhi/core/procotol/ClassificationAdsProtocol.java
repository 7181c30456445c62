/*
 * Parses a list of business classification advertisements into AdvertisementItem objects collected
 * under "adsItems". An items start tag creates the result map and list, and each ads_item start
 * tag creates a new item. Its id, name, small_pic, summary and publishdate children then fill it.
 * Items are added at their closing tag, and the list is stored at the closing items tag. Without
 * an items element the method returns null.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.app.service.AdvertisementItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 商家分类-广告列表协议
 *
 */
public class ClassificationAdsProtocol implements Protocol {
	
	public static ClassificationAdsProtocol instance = new ClassificationAdsProtocol();
	
	public ClassificationAdsProtocol() {
	}

	public static ClassificationAdsProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in)
			throws XmlPullParserException, IOException {
		Map<String, Object> data = null;
		XmlPullParser parser = Xml.newPullParser();
		List<AdvertisementItem> adsItems = null;
		AdvertisementItem adsItem = null;
		// Once set by the first ads_item this flag stays true, so matching tags after it fill the
		// most recently created item.
		boolean isAdver = false;
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT){
			String tag = parser.getName();
			switch(eventType){
				case XmlPullParser.START_TAG:
					if("items".equals(tag)){
						data = new HashMap<String, Object>();
						adsItems = new ArrayList<AdvertisementItem>();
					}
					if("ads_item".equals(tag)){
						adsItem = new AdvertisementItem();
						isAdver = true;
					}
					if(isAdver){
						if("id".equals(tag)){
							// The id text must be a decimal integer, or Integer.valueOf throws
							// NumberFormatException.
							adsItem.id = Integer.valueOf(parser.nextText());
						}else if("name".equals(tag)){
							adsItem.name = parser.nextText();
						}else if("small_pic".equals(tag)){
							adsItem.small_pic = parser.nextText();
						}else if("summary".equals(tag)){
							adsItem.summary = parser.nextText();
						}else if("publishdate".equals(tag)){
							adsItem.publishDate = parser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if("ads_item".equals(tag)){
						// Adding here expects each ads_item inside an items element, whose start
						// tag created adsItems.
						adsItems.add(adsItem);
					}
					if("items".equals(tag)){
						data.put("adsItems", adsItems);
					}
					break;
			}
			eventType = parser.next();
		}
		return data;
	}

}
