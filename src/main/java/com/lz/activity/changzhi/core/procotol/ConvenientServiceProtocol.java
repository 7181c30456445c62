/*
 * Parses a classification list XML stream into Classification objects returned under
 * "classifications". Tags are matched in one else-if chain with no flag. A list tag creates the
 * map and list, a classification tag creates a new object, and id, state, name and icon fill the
 * current object. Each object is added at its closing tag, and the list is stored at the closing
 * list tag. A stream without a list element returns null.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.db.bean.Classification;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 便民服务协议
 *
 */
public class ConvenientServiceProtocol implements Protocol {
	
	public static ConvenientServiceProtocol instance = new ConvenientServiceProtocol();
	
	public ConvenientServiceProtocol() {
	}

	public static ConvenientServiceProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in)
			throws XmlPullParserException, IOException {
		Map<String, Object> data = null;
		XmlPullParser parser = Xml.newPullParser();
		List<Classification> classifications = null;
		Classification classification = null;
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT){
			String tag = parser.getName();
			switch(eventType){
				case XmlPullParser.START_TAG:
					if("list".equals(tag)){
						data = new HashMap<String, Object>();
						classifications = new ArrayList<Classification>();
					}else if("classification".equals(tag)){
						classification = new Classification();
					}else if("id".equals(tag)){
						// The id and state texts must be decimal integers for Integer.valueOf to
						// succeed.
						classification.id = Integer.valueOf(parser.nextText());
					}else if("state".equals(tag)){
						classification.state = Integer.valueOf(parser.nextText());
					}else if("name".equals(tag)){
						classification.name = parser.nextText();
					}else if("icon".equals(tag)){
						// The icon text is appended to BIANMIN_SERVER with no separator, so any
						// slash between them has to come from the icon text itself.
						classification.icon = ServerURLProvider.BIANMIN_SERVER + parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if("classification".equals(tag)){
						classifications.add(classification);
					}
					if("list".equals(tag)){
						// The list is stored at its closing tag, after every classification has
						// been added.
						data.put("classifications", classifications);
					}
					break;
			}
			eventType = parser.next();
		}
		return data;
	}

}
