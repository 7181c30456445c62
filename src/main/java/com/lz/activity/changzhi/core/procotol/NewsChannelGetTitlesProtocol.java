/*
 * Parses a channel-list XML stream into a list of NewsChannelTitle objects, stored under
 * "newChanneltitles". The pull-parser loop creates a title on each newsChannel start tag and fills
 * its fields from the child tags. On the closing tag it stamps the title with a parse-time
 * timestamp shared by the whole call and appends it. A null stream returns an empty map.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.app.service.NewsChannelTitle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 访问服务器获取新闻专题标题xml协议解析
 */
public class NewsChannelGetTitlesProtocol implements Protocol {

    /**
     * Shared instance reached through getInstance; all parse state lives in locals of parse.
     */
    private static NewsChannelGetTitlesProtocol instance = new NewsChannelGetTitlesProtocol();

    private NewsChannelGetTitlesProtocol() {}

    public static NewsChannelGetTitlesProtocol getInstance() {
        return instance;
    }

    @Override
    public Map<String, Object> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        Map<String, Object> datas = new HashMap<String, Object>();

        if(inputStream != null)
        {
            // 新闻标题列表
            ArrayList<NewsChannelTitle> titles = null;
            // 当前时间
            Date currentTime = new Date();
            // 当前标题
            NewsChannelTitle title = null;

            // 获取xml解析器
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // 解析xml
            xmlPullParser.setInput(inputStream, "utf-8");

            int type = xmlPullParser.getEventType(); // 获得事件类型
            while (type != XmlPullParser.END_DOCUMENT) { // 文档未结束前，一直循环解析
                switch (type) {
                    case XmlPullParser.START_TAG: // 开始标签
                        // A newsChannels start tag creates a fresh list; titles are appended to it
                        // until it closes.
                        if ("newsChannels".equals(xmlPullParser.getName())) {
                            titles = new ArrayList<NewsChannelTitle>();
                        } else if ("newsChannel".equals(xmlPullParser.getName())) {
                            title = new NewsChannelTitle();
                        } else if ("id".equals(xmlPullParser.getName())) {
                            // The id element feeds channelId, and the thumbnail element below
                            // feeds address; the field names differ from the tag names.
                            title.channelId = xmlPullParser.nextText();   //获取标签下文本
                        }  else if ("name".equals(xmlPullParser.getName())) {
                            title.name = xmlPullParser.nextText();   //获取标签下文本
                        } else if ("desc".equals(xmlPullParser.getName())) {
                            title.desc = xmlPullParser.nextText();
                        } else if ("thumbnail".equals(xmlPullParser.getName())) {
                            title.address = xmlPullParser.nextText();
                        } else if ("type".equals(xmlPullParser.getName())) {
                            // Integer.parseInt throws NumberFormatException on empty or
                            // non-numeric type text, and the exception escapes parse.
                            title.type = Integer.parseInt(xmlPullParser.nextText());
                        } else if ("parentId".equals(xmlPullParser.getName())) {
                            title.parentId = xmlPullParser.nextText();
                        } else if ("updateTime".equals(xmlPullParser.getName())) {
                            title.updateTime = xmlPullParser.nextText();
                        }
                        break;
                    // 结束标签
                    case XmlPullParser.END_TAG:
                        if ("newsChannel".equals(xmlPullParser.getName())) {
                            // writeTime is set only at the closing tag, after all child fields
                            // have been read.
                            title.writeTime = currentTime.getTime();
                            titles.add(title);
                        }
                        if ("newsChannels".equals(xmlPullParser.getName())) {
                            // The list is stored only when newsChannels closes, so a document
                            // without that element gives an empty map.
                            datas.put("newChanneltitles", titles);
                        }
                        break;
                } // end switch

                type = xmlPullParser.next(); // 获取下一个事件类型
            }
        }
        return datas;
    }
}
