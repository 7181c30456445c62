/*
 * Parses an XML search-result stream into a list of article maps, one HashMap per article element,
 * keyed by the child tag names. A pull-parser loop opens a new map on each article start tag. It
 * fills that map from the recognised child tags, read with nextText, and appends it to the list
 * when the article end tag arrives. Title, Abstract and Content text has its entities undone a
 * second time, and Date text is turned from a millisecond count into a formatted string. The list
 * is returned under the key result, and a null stream gives an empty map.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.core.util.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchArticleProtocol implements Protocol{
	
	/**
	 * Created eagerly and shared by every caller; parse keeps all of its state in locals, so one
	 * instance serves each call.
	 */
	private static SearchArticleProtocol instance = new SearchArticleProtocol();

	public static SearchArticleProtocol getInstance() {
        return instance;
    }
	
	
	@Override
	public Map<String, Object> parse(InputStream stream) throws XmlPullParserException, IOException {
		// Collects finished article maps in document order; an article with no recognised children
		// still appears as an empty map.
		List<Map<String, String>> articlesList = new ArrayList<Map<String,String>>(); 
		// Map for the article being read, null between articles. Field tags write into it, so each
		// must come after an article start tag.
		Map<String, String> articleMap = null;
		Map<String, Object> map = new HashMap<String, Object>();
		if(stream!=null){
			XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
		    parser.setInput(stream, "utf-8");               //设置输入流 并指明编码方式
		    
		    // Only START_TAG and END_TAG do work. Each nextText call leaves the parser on the
		    // element's end tag, so the next() at the bottom of the loop moves past it.
		    int eventCode = parser.getEventType();
		    while (eventCode != XmlPullParser.END_DOCUMENT) 
		    {
		        switch (eventCode) 
		        {
		            case XmlPullParser.START_DOCUMENT:
		                break;
		            case XmlPullParser.END_DOCUMENT:
		                break;
		            // 开始元素事件
		            case XmlPullParser.START_TAG:
		                String tag = parser.getName();
		                // Tag names compare case-sensitively: Title, Abstract and Date start upper
		                // case while url and type are lower case, and each is stored under the
		                // same spelling.
		                if (tag.equals("article")) 
		                	articleMap = new HashMap<String, String>();
		                else if (tag.equals("Title")) {
		                	// Entities are undone once more after the parser; "&amp;lt;" arrives
		                	// as "&lt;" and ends as "<". The order matters: handling "&amp;" first
		                	// turns "&amp;lt;" into "<", not "&lt;".
		                	String name = parser.nextText().replace("&amp;", "&").replace("&lt;",
		                			"<").replace("&gt;", ">").replace("&quot;", "\"").replace(
		                					"&apos;", "'");
		                	articleMap.put("Title", name);
		                }
		                else if (tag.equals("Abstract")) {
		                	String name = parser.nextText().replace("&amp;", "&").replace("&lt;",
		                			"<").replace("&gt;", ">").replace("&quot;", "\"").replace(
		                					"&apos;", "'");
		                	articleMap.put("Abstract", name);
		                }
		                else if (tag.equals("Date")){
		                	// Empty text is stored as is. Other text is read as milliseconds since
		                	// the epoch, so "1000" becomes the Date one second after it before
		                	// Helpers.dateToString formats it. Non-numeric text makes
		                	// Long.parseLong throw NumberFormatException out of parse.
		                	String date = parser.nextText();
		                	if(date != null && !date.equals("")){
		                		Date dT = new Date(Long.parseLong(date));		
		                		date = Helpers.dateToString(dT);
		                	}
		                	articleMap.put("Date", date);
		                }
		                else if(tag.equals("Topic"))
		                	articleMap.put("Topic", parser.nextText());
		                else if(tag.equals("url"))
		                	articleMap.put("url", parser.nextText());
		                else if(tag.equals("type"))
		                	articleMap.put("type", parser.nextText());
		                else if(tag.equals("ProductId"))
		                	articleMap.put("ProductId", parser.nextText());
		                else if(tag.equals("ProductName"))
		                	articleMap.put("ProductName", parser.nextText());
		                else if(tag.equals("VolumeId"))
		                	articleMap.put("VolumeId", parser.nextText());
		                else if(tag.equals("PlateId"))
		                	articleMap.put("PlateId", parser.nextText());
		                else if(tag.equals("ArticleId"))
		                	articleMap.put("ArticleId", parser.nextText());
		                else if(tag.equals("NewsFlashId"))
		                	articleMap.put("NewsFlashId", parser.nextText());
		                else if (tag.equals("Content")) {
		                	String name = parser.nextText().replace("&amp;", "&").replace("&lt;",
		                			"<").replace("&gt;", ">").replace("&quot;", "\"").replace(
		                					"&apos;", "'");
		                	articleMap.put("Content", name);
		                }
		                else if(tag.equals("Image"))
		                	articleMap.put("Image", parser.nextText());
		                break;
		            // 结束元素事件
		            case XmlPullParser.END_TAG:
		                // Only a closing article tag publishes the map. The null check skips a
		                // closing tag with no open article, and resetting to null means the next
		                // article starts a fresh map.
		                if (parser.getName().equals("article")) {
		                    if (articleMap != null) {
		                    	articlesList.add(articleMap);
		                        articleMap = null;
		                    }
		                }
		                break;
		        }
		        eventCode = parser.next();
		    }
		    // Set only after the whole document is read; if the parser throws midway, no partial
		    // list is returned.
		    map.put("result", articlesList);
		}
		return map;
	}

}
