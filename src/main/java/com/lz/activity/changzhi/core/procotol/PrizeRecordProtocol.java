/*
 * Parses a prize-record XML list into a map holding a list of Prize objects under "prizeItems".
 * The map and list are created at the items start tag. Each prize start tag begins a new Prize
 * that its child tags fill, and its end tag appends it. The list is put into the map when items
 * closes, so the map lacks the key if items never closes.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.app.service.Prize;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PrizeRecordProtocol implements Protocol {
    /**
     * Shared instance returned by getInstance; parse state is kept in locals.
     */
    public static PrizeRecordProtocol instance = new PrizeRecordProtocol();

    public static PrizeRecordProtocol getInstance() {
        return instance;
    }

    @Override
    public Map<String, Object> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        Map<String, Object> datas = null;
        // 奖品列表
        List<Prize> prizeItems = null;
        // 单个奖品
        Prize prizeItem = null;

        // 获取xml解析器
        XmlPullParser xmlPullParser = Xml.newPullParser();
        // Set at the first prize start tag and never cleared, so child names are matched from then
        // on, and each field goes into the most recent Prize.
        boolean isPrize = false;
        // 解析xml
        xmlPullParser.setInput(inputStream, "utf-8");
        //获得事件类型
        int type = xmlPullParser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) { //文档未结束前，一直循环解析
            // Read once per event; text and document events give a null name, which matches no
            // branch.
            String xmlName = xmlPullParser.getName();
            switch (type) {
                case XmlPullParser.START_TAG: //开始标签
                    // An items start tag creates both the map and the list, so each items element
                    // begins a fresh result.
                    if ("items".equals(xmlName)) {
                        datas = new HashMap<String, Object>();
                        prizeItems = new ArrayList<Prize>();
                    }
                    if ("prize".equals(xmlName)) {
                        prizeItem = new Prize();
                        isPrize = true;
                    }
                    if (isPrize) {
                        if ("id".equals(xmlName)) {
                            // Integer.valueOf throws NumberFormatException on empty or non-numeric
                            // id text, and parse does not catch it.
                            prizeItem.id = Integer.valueOf(xmlPullParser.nextText());
                        } else if ("name".equals(xmlName)) {
                            prizeItem.name = xmlPullParser.nextText();   //获取标签内的文本
                        } else if ("cdkey".equals(xmlName)) {
                            prizeItem.cdKey = xmlPullParser.nextText();
                        } else if ("isexchanged".equals(xmlName)) {
                            prizeItem.isexchanged = xmlPullParser.nextText();
                        } else if ("date".equals(xmlName)) {
                            prizeItem.date = xmlPullParser.nextText();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG: //结束标签
                    if ("prize".equals(xmlName)) {
                        // Each prize is appended on its closing tag, after its id, name, cdkey,
                        // isexchanged and date children have been read.
                        prizeItems.add(prizeItem);
                    }
                    if ("items".equals(xmlName)) {
                        datas.put("prizeItems", prizeItems);
                    }
                    break;
            }
            type = xmlPullParser.next();//获取下一个事件类型
        }
        // Null when no items element appeared; otherwise the map made at the last items start tag.
        return datas;
    }

}
