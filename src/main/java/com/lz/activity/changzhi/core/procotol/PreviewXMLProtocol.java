/*
 * Parses a preview XML document for one volume into a result map holding the volume, a plate list,
 * a product id and a region source path. Each plate element carries its own region list and
 * article list. Boolean flags track which element is open, so shared child names such as id, name
 * and path go to the right object. Path text is prefixed with Global.WENDAO_CUSTOMER_IP. The
 * result map is created at the contact start tag; a document without contact returns null.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.core.db.bean.Article;
import com.lz.activity.changzhi.core.db.bean.Plate;
import com.lz.activity.changzhi.core.db.bean.Region;
import com.lz.activity.changzhi.core.db.bean.Volumel;
import com.lz.activity.changzhi.core.util.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * PreviewXMLProtocol
 */
public class PreviewXMLProtocol implements Protocol{

    /**
     * instance
     */
    private static PreviewXMLProtocol instance = new PreviewXMLProtocol();

    /**
     * Default Constructor
     */
    private PreviewXMLProtocol() {
    }

    /**
     * Returns the singleton of this class
     *
     * @return <code>PreviewXMLProtocol</code>
     */
    public static PreviewXMLProtocol getInstance() {
        return instance;
    }

    @Override
    public Map<String, Object> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        // Base address put in front of plate paths, region paths and regionSrc; the XML text is
        // joined to it with no separator added.
        String url = Global.WENDAO_CUSTOMER_IP;
        // 卷号XML解析
        boolean flagVolumel = false;
        // 版面XML解析
        boolean flagPlates = false;
        // 区域XML解析
        boolean flagRegion = false;
        // 文章XML解析
        boolean flagArticles = false;
        // 解析结果
        Map<String, Object> map = null;
        // 读取版面列表
        List<Plate> listPlates = null;
        // 读取区域列表
        List<Region> listRegion = null;
        // 读取文章列表
        List<Article> listArticles = null;
        // 卷类
        Volumel volumel = null;
        // 版面类
        Plate plates = null;
        // 区域类
        Region region = null;
        // 文章类
        Article articles = null;

        // 获取xml解析器
        XmlPullParser xmlPullParser = Xml.newPullParser();
        // 解析xml
        xmlPullParser.setInput(inputStream, "UTF-8");
        // 获得事件类型
        int type = xmlPullParser.getEventType();

        // Loop until END_DOCUMENT. All objects and flags are locals, so each call to parse starts
        // clean.
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    // contact creates the result map; start tags before it are ignored because of
                    // the null check that follows.
                    if ("contact".equals(xmlPullParser.getName())) {
                        map = new HashMap<String, Object>();
                    }
                    if (map != null) {
                        // While flagVolumel is true, id, name and publishDate belong to the
                        // volume. The flag clears on the volumel end tag, so the same names inside
                        // plates do not reach the volume once volumel has closed.
                        if ("volumel".equals(xmlPullParser.getName())) {
                            flagVolumel = true;
                            volumel = new Volumel();
                        } else if (flagVolumel && volumel != null) {
                            if ("id".equals(xmlPullParser.getName())) {
                                volumel.setId(Helpers.stringToInt(xmlPullParser.nextText()));  //获取标签下文本
                            }
                            if ("name".equals(xmlPullParser.getName())) {
                                volumel.setName(xmlPullParser.nextText());  //获取标签下文本
                            }
                            if ("publishDate".equals(xmlPullParser.getName())) {
                                volumel.setPublishDate(xmlPullParser.nextText());  //获取标签下文本
                            }
                        }
                        if ("product".equals(xmlPullParser.getName())) {
                            // The product id comes from an attribute, not element text, so the
                            // parser stays on the start tag and its children are still visited.
                            map.put("productId", xmlPullParser.getAttributeValue(null, "id"));  //获取产品id属性

                        }
                        if ("plates".equals(xmlPullParser.getName())) {
                            listPlates = new ArrayList<Plate>();
                        }
                        // Plate children are considered only after a plates element opened. A
                        // plate start tag sets flagPlates and begins a new Plate.
                        if (listPlates != null) {
                            if ("plate".equals(xmlPullParser.getName())) {
                                flagPlates = true;
                                plates = new Plate();
                            } else if (flagPlates && plates != null) {
                                // Plate fields are read only while no region is open, because
                                // region also has id and path children; without this check a
                                // region's id would overwrite the plate's id.
                                if (!flagRegion) {
                                    if ("id".equals(xmlPullParser.getName())) {
                                        // Plate id uses Integer.parseInt, which throws
                                        // NumberFormatException on empty or non-numeric text; the
                                        // volume id above goes through Helpers.stringToInt
                                        // instead.
                                        plates.setId(Integer.parseInt(xmlPullParser.nextText()));  //获取标签下文本
                                    }
                                    if ("name".equals(xmlPullParser.getName())) {
                                        plates.setName(xmlPullParser.nextText());  //获取标签下文本
                                    }
                                    if ("path".equals(xmlPullParser.getName())) {
                                        plates.setPath(url + xmlPullParser.nextText());  //获取标签下文本
                                    }
                                    if ("thumbnail".equals(xmlPullParser.getName())) {
                                        plates.setThumbnail(xmlPullParser.nextText());  //获取标签下文本
                                    }
                                    if ("productName".equals(xmlPullParser.getName())) {
                                        plates.setProductName(xmlPullParser.nextText());  //获取标签下文本
                                    }
                                    if ("subjectId".equals(xmlPullParser.getName())) {
                                        // Subject id and name are written through the object
                                        // returned by getSubject, not onto the plate itself.
                                        plates.getSubject().setId(Helpers.stringToInt(xmlPullParser.nextText()));  //获取标签下文本
                                    }
                                    if ("subjectName".equals(xmlPullParser.getName())) {
                                        plates.getSubject().setName(xmlPullParser.nextText());  //获取标签下文本
                                    }
                                }
                                // Each regions element makes a fresh list, handed to the current
                                // plate when regions closes.
                                if ("regions".equals(xmlPullParser.getName())) {
                                    listRegion = new ArrayList<Region>();
                                }
                                if (listRegion != null) {
                                    if ("region".equals(xmlPullParser.getName())) {
                                        flagRegion = true;
                                        region = new Region();
                                    }
                                    // Region children are read only between a region's start and
                                    // end tags. After a region closes, an id tag falls back to the
                                    // plate branch above.
                                    if (flagRegion && region != null) {
                                        if ("id".equals(xmlPullParser.getName())) {
                                            region.setId(xmlPullParser.nextText());
                                        } else if ("left".equals(xmlPullParser.getName())) {
                                            region.setLeft(xmlPullParser.nextText());
                                        } else if ("top".equals(xmlPullParser.getName())) {
                                            region.setTop(xmlPullParser.nextText());
                                        } else if ("width".equals(xmlPullParser.getName())) {
                                            region.setWidth(xmlPullParser.nextText());
                                        } else if ("height".equals(xmlPullParser.getName())) {
                                            region.setHeight(xmlPullParser.nextText());
                                        }  else if ("path".equals(xmlPullParser.getName())) {
                                            region.setPath(url + xmlPullParser.nextText());
                                        }
                                    }
                                }
                                // Article tags are checked whatever the region state; serialNo and
                                // title are read while flagArticles is set.
                                if ("articles".equals(xmlPullParser.getName())) {
                                    listArticles = new ArrayList<Article>();
                                } else if ("article".equals(xmlPullParser.getName())) {
                                    flagArticles = true;
                                    articles = new Article();
                                }
                                if (flagArticles && articles != null) {
                                    if ("serialNo".equals(xmlPullParser.getName())) {
                                        articles.setSerialNo(xmlPullParser.nextText());
                                    } else if ("title".equals(xmlPullParser.getName())) {
                                        articles.setTitle(xmlPullParser.nextText());
                                    }
                                }
                            }
                        }

                        // regionSrc is read anywhere after contact opens, including inside a
                        // plate, and replaces any earlier value.
                        if ("regionSrc".equals(xmlPullParser.getName())) {
                            map.put("regionSrc", url + xmlPullParser.nextText());  //获取标签下文本
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Each end tag clears its flag before filing its object, so later child tags
                    // with the same names go back to the enclosing element.
                    if ("volumel".equals(xmlPullParser.getName())) {
                        flagVolumel = false;
                        map.put("volumel", volumel);
                    }
                    if ("plate".equals(xmlPullParser.getName())) {
                        flagPlates = false;
                        // A plate is appended on its close. Its regions and articles were already
                        // attached by their own closing tags.
                        listPlates.add(plates);
                    }
                    if ("plates".equals(xmlPullParser.getName())) {
                        map.put("listPlates", listPlates);
                    }
                    if ("region".equals(xmlPullParser.getName())) {
                        flagRegion = false;
                        listRegion.add(region);
                    }
                    if ("regions".equals(xmlPullParser.getName())) {
                        // The regions and articles end tags attach their lists to the current
                        // plate, so both must be nested inside a plate element.
                        plates.setRegion(listRegion);
                    }
                    if ("article".equals(xmlPullParser.getName())) {
                        flagArticles = false;
                        listArticles.add(articles);
                    }
                    if ("articles".equals(xmlPullParser.getName())) {
                        plates.setListArticles(listArticles);
                    }

                    break;
            }
            // 获取下一个事件类型
            type = xmlPullParser.next();
        }
        // Null when no contact element appeared; otherwise holds only the keys whose elements were
        // seen.
        return map;
    }
}
