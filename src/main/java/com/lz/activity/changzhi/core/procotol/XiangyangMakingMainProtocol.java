/*
 * Parses a list of journals from XML into a List of XiangYangJournal stored under journals. The
 * journals tag creates the list, and each journal tag creates an entry whose fields are filled
 * from the following tags. The entry is added when its closing tag is read. One shared instance is
 * created eagerly and handed out by getInstance.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.core.db.bean.XiangYangJournal;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XiangyangMakingMainProtocol implements Protocol{
	
	private static XiangyangMakingMainProtocol instance = new XiangyangMakingMainProtocol();

	private XiangyangMakingMainProtocol() {
	}

	public static XiangyangMakingMainProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is)
			throws XmlPullParserException, IOException {
		
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null) {
			XiangYangJournal journal = null;
			List<XiangYangJournal> journalList = null;
			//初始化PULL解析器
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// A second journals element would replace the list, dropping entries gathered
					// so far.
					if ("journals".equals(xmlPullParser.getName())) {
						journalList = new ArrayList<XiangYangJournal>();
					} else if ("journal".equals(xmlPullParser.getName())) {
						// Field tags write into the most recent journal, so an id, title,
						// createTime or thumbnail tag before any journal tag throws on null.
						journal = new XiangYangJournal();
					} else if("id".equals(xmlPullParser.getName()))	{
						journal.setId(xmlPullParser.nextText());
					} else if("title".equals(xmlPullParser.getName())) {
						journal.setTitle(xmlPullParser.nextText());
					} else if("createTime".equals(xmlPullParser.getName())) {
						journal.setCreateTime(xmlPullParser.nextText());
					} else if("thumbnail".equals(xmlPullParser.getName())) {
						// Second unescape of entities, so "&amp;amp;" in the thumbnail ends up as
						// "&".
						String url = xmlPullParser.nextText().replace("&amp;", "&").replace("&lt;", "<").replace("&gt;",">").replace("&quot;", "\"").replace("&apos;", "'");
						journal.setThumbnail(url);						
					}
					break;
				case XmlPullParser.END_TAG:
					if ("journal".equals(xmlPullParser.getName())) {
						// A journal closing before any journals tag throws here, because the list
						// is still null.
						journalList.add(journal);
					}
					break;
				}
			//解析下一个域
				eventType = xmlPullParser.next();
			}
			if (is != null) {
				is.close();
			}
			// With a stream but no journals tag, the key holds null rather than an empty list.
			datas.put("journals", journalList);
		}
		return datas;
	}
}
