/*
 * Parses push XML into two results: products with their volumes, as PushUpdatePaper objects
 * holding Volumel entries, and PushMessage messages. Product, volume and message fields mostly
 * come from attributes read on the start tag, while a message's text and the num value come from
 * element text. Volumes are appended to the current product's list on their end tags, and products
 * are stored under products when the products element closes. messages is always stored, possibly
 * empty, and the stream is closed after parsing.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.core.db.bean.PushMessage;
import com.lz.activity.changzhi.core.db.bean.PushUpdatePaper;
import com.lz.activity.changzhi.core.db.bean.Volumel;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SystemPushActionProtocol implements Protocol {

	private static SystemPushActionProtocol instance = new SystemPushActionProtocol();

    private SystemPushActionProtocol() {
    }

    public static SystemPushActionProtocol getInstance() {
        return instance;
    }

	@Override
	public Map<String, Object> parse(InputStream stream)
			throws XmlPullParserException, IOException {
		// map and data are created on START_DOCUMENT, the parser's first event, before any tag
		// writes to them.
		Map<String, Object> map = null;
		List<PushUpdatePaper> data = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(stream, "utf-8");
		int event = parser.getEventType();
		PushUpdatePaper product = null;
		List<Volumel> volumels = null;
		Volumel volumel = null;
		
		List<PushMessage> messages = new ArrayList<PushMessage>();
		PushMessage message = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				map = new HashMap<String, Object>();
				data = new ArrayList<PushUpdatePaper>();
				break;
			case XmlPullParser.START_TAG:
				if ("message".equals(parser.getName())) {
					message = new PushMessage();
					// Attributes are read with no namespace; getAttributeValue returns null for
					// any that is missing.
					message.setMsgId(parser.getAttributeValue(null, "id"));
					message.setAssociateId(parser.getAttributeValue(null, "associateId"));
					message.setAssociateVolumelId(parser.getAttributeValue(null, "associateVolumelId"));
					message.setAssociatePlateId(parser.getAttributeValue(null, "associatePlateId"));
					
				}
				
				// text sets the current message, so it must come after a message start tag.
				if ("text".equals(parser.getName())) {
					message.setText(parser.nextText());
				}
				
				if ("num".equals(parser.getName())) {
					map.put("num", parser.nextText());
					
				}
				if ("product".equals(parser.getName())) {
					product = new PushUpdatePaper();
					
					// Volumes go straight into the list the new product already holds; volumel is
					// cleared so that a volume from the previous product is not carried over.
					volumels = product.getVolumels();
					volumel = null;
					
					product.setId(Helpers.stringToInt(parser.getAttributeValue(null, "id")));
					product.setName(parser.getAttributeValue(null, "name"));
					Logger.debug("product name ：" + product.getName());
					product.setDate(parser.getAttributeValue(null, "date"));
					
				} else if ("volumel".equals(parser.getName())) {
					volumel = new Volumel();

					volumel.setId(Helpers.stringToInt(parser.getAttributeValue(null, "id")));
					volumel.setName(parser.getAttributeValue(null, "name"));
					volumel.setPublishDate(parser.getAttributeValue(null, "date"));
				}
				break;

			case XmlPullParser.END_TAG:

				// A volume is added only when the product supplied a non-null list; volumel is
				// reset either way.
				if ("volumel".equals(parser.getName())) {
					if(volumels != null)
					volumels.add(volumel);
					volumel = null;
				}
				else if("product".equals(parser.getName())){
					// Hands the same list back to the product, files the product in data, then
					// clears it for the next one.
					product.setVolumels(volumels);
					data.add(product);
					product = null;
				}
				
				
				else if("products".equals(parser.getName())){
					map.put("products", data);
				}else if("message".equals(parser.getName())) {
					messages.add(message);
				}
				break;
			}
			
			event = parser.next();

		}
		// Reached only when parsing gets to END_DOCUMENT; if parse throws, closing the stream is
		// left to the caller.
		stream.close();
		map.put("messages", messages);
		return map;
	}
}
