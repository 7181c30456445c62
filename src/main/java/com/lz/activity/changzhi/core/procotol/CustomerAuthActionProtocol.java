/*
 * Parses a visitor authentication response into a map with suc, ip and errorMesg. Each value is
 * the text of the matching element, or null when it is absent. A null stream skips parsing and
 * yields an empty map. Otherwise the stream is closed after reading and all three keys are stored.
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
 * 游客身份验证解析协议实现类(单例模式)
 *
 */
public class CustomerAuthActionProtocol implements Protocol {

	private static CustomerAuthActionProtocol instance = new CustomerAuthActionProtocol();

	public static CustomerAuthActionProtocol getInstance() {
		return instance;
	}

	private CustomerAuthActionProtocol() {
		super();
	}

	@Override
	public Map<String, Object> parse(InputStream in)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (in != null) {
			String suc = null;
			String ip = null;
			String errorMesg = null;

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// If an element repeats, the last occurrence's text overwrites the earlier
					// one.
					if ("suc".equals(parser.getName())) {
						suc = parser.nextText();
					} else if ("ip".equals(parser.getName())) {
						ip = parser.nextText();
					} else if ("errorMesg".equals(parser.getName())) {
						errorMesg = parser.nextText();
					}
					break;
				}
				eventType = parser.next();
			}
			// The stream is closed once the loop finishes, so callers cannot read from it
			// afterwards.
			if (in != null) {
				in.close();
			}
			// Keys are written even when their value is null, so containsKey is true while get may
			// return null.
			datas.put("suc", suc);
			datas.put("ip", ip);
			datas.put("errorMesg", errorMesg);
		}
		return datas;
	}
}
