/*
 * Parses one journal, with its optional picture list, from XML into a XiangYangJournalItem stored
 * under journalitem. The journal start tag creates the item, and later tags fill it. A pictures
 * element opens a list, and each picture element builds an inner Picture that is added when it
 * closes. The xmlname flag records whether parsing is inside a picture, so shared tag names land
 * on the right object.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Log;
import android.util.Xml;

import com.lz.activity.changzhi.core.db.bean.XiangYangJournalItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XiangyangMakingItemProtocol implements Protocol{

	private static XiangyangMakingItemProtocol instance = new XiangyangMakingItemProtocol();

	private XiangyangMakingItemProtocol() {
	}

	public static XiangyangMakingItemProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null) {
			XiangYangJournalItem journalitem = null;
			List<XiangYangJournalItem.Picture> pictures = null;
			XiangYangJournalItem.Picture picture = null;
			// 初始化PULL解析器
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			int eventType = xmlPullParser.getEventType();
			// Starts as journal so content tags before any picture go to the journal item.
			String xmlname = "journal";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// A later journal element replaces the item, so only the last journal in the
					// document is returned.
					if ("journal".equals(xmlPullParser.getName())) {
						journalitem = new XiangYangJournalItem();
						xmlname = "journal";
					} else if ("id".equals(xmlPullParser.getName())) {
						journalitem.setId(xmlPullParser.nextText());
					} else if("title".equals(xmlPullParser.getName())) {
						journalitem.setTitle(xmlPullParser.nextText());
					} else if("createTime".equals(xmlPullParser.getName())) {
						journalitem.setCreateTime(xmlPullParser.nextText());
					} else if ("content".equals(xmlPullParser.getName())) {
						// Routes shared content tags: in <picture><content>x</content></picture>
						// the flag is picture, so x goes to the picture, not to the journal.
						if(xmlname.equals("journal")) {
							journalitem.setContent(xmlPullParser.nextText());
						} else {
							picture.setContent(xmlPullParser.nextText());
						}
					} else if ("pictures".equals(xmlPullParser.getName())) {
						pictures = new ArrayList<XiangYangJournalItem.Picture>();
					} else if ("picture".equals(xmlPullParser.getName())) {
						// Picture is an inner class, so it needs an enclosing item; a picture tag
						// before any journal tag throws on the null item.
						picture = journalitem.new Picture();
						xmlname = "picture";
					} else if ("thumbnail".equals(xmlPullParser.getName())) {
						picture.setThumbnail(xmlPullParser.nextText());
					} else if("path".equals(xmlPullParser.getName())) {
						// Entity text is unescaped a second time, so a doubly escaped link such as
						// "a&amp;amp;b" becomes "a&b".
						String url = xmlPullParser.nextText().replace("&amp;", "&").replace("&lt;", "<").replace("&gt;",">").replace("&quot;", "\"").replace("&apos;", "'"); 
						picture.setPath(url);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("pictures".equals(xmlPullParser.getName())) {
						// The list is attached to the item only when pictures closes; pictures
						// added after that still go into the same list object.
						journalitem.setPlist(pictures);
						xmlname = "journal";
					}
					if ("picture".equals(xmlPullParser.getName())) {
						// A picture outside a pictures element leaves the list null and this add
						// throws.
						pictures.add(picture);
						// Resetting the flag sends any later content tag back to the journal.
						xmlname = "journal";
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			if (is != null) {
				is.close();
			}
			Log.d("hu", "item = " + journalitem);
			// Holds null when no journal tag appeared.
			datas.put("journalitem", journalitem);
		}
		return datas;
	}
}
