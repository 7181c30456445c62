/*
 * Turns an XML stream into a single FlashArticle by walking pull-parser events and copying the
 * text of any image, title, contents and date elements into it. Every other element is passed
 * over. A null stream yields null; otherwise it yields an article whose fields stay unset for
 * elements that are absent or empty. Callers reach the parser through the eagerly built shared
 * instance.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.core.db.bean.FlashArticle;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoadFlashDetailProtocol {

    /**
     * Created when the class loads; getInstance hands back this same object.
     */
    public static LoadFlashDetailProtocol instance = new LoadFlashDetailProtocol();

    public static LoadFlashDetailProtocol getInstance() {
        return instance;
    }

    public FlashArticle parse(InputStream inputStream) throws XmlPullParserException, IOException {
        FlashArticle article = null;
        if (inputStream != null) {
            article = new FlashArticle();
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inputStream, "utf-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Read before the switch and only used for START_TAG events, where the parser
                // always reports a name.
                String selectString = pullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (selectString.equals("image")) {
                            // For a self-closing tag such as <title/> the field is left untouched
                            // and nextTag moves onto its END_TAG, so the next() below steps past
                            // the element.
                            if (!pullParser.isEmptyElementTag()) {
                                article.setImage(pullParser.nextText());
                            } else {
                                pullParser.nextTag();
                            }
                        }

                        if (selectString.equals("title")) {
                            if (!pullParser.isEmptyElementTag()) {
                                article.setTitle(pullParser.nextText());
                            } else {
                                pullParser.nextTag();
                            }
                        }

                        if (selectString.equals("contents")) {
                            if (!pullParser.isEmptyElementTag()) {
                                article.setContents(pullParser.nextText());
                            } else {
                                pullParser.nextTag();
                            }
                        }

                        if (selectString.equals("date")) {
                            if (!pullParser.isEmptyElementTag()) {
                                article.setDate(pullParser.nextText());
                            } else {
                                pullParser.nextTag();
                            }
                        }


                        break;
                }
                // After nextText or nextTag the parser sits on the element's END_TAG, so this call
                // continues with whatever follows that element.
                eventType = pullParser.next();
            }
        }
        return article;
    }
}
