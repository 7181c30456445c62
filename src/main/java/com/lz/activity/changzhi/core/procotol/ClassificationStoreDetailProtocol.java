/*
 * Parses a store detail XML stream holding one store and its advertisements. It returns a
 * StoreItem under "storeItem" and a list of AdvertisementItem under "adsItems". Two flags route
 * child tags: bussiness_item selects store fields and ads_item selects advertisement fields.
 * Shared tags such as name and summary therefore land on whichever of the two opened last. Both
 * entries are stored at the closing items tag, which relies on bussiness_item having created the
 * map earlier. Without bussiness_item the method returns null.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.app.service.AdvertisementItem;
import com.lz.activity.changzhi.app.service.StoreItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 商家分类-商家详情
 *
 */
public class ClassificationStoreDetailProtocol implements Protocol {
	
	public static ClassificationStoreDetailProtocol instance = new ClassificationStoreDetailProtocol();
	
	public ClassificationStoreDetailProtocol() {
	}

	public static ClassificationStoreDetailProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in)
			throws XmlPullParserException, IOException {
		Map<String, Object> data = null;
		XmlPullParser parser = Xml.newPullParser();
		StoreItem storeItem = null;
		List<AdvertisementItem> adsItems = null;
		AdvertisementItem adsItem = null;
		// The two flags are set as a pair: each bussiness_item or ads_item start tag sets one and
		// clears the other.
		boolean isStore = false;
		boolean isAds = false;
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT){
			String tag = parser.getName();
			switch(eventType){
				case XmlPullParser.START_TAG:
					if("bussiness_item".equals(tag)){
						data = new HashMap<String, Object>();
						storeItem = new StoreItem();
						isStore = true;
						isAds = false;
					}
					// An items tag only creates the list and leaves the flags alone, so tags
					// before the first ads_item still fill the store.
					if("items".equals(tag)){
						adsItems = new ArrayList<AdvertisementItem>();
					}
					if("ads_item".equals(tag)){
						adsItem = new AdvertisementItem();
						isAds = true;
						isStore = false;
					}
					if(isStore){
						if("name".equals(tag)){
							storeItem.name = parser.nextText();
						}else if("big_pic".equals(tag)){
							storeItem.big_pic = parser.nextText();
						}else if("address".equals(tag)){
							storeItem.address = parser.nextText();
						}else if("areaname".equals(tag)){
							// The XML names differ from the fields: areaname fills districtName
							// and business_circle_name fills bussinessCicleName.
							storeItem.districtName = parser.nextText();
						}else if("business_circle_name".equals(tag)){
							storeItem.bussinessCicleName = parser.nextText();
						}else if("summary".equals(tag)){
							storeItem.summary = parser.nextText();
						}else if("isverify".equals(tag)){
							storeItem.isverify = parser.nextText();
						}else if("phone".equals(tag)){
							storeItem.phone = parser.nextText();
						}
					}
					if(isAds){
						if("id".equals(tag)){
							// The advertisement id must be decimal integer text for
							// Integer.valueOf to succeed.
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
						adsItems.add(adsItem);
					}
					// Both the store and the list are stored at this point, so an empty items
					// element still yields the store with an empty list.
					if("items".equals(tag)){
						data.put("adsItems", adsItems);
						data.put("storeItem", storeItem);
					}
					break;
			}
			eventType = parser.next();
		}
		return data;
	}

}
