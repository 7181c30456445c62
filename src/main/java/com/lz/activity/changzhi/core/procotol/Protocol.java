package com.lz.activity.changzhi.core.procotol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 数据解析接口Protocol
 */
public interface Protocol {

	
	/**
	 * 数据解析接口Protocol
	 * @param inputStream 待解析的xml数据流
	 */
	public Map<String,Object> parse(InputStream inputStream) throws XmlPullParserException, IOException;
	
}
