/*
 * Parses one news element into a NewsChannelNewsDetail with its pictures and returns it under
 * "newChannelNewsDetail" once the news end tag is reached. The map is always returned, and it
 * stays empty for a null stream or a document without news. News and picture both carry an id
 * child. isGetPictureData is true between a picture's start and end tags and sends id to the
 * picture instead of the news item. Picture name and address go to the picture most recently
 * opened.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.app.service.NewsChannelNewPicture;
import com.lz.activity.changzhi.app.service.NewsChannelNewsDetail;
import com.lz.activity.changzhi.core.ServerURLProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取新闻板块新闻详细消息
 *
 */
public class NewsChannelGetNewsDetailProtocol implements Protocol {

	
	private static NewsChannelGetNewsDetailProtocol instance = new NewsChannelGetNewsDetailProtocol();
	
	
	/**
	 * 私有构造方法
	 */
	private NewsChannelGetNewsDetailProtocol() {
		
	}
	
	public static NewsChannelGetNewsDetailProtocol getInstance() {
		return instance;
	}
	
	
	@Override
	public Map<String, Object> parse(InputStream inputStream)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (inputStream != null) {
			 ArrayList<NewsChannelNewPicture> pictures = null;
			 NewsChannelNewsDetail newsItem = null;
			 NewsChannelNewPicture itemPicture = null;
			 boolean isGetPictureData = false;
			 XmlPullParser parser = Xml.newPullParser();
			 parser.setInput(inputStream, "utf-8");
			 int eventType = parser.getEventType();
			 while (eventType != XmlPullParser.END_DOCUMENT) {
				 switch (eventType) {
				case XmlPullParser.START_TAG:
					if("news".equals(parser.getName())) {
						newsItem = new NewsChannelNewsDetail();
					}else if ("id".equals(parser.getName())&& !isGetPictureData) {
						newsItem.id = parser.nextText();
					}else if ("channeName".equals(parser.getName())) {
						newsItem.channeName = parser.nextText();
					}else if ("title".equals(parser.getName())) {
						newsItem.title = parser.nextText();
					} else if ("channelId".equals(parser.getName())) {
						newsItem.channelId = parser.nextText();
					} else if ("source".equals(parser.getName())) {
						newsItem.source = parser.nextText();
					} else if ("title".equals(parser.getName())) {
						newsItem.title = parser.nextText();
					} else if ("thumbnailName".equals(parser.getName())) {
						newsItem.thumbnailName = parser.nextText();
					} else if ("thumbnailAddress".equals(parser.getName())) {
						newsItem.thumbnailAddress = parser.nextText();
					} else if ("contentAbstract".equals(parser.getName())) {
						newsItem.contentAbstract = parser.nextText();
					} else if ("content".equals(parser.getName())) {
						newsItem.content = parser.nextText();
					} else if ("publishTime".equals(parser.getName())) {
						newsItem.date = parser.nextText();
					}else if ("sharedHtml".equals(parser.getName())) {
						// The shared HTML path is prefixed with CHANNELNEWS_SERVER, so the stored
						// value is that base followed by the element text.
						newsItem.sharedHtml = ServerURLProvider.CHANNELNEWS_SERVER+parser.nextText();
					} else if ("Pictures".equals(parser.getName())) {
						pictures = new ArrayList<NewsChannelNewPicture>();
					} else if ("picture".equals(parser.getName()))  {
						itemPicture = new NewsChannelNewPicture();
						isGetPictureData = true;
					} else if ("name".equals(parser.getName()))  {
						itemPicture.pictureName = parser.nextText();
					} else if ("address".equals(parser.getName())) {
						itemPicture.pictureAddress = parser.nextText();
					} 
					// Kept outside the else-if chain so that a picture id reaches this check;
					// Long.parseLong throws NumberFormatException for non-numeric text.
					if (isGetPictureData && "id".equals(parser.getName())) {
						// nextText returns the element text, which is parsed as the picture id.
						itemPicture.pictureId = Long.parseLong(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Appending needs the Pictures element to have created the list; clearing the
					// flag sends a later id to the news item again.
					if ("picture".equals(parser.getName())) {
						pictures.add(itemPicture);
						isGetPictureData = false;
					} 
					if ("news".equals(parser.getName())) {
						// pictures stays null when the news has no Pictures element.
						newsItem.pictures = pictures;
						datas.put("newChannelNewsDetail",newsItem);
					}
					break;
				default:
					break;
				}
				 eventType = parser.next();
			 }
		}
		return datas;
	}

}
