/*
 * Parses region detail XML into a map holding a region field map, a shadeContent field map and a
 * list of AssociateContent objects. A single pull-parser loop fills string maps and objects from
 * child tags read with nextText. Each part is put in the result under mapRegion, mapShadeContent
 * or listAssociateContent when its closing tag is seen, so a part whose closing tag never appears
 * is absent from the result.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.core.db.bean.AssociateContent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchRegionActionProtocol implements Protocol{
	
	private static SearchRegionActionProtocol instance = new SearchRegionActionProtocol();

	private SearchRegionActionProtocol() {
	}

	public static SearchRegionActionProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream stream) throws XmlPullParserException, IOException {
		Map<String, String>           mapRegion  = null;
		Map<String, String>           mapShadeContent =null;
		List<AssociateContent>        listAssociateContent = null;
		AssociateContent  associateContent       = null;
		 
				
		// Created on START_DOCUMENT, which is the parser's first event after setInput, so it
		// exists before any end tag stores into it.
		Map<String, Object> map = null ;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(stream, "UTF-8");
		int eventType = parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				map = new HashMap<String, Object>();
				break;
			case XmlPullParser.START_TAG:
				// Region field tags write into mapRegion, so they must follow a region start tag.
				// A second region replaces the map, and its end tag overwrites the mapRegion
				// entry, so only the last region is kept.
				if("region".equals(parser.getName())){
					mapRegion = new HashMap<String, String>();	
				}else if("region_id".equals(parser.getName())){
					mapRegion.put("region_id", parser.nextText());
				}else if("region_height".equals(parser.getName())){
					mapRegion.put("region_height", parser.nextText());
				}else if("region_width".equals(parser.getName())){
					mapRegion.put("region_width", parser.nextText());
				}else if("region_startX".equals(parser.getName())){
					mapRegion.put("region_startX", parser.nextText());
				}else if("region_startY".equals(parser.getName())){
					mapRegion.put("region_startY", parser.nextText());
				}else if("region_title".equals(parser.getName())){
					mapRegion.put("region_title", parser.nextText());
				}else if("associateType".equals(parser.getName())){
					mapRegion.put("associateType", parser.nextText());
				}else if("region_startDate".equals(parser.getName())){
					mapRegion.put("region_startDate", parser.nextText());
				}else if("region_endDate".equals(parser.getName())){
					mapRegion.put("region_endDate", parser.nextText());
				}
				
				// shadeContent opens a fresh map; its children reach the else branch on later
				// start tags, and the map is not cleared when shadeContent closes.
				if("shadeContent".equals(parser.getName())){
					mapShadeContent = new HashMap<String, String>();
				}else if(mapShadeContent != null){

					if("shadeContent_id".equals(parser.getName())){
						mapShadeContent.put("shadeContent_id", parser.nextText());
					}else if("shadeContent_isupload".equals(parser.getName())){
						mapShadeContent.put("shadeContent_isupload", parser.nextText());
					}else if("shadeContent_content".equals(parser.getName())){
						mapShadeContent.put("shadeContent_content", parser.nextText());
					}else if("shadeContent_type".equals(parser.getName())){
						mapShadeContent.put("shadeContent_type", parser.nextText());
					}
				}
				
				// Each start tag passes through all three groups (region, shadeContent, associate
				// content); as their tag names differ, at most one group acts on a given tag.
				if("associateContents".equals(parser.getName())){
					listAssociateContent = new ArrayList<AssociateContent>();
				}
				// An associateContent tag creates a new object only once the list exists; its
				// child tags then fill that current object through the else branch.
				if(listAssociateContent != null && "associateContent".equals(parser.getName())){
					associateContent = new AssociateContent();
				}else if(associateContent != null){
					if("associateContent_id".equals(parser.getName())){
						associateContent.setAssociateContent_id(parser.nextText());
					}else if("associateContent_name".equals(parser.getName())){
						associateContent.setAssociateContent_name(parser.nextText());
					}else if("associateContent_path".equals(parser.getName())){
						associateContent.setAssociateContent_path(parser.nextText());
					}
				}
				
				break;
			case XmlPullParser.END_TAG:
				// Each associateContent is added when it closes, but the list itself is stored
				// only when associateContents closes.
				if("associateContent".equals(parser.getName())){
					listAssociateContent.add(associateContent);
				}else if("associateContents".equals(parser.getName())){
					map.put("listAssociateContent", listAssociateContent);
				}else if("region".equals(parser.getName())){
					map.put("mapRegion", mapRegion);
				}else if("shadeContent".equals(parser.getName())){
					map.put("mapShadeContent", mapShadeContent);
				}
				break;
			}
			eventType = parser.next();
		}
		return map;
	}

}
