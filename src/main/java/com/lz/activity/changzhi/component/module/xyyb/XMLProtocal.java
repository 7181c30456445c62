/*
 * Parses an XML response stream into a key-value map, throwing on malformed XML or read errors.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
* @ClassName: XMLProtocal
* @Description: 协议解析接口
 */
public interface XMLProtocal {

	Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException;

}
