/*
 * Extracts one product's id and name from an XML stream into a map under the key product, using a
 * single pull-parser pass.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import android.util.Xml;

import com.lz.activity.changzhi.core.db.bean.Paper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoadPaperActionProtocol implements XMLProtocal{

	private LoadPaperActionProtocol() {
	}

	private static LoadPaperActionProtocol instance = new LoadPaperActionProtocol();

	public static LoadPaperActionProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> map = null;		
		Paper product = null;		

		XmlPullParser parser = Xml.newPullParser();

		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String currentTag = parser.getName();
			switch (eventType) {

			case XmlPullParser.START_TAG:

				if ("product".equals(currentTag)) {
					// Each product start replaces both the map and the Paper, so if several
					// product elements appear, only the last one is returned. With no product
					// element, parse returns null.
					map = new HashMap<String, Object>();
					product = new Paper();
				}

				
				// Unlike the home parser, no in-product flag gates these tags. id text goes
				// through Integer.valueOf, which throws NumberFormatException on non-numeric
				// input.
				if ("id".equals(currentTag)) {
					product.setId(Integer.valueOf(parser.nextText()));
				} else if ("name".equals(currentTag)) {
					product.setName(parser.nextText());	
					
				} 
				
				break;
				
			case XmlPullParser.END_TAG:
				if ("product".equals(currentTag)) {
					map.put("product", product);
				}
				break;
			}

			eventType = parser.next();
		}

		return map;
	}

}
