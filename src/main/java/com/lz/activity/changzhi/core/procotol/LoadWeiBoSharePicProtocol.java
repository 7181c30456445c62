/*
 * Reads the facepathPad text of a plate element into a Paper's logo path and returns it under
 * "product" once the plate closes; without a plate the result is null.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.core.db.bean.Paper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoadWeiBoSharePicProtocol implements Protocol {

	private static LoadWeiBoSharePicProtocol instance = new LoadWeiBoSharePicProtocol();
	
	
	private LoadWeiBoSharePicProtocol() {
		
	}
	
	public static LoadWeiBoSharePicProtocol getInstance() {
		return instance;
	}
	@Override
	public Map<String, Object> parse(InputStream inputStream)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas = null;
		Paper paper = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Map and paper are rebuilt for every plate, so with several plates only the last
				// one is returned.
				if("plate".equals(nodeName)) {
					datas = new HashMap<String, Object>();
					paper = new Paper();
				}
				// A facepathPad tag is only handled after a plate start tag has created the paper.
				if ("facepathPad".equals(nodeName)) {
					paper.setLogoPath(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if("plate".equals(nodeName)) {
					datas.put("product", paper);
				}
				break;

			}
			
			eventType = parser.next();
		}
		return datas;
	}
	

}
