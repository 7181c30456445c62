/*
 * Builds a map from a product-list XML stream: "products" holds one Paper per product element and
 * "serialId" holds the serialId text. Two flags steer the shared child names id and name. isParse
 * is true between a product's start and end tags, and isCategory routes id and name into a
 * Category until that element closes. At that point the category is attached to the current paper.
 * The map is only created at the products start tag and filled at its end tag, so a stream without
 * products returns null.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Log;
import android.util.Xml;

import com.lz.activity.changzhi.component.module.xyyb.XMLProtocal;
import com.lz.activity.changzhi.core.db.bean.Category;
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
	
	private static LoadHomeActionProtocol instance = new LoadHomeActionProtocol();
	/**
	 * Shared formatter for printingDate values written as year, month and day separated by dashes.
	 */
	final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * 私有构造方法
	 */
	private LoadHomeActionProtocol() {
		
	}
	
	public static LoadHomeActionProtocol getInstance() {
		return instance;
	}


	@Override
	@SuppressWarnings("null")
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		Map<String, Object> datas = null;
		Paper paper = null;
		List<Paper> products = null;
		String serialId = null;
		Category category = null;
		boolean isParse = false;
		boolean isCategory = false;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				
				break;
			case XmlPullParser.START_TAG:
				// Also clears isParse, so child tags after it are no longer copied into a paper
				// until the next product start tag.
				if("serialId".equals(nodeName)) {
					serialId = parser.nextText();
					isParse = false;
				}
				if ("products".equals(nodeName)) {
					datas = new HashMap<String, Object>();
					products = new ArrayList<Paper>();
				}
				if ("product".equals(nodeName)) {//解析product节点
					paper = new Paper();
					isParse = true;
				}
				if("category".equals(nodeName)) {
					category = new Category();
					isCategory = true;
				}
				if (isParse) {
					if (isCategory) {
						if("id".equals(nodeName)) {
							// Integer.valueOf throws NumberFormatException for non-numeric text,
							// and that exception propagates out of parse.
							category.setId(Integer.valueOf(parser.nextText()));
						} else if ("name".equals(nodeName)){
							category.setName(parser.nextText());
						}
						
					} else {
						if ("id".equals(nodeName)) {
							paper.setId(Integer.valueOf(parser.nextText()));
						} else if ("name".equals(nodeName)) {
							paper.setName(parser.nextText());
						} else if ("pay".equals(nodeName)) {
							paper.setPay(Integer.valueOf(parser.nextText()));
						} else if ("volumelId".equals(nodeName)) {
							paper.setVersionId(parser.nextText());
						} else if ("volumelName".equals(nodeName)) {
							paper.setVersionName(parser.nextText());
						} else if ("printingDate".equals(nodeName)) {
							// An unparsable date is printed and leaves the paper's update time
							// null rather than stopping the parse.
							Date date = null;
							try {
								date = sdf.parse(parser.nextText());
							} catch (ParseException e) {
								e.printStackTrace();
							}
							Log.d("hu" , "date = " + date);
							paper.setUpdateTime(date);
						} else if ("plateNum".equals(nodeName)) {
							paper.setPlateNum(Integer.valueOf(parser.nextText()));
						} else if ("type".equals(nodeName)) {
							paper.setType(Integer.valueOf(parser.nextText()));
						} else if ("facepath".equals(nodeName)) {
							paper.setImgPath(parser.nextText());
						} else if ("facepathPhone".equals(nodeName)) {
							paper.setImgPath(parser.nextText());
						} else if ("facepathIos".equals(nodeName)) {
							paper.setImgPath(parser.nextText());
						}else if("facepathPad".equals(nodeName)) {
							paper.setImgPath(parser.nextText());
						} 
						
						
					}
				}
				
				break;
			case XmlPullParser.END_TAG:
				// Relies on the category element sitting inside a product, so that paper already
				// holds that product's object.
				if ("category".equals(nodeName)) {
					isCategory = false;
					paper.setCategory(category);
				}
				if("product".equals(nodeName)) {
					isParse = false;
					products.add(paper);
				}
				// serialId is captured at this point, so only a serialId read before the products
				// end tag is included.
				if ("products".equals(nodeName)) {
				datas.put("products", products);
				datas.put("serialId", serialId);
				}
				break;
			}
			eventType = parser.next();
		}
		return datas;
	}
	

}
