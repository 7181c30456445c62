/*
 * Parses a news-channel XML stream into a map with two lists: ordinary news items and ad items.
 * One pull-parser loop walks the events. Each start tag either opens the list, starts a new
 * NewsChannelNews, or fills one of its fields from the tag's text. Each closing news tag files the
 * item into one or both lists. The lists go into the result only when the closing newsSet tag
 * arrives, and a null stream gives back an empty map rather than null.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.app.service.NewsChannelNews;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 新闻频道新闻列表xml协议解析
 */
public class NewsChannelGetNewsSetProtocol implements Protocol {

    /**
     * Eagerly created shared instance; parse keeps all of its state in locals, so repeated calls
     * on this one object do not share data.
     */
    private static NewsChannelGetNewsSetProtocol instance = new NewsChannelGetNewsSetProtocol();

    private NewsChannelGetNewsSetProtocol() {}

    /**
     * The constructor is private, so this getter is the only way to reach a parser of this type.
     */
    public static NewsChannelGetNewsSetProtocol getInstance() {
        return instance;
    }

    /**
     * Result keys are "newChannelNewsSet" for the main list and "newChannelNewsSet_Top" for ad
     * items; a key is absent when its list was never stored.
     */
    @Override
    public Map<String, Object> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        Map<String, Object> datas = new HashMap<String, Object>();

        // With null input the loop is skipped and the empty map comes back, so callers must test
        // for keys, not for null.
        if(inputStream != null)
        {
            // 新闻列表
            ArrayList<NewsChannelNews> newsSet = null;
            // 广告新闻列表
            ArrayList<NewsChannelNews> newsTopSet = null;
            // 当前新闻
            NewsChannelNews news = null;

            // 获取xml解析器
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // 解析xml
            xmlPullParser.setInput(inputStream, "utf-8");

            // The pull parser starts on START_DOCUMENT, which matches no case and is skipped by
            // the first call to next.
            int type = xmlPullParser.getEventType(); // 获得事件类型
            while (type != XmlPullParser.END_DOCUMENT) { // 文档未结束前，一直循环解析
                switch (type) {
                    case XmlPullParser.START_TAG: // 开始标签
                        // A newsSet start tag creates a new list, so items are collected per
                        // newsSet element and stored when it closes.
                        if ("newsSet".equals(xmlPullParser.getName())) {
                            newsSet = new ArrayList<NewsChannelNews>();
                        } else if ("news".equals(xmlPullParser.getName())) {
                            // Each news start tag makes a fresh object; the field branches below
                            // write into whichever object was made last.
                            news = new NewsChannelNews();
                        } else if ("id".equals(xmlPullParser.getName())) {
                            // nextText returns the element's text and leaves the parser on that
                            // element's end tag, so the END_TAG case then sees id, not news.
                            news.id = xmlPullParser.nextText();   //获取标签下文本
                        }  else if ("channelName".equals(xmlPullParser.getName())) {
                            // The channelName element feeds the field channeName.
                            news.channeName = xmlPullParser.nextText();   //获取标签下文本
                        } else if ("title".equals(xmlPullParser.getName())) {
                            news.title = xmlPullParser.nextText();
                        } else if ("channelId".equals(xmlPullParser.getName())) {
                            news.channelId = xmlPullParser.nextText();
                        } else if ("source".equals(xmlPullParser.getName())) {
                            news.source = xmlPullParser.nextText();
                        } else if ("title".equals(xmlPullParser.getName())) {
                            news.title = xmlPullParser.nextText();
                        } else if ("isTop".equals(xmlPullParser.getName())) {
                            // Boolean.parseBoolean gives true only for "true" in any letter case;
                            // any other text, including empty text, becomes false.
                            news.isTop = Boolean.parseBoolean(xmlPullParser.nextText());
                        } else if ("topPictureName".equals(xmlPullParser.getName())) {
                            news.topPictureName = xmlPullParser.nextText();
                        } else if ("sequence_no".equals(xmlPullParser.getName())) {
                            // Integer.parseInt throws NumberFormatException on empty or
                            // non-numeric text, and parse does not catch it.
                            news.sequence_no = Integer.parseInt(xmlPullParser.nextText());
                        } else if ("topPictureAddress".equals(xmlPullParser.getName())) {
                            news.topPictureAddress = xmlPullParser.nextText();
                        } else if ("thumbnailName".equals(xmlPullParser.getName())) {
                            news.thumbnailName = xmlPullParser.nextText();
                        } else if ("publishTime".equals(xmlPullParser.getName())) {
                            news.publishTime = xmlPullParser.nextText();
                        } else if ("linkTo".equals(xmlPullParser.getName())) {
                            news.linkTo = xmlPullParser.nextText();
                        } else if ("thumbnailAddress".equals(xmlPullParser.getName())) {
                            news.thumbnailAddress = xmlPullParser.nextText();
                        } else if ("contentAbstract".equals(xmlPullParser.getName())) {
                            news.contentAbstract = xmlPullParser.nextText();
                        } else if ("content".equals(xmlPullParser.getName())) {
                            news.content = xmlPullParser.nextText();
                        } else if ("isAds".equals(xmlPullParser.getName())) {
                            news.isAds = Boolean.parseBoolean(xmlPullParser.nextText());
                        }

                        break;

                    // 结束标签
                    case XmlPullParser.END_TAG:
                        // An ad item always goes to the top list and also goes to the main list
                        // when isTop is true; a non-ad item goes only to the main list. For
                        // example, isAds=true with isTop=false lands only in the top list.
                        if ("news".equals(xmlPullParser.getName())) {
                            if (news.isAds) {
                                // The top list is created on the first ad item, so its key is
                                // missing from the result when no ad was seen.
                                if(newsTopSet == null)
                                {
                                    newsTopSet = new ArrayList<NewsChannelNews>();
                                }
                                newsTopSet.add(news);
                                if (news.isTop) {
                                   newsSet.add(news);
                                }
                            } else {
                                newsSet.add(news);
                            }
                        }

                        if ("newsSet".equals(xmlPullParser.getName())) {
                            // An empty main list is left out of the result, while the top list is
                            // stored whenever at least one ad created it.
                            if (newsSet != null && newsSet.size() > 0) {
                                datas.put("newChannelNewsSet", newsSet);
                            }
                            if (newsTopSet != null) {
                                datas.put("newChannelNewsSet_Top", newsTopSet);
                            }
                        }

                        break;
                } // end switch

                // next moves to the following event; the loop ends once it returns END_DOCUMENT.
                type = xmlPullParser.next(); // 获取下一个事件类型
            }
        }
        return datas;
    }
}
