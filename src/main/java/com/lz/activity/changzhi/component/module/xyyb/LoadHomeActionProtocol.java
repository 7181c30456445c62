/*
 * Turns the home XML response into a map holding a list of Paper beans under products and the
 * serialId text under serialId. parse walks the pull-parser events once. A products start creates
 * the map and list, and each product start creates a Paper and turns field matching on. Child tags
 * fill that Paper, and the matching end tags add it to the list and store both entries. With no
 * products element the method returns null.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import android.util.Log;
import android.util.Xml;

import com.lz.activity.changzhi.core.db.bean.Paper;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoadHomeActionProtocol implements XMLProtocal{

	/**
	 * Shared by every call through the static field; printingDate text must match this pattern, or
	 * the date is left null.
	 */
	static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	private LoadHomeActionProtocol() {
	}

	private static LoadHomeActionProtocol instance = new LoadHomeActionProtocol();

	public static LoadHomeActionProtocol getInstance() {
		return instance;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> map = null;
		List<Paper> list = null;
		Paper product = null;	
		String serialId = null;	
		boolean isProduct = false;


		XmlPullParser parser = Xml.newPullParser();

		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String currentTag = parser.getName();
			switch (eventType) {

			case XmlPullParser.START_TAG:
				
				if("serialId".equals(currentTag)){
					// nextText moves the parser onto this element's end tag, so the loop's next()
					// then steps past it. isProduct is cleared so that field matching is off after
					// a serialId.
					serialId = parser.nextText();
					isProduct = false;
				}

				if ("products".equals(currentTag)) {
					map = new HashMap<String, Object>();
					list = new ArrayList<Paper>();
				}

				if ("product".equals(currentTag)) {
					product = new Paper();
					isProduct = true;
				}

				if (isProduct) {
					if ("id".equals(currentTag)) {
						// Integer.valueOf throws NumberFormatException on non-numeric text, which
						// escapes parse uncaught; the same holds for pay, plateNum and type.
						product.setId(Integer.valueOf(parser.nextText()));
					} else if ("name".equals(currentTag)) {
						product.setName(parser.nextText());		
					} else if ("pay".equals(currentTag)) {
						product.setPay(Integer.valueOf(parser.nextText()));
					} else if ("volumelId".equals(currentTag)) {
						product.setVersionId(parser.nextText());
					} else if ("volumelName".equals(currentTag)) {
						product.setVersionName(parser.nextText());
					} else if ("printingDate".equals(currentTag)) {
						Date date = null;
						try {
							date = sdf.parse(parser.nextText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Log.d("hu", "date = " + date);
						product.setUpdateTime(date);
					} else if ("headline".equals(currentTag)||"isExistRegion".equals(currentTag)) {
						// these tags are skipped
					} else if ("plateNum".equals(currentTag)) {
						product.setPlateNum(Integer.valueOf(parser.nextText()));
					} else if ("type".equals(currentTag)) {
						product.setType(Integer.valueOf(parser.nextText()));
					} else if ("facepath".equals(currentTag)) {
						// All four facepath variants write the same image path, so whichever
						// appears last in a product wins. For example, facepath followed by
						// facepathPad leaves the pad value.
						product.setImgPath(parser.nextText());
					} else if ("facepathPhone".equals(currentTag)) {
						product.setImgPath(parser.nextText());
					} else if ("facepathIos".equals(currentTag)) {
						product.setImgPath(parser.nextText());
					} else if ("facepathPad".equals(currentTag)) {
						product.setImgPath(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("product".equals(currentTag)) {
					isProduct = false;
					list.add(product);
				}
				if ("products".equals(currentTag)) {
					// serialId is stored only when products closes, so a serialId element after
					// that close is not included.
					map.put("products", list);
					map.put("serialId",serialId);
				}
				break;
			}

			eventType = parser.next();
		}
		return map;
	}
	

}
