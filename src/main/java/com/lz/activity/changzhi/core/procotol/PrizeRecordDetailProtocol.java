/*
 * Parses a single prize-detail XML document into a map holding one Prize under "prizeItem". The
 * map and the Prize are created at the prize start tag. Child tags after it fill text fields, and
 * the Prize is stored when prize closes. A document without a prize element returns null.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.app.service.Prize;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PrizeRecordDetailProtocol implements Protocol {
    /**
     * Shared instance returned by getInstance; parse keeps its state in locals, so calls do not
     * share data.
     */
    public static PrizeRecordDetailProtocol instance = new PrizeRecordDetailProtocol();

    public static PrizeRecordDetailProtocol getInstance() {
        return instance;
    }

    @Override
    public Map<String, Object> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        Map<String, Object> datas = null;
        // 奖品详情
        Prize prizeItem = null;

        // 获取xml解析器
        XmlPullParser xmlPullParser = Xml.newPullParser();
        // Becomes true at the prize start tag and is never reset during the call.
        boolean isPrize = false;
        // 解析xml
        xmlPullParser.setInput(inputStream, "utf-8");
        //获得事件类型
        int type = xmlPullParser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) { //文档未结束前，一直循环解析
            // The name is read once per event; for text and document events it is null, which
            // matches no branch.
            String xmlName = xmlPullParser.getName();
            switch (type) {
                case XmlPullParser.START_TAG: //开始标签
                    // A prize start tag creates both the result map and the Prize, so a second
                    // prize element would replace the first one.
                    if ("prize".equals(xmlName)) {
                        datas = new HashMap<String, Object>();
                        prizeItem = new Prize();
                        isPrize = true;
                    }
                    if (isPrize) {
                        if ("name".equals(xmlName)) {
                            // nextText returns the element text and leaves the parser on its end
                            // tag, which matches no END_TAG branch here.
                            prizeItem.name = xmlPullParser.nextText();   //获取标签内的文本
                        } else if ("big_pic".equals(xmlName)) {
                            prizeItem.big_pic = xmlPullParser.nextText();
                        } else if ("begin_time".equals(xmlName)) {
                            prizeItem.beginTime = xmlPullParser.nextText();
                        } else if ("expire_time".equals(xmlName)) {
                            prizeItem.expireTime = xmlPullParser.nextText();
                        } else if ("cdkey".equals(xmlName)) {
                            prizeItem.cdKey = xmlPullParser.nextText();
                        } else if ("way".equals(xmlName)) {
                            prizeItem.way = xmlPullParser.nextText();
                        } else if ("detail".equals(xmlName)) {
                            prizeItem.detail = xmlPullParser.nextText();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG: //结束标签
                    // The Prize goes into the map only at its closing tag, so the map stays empty
                    // if prize never closes.
                    if ("prize".equals(xmlName)) {
                        datas.put("prizeItem", prizeItem);
                    }
                    break;
            }
            type = xmlPullParser.next();//获取下一个事件类型
        }
        return datas;
    }

}
