/*
 * Parses the region XML of one page into a map keyed by region_id, where each value is a
 * per-region map. Each region map holds a "mapRegion" map of its raw string attributes. When
 * present, it also holds a "mapShadeContent" map and a "listAssociateContent" list of
 * AssociateContent beans. In one pull-parser loop, start tags open containers or store child text,
 * and end tags attach finished containers to the current region and the region to the result. The
 * outer map is created on the START_DOCUMENT event.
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

/**
 * 离线区域xml协议解析
 */
public class OfflineRegionActionProtocol implements Protocol {

    /**
     * instance
     */
    private static OfflineRegionActionProtocol instance = new OfflineRegionActionProtocol();

    /**
     * Default Constructor
     */
    private OfflineRegionActionProtocol() {
    }

    /**
     * Returns the singleton of this class
     *
     * @return <code>OfflineRegionActionProtocol</code>
     */
    public static OfflineRegionActionProtocol getInstance() {
        return instance;
    }

    /**
     * Every value stays as text; numeric-looking fields such as region_height or region_startX are
     * not converted here.
     */
    @Override
    public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
        // 一片文章的所有区域集合
        Map<String, Object> maps = null;
        // 单个区域的数据
        Map<String, Object> map = null;
        // 区域信息
        Map<String, String> mapRegion = null;
        // 遮罩内容信息
        Map<String, String> mapShadeContent = null;
        // 关联内容集合
        List<AssociateContent> listAssociateContent = null;
        // 关联内容
        AssociateContent associateContent = null;

        // 获取xml解析器
        XmlPullParser xmlPullParser = Xml.newPullParser();
        // 解析xml
        xmlPullParser.setInput(in, "UTF-8");
        // 获得事件类型
        int type = xmlPullParser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                // START_DOCUMENT is the first event after setInput, so the result map exists
                // before any tag is handled; without this case maps would be null when the first
                // region closes.
                case XmlPullParser.START_DOCUMENT:
                    // 装载一版文章的所有区域数据容器
                    maps = new HashMap<String, Object>();
                    break;
                case XmlPullParser.START_TAG:
                    // A region start tag replaces the region map and its attribute map. The shade
                    // map and associate list are not reset here; they are attached to a region
                    // only when their own closing tags occur while that region is current.
                    if ("region".equals(xmlPullParser.getName())) {
                        // 装载一个区域数据容器
                        map = new HashMap<String, Object>();
                        // 装载区域数据容器
                        mapRegion = new HashMap<String, String>();
                    } else if ("region_id".equals(xmlPullParser.getName())) {
                        // Each attribute is stored under a key equal to its tag name; nextText
                        // leaves the parser on the child's end tag.
                        mapRegion.put("region_id", xmlPullParser.nextText());  //获取标签下文本
                    } else if ("region_height".equals(xmlPullParser.getName())) {
                        mapRegion.put("region_height", xmlPullParser.nextText());  //获取标签下文本
                    } else if ("region_width".equals(xmlPullParser.getName())) {
                        mapRegion.put("region_width", xmlPullParser.nextText());  //获取标签下文本
                    } else if ("region_startX".equals(xmlPullParser.getName())) {
                        mapRegion.put("region_startX", xmlPullParser.nextText());  //获取标签下文本
                    } else if ("region_startY".equals(xmlPullParser.getName())) {
                        mapRegion.put("region_startY", xmlPullParser.nextText());  //获取标签下文本
                    } else if ("region_title".equals(xmlPullParser.getName())) {
                        mapRegion.put("region_title", xmlPullParser.nextText());  //获取标签下文本
                    } else if ("associateType".equals(xmlPullParser.getName())) {
                        mapRegion.put("associateType", xmlPullParser.nextText());  //获取标签下文本
                    } else if ("region_startDate".equals(xmlPullParser.getName())) {
                        mapRegion.put("region_startDate", xmlPullParser.nextText());  //获取标签下文本
                    } else if ("region_endDate".equals(xmlPullParser.getName())) {
                        mapRegion.put("region_endDate", xmlPullParser.nextText());  //获取标签下文本
                    }
                    // This chain is checked separately from the region chain, so every start tag
                    // is tested against all three groups. Shade fields are recorded only once a
                    // shadeContent element has been seen.
                    if ("shadeContent".equals(xmlPullParser.getName())) {
                        mapShadeContent = new HashMap<String, String>();
                    } else if (mapShadeContent != null) {
                        if ("shadeContent_id".equals(xmlPullParser.getName())) {
                            mapShadeContent.put("shadeContent_id", xmlPullParser.nextText());  //获取标签下文本
                        } else if ("shadeContent_isupload".equals(xmlPullParser.getName())) {
                            mapShadeContent.put("shadeContent_isupload", xmlPullParser.nextText());  //获取标签下文本
                        } else if ("shadeContent_content".equals(xmlPullParser.getName())) {
                            mapShadeContent.put("shadeContent_content", xmlPullParser.nextText());  //获取标签下文本
                        } else if ("shadeContent_type".equals(xmlPullParser.getName())) {
                            mapShadeContent.put("shadeContent_type", xmlPullParser.nextText());  //获取标签下文本
                        }
                    }
                    // An associateContents start tag makes a new empty list for the associate
                    // items that follow.
                    if ("associateContents".equals(xmlPullParser.getName())) {
                        listAssociateContent = new ArrayList<AssociateContent>();
                    }
                    // Associate child tags are read only after an associateContents list exists
                    // and an associateContent object has been started.
                    if (listAssociateContent != null) {
                        if ("associateContent".equals(xmlPullParser.getName())) {
                            associateContent = new AssociateContent();
                        } else if (associateContent != null) {
                            if ("associateContent_id".equals(xmlPullParser.getName())) {
                                associateContent.setAssociateContent_id(xmlPullParser.nextText());
                            } else if ("associateContent_name".equals(xmlPullParser.getName())) {
                                associateContent.setAssociateContent_name(xmlPullParser.nextText());
                            } else if ("associateContent_path".equals(xmlPullParser.getName())) {
                                associateContent.setAssociateContent_path(xmlPullParser.nextText());
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // A region is keyed by its region_id text, so two regions with the same id
                    // leave only the later one. A region with no region_id child is stored under
                    // the null key, which HashMap accepts.
                    if ("region".equals(xmlPullParser.getName())) {
                        // 将区域信息装入区域数据容器中
                        map.put("mapRegion", mapRegion);
                        maps.put(mapRegion.get("region_id"), map);
                    } else if ("associateContents".equals(xmlPullParser.getName())) {
                        // Both attachments go into whichever region map is current, so
                        // associateContents and shadeContent must sit inside a region to land on
                        // it.
                        map.put("listAssociateContent", listAssociateContent);
                    } else if ("shadeContent".equals(xmlPullParser.getName())) {
                        map.put("mapShadeContent", mapShadeContent);
                    } else if ("associateContent".equals(xmlPullParser.getName())) {
                        // Each associateContent is appended on its closing tag, after its id, name
                        // and path children have been read.
                        listAssociateContent.add(associateContent);
                    }
            }
            // 获取下一个事件类型
            type = xmlPullParser.next();
        }
        return maps;
    }
}
