/*
 * A singleton facade that sends each kind of XML input stream to the matching protocol parser
 * singleton and returns that parser's map. Each method passes the stream through unchanged and
 * lets XmlPullParserException and IOException propagate. Nothing here closes the stream, so the
 * caller keeps ownership of it.
 */
package com.lz.activity.changzhi.app.entry.factory;

import com.lz.activity.changzhi.core.procotol.AdsProtocol;
import com.lz.activity.changzhi.core.procotol.HotWordsProtocol;
import com.lz.activity.changzhi.core.procotol.LoadArticleDetailProtocol;
import com.lz.activity.changzhi.core.procotol.LoadHomeActionProtocol;
import com.lz.activity.changzhi.core.procotol.LoadSecondHomeActionProtocol;
import com.lz.activity.changzhi.core.procotol.PreviewXMLProtocol;
import com.lz.activity.changzhi.core.procotol.SearchArticleProtocol;
import com.lz.activity.changzhi.core.procotol.SearchPlateActionProtocol;
import com.lz.activity.changzhi.core.procotol.SearchRegionActionProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class ParseFactory {

	/**
	 * Created eagerly at class load; since the class has no state, sharing one instance makes no
	 * difference to the results.
	 */
	private static ParseFactory instance = new ParseFactory();

	private ParseFactory() {
	}

	public static ParseFactory getInstance() {
		return instance;
	}

	public Map<String, Object> parsePaperIS(InputStream in)
			throws XmlPullParserException, IOException {
		// Note the pairing: parsePaperIS uses LoadHomeActionProtocol, while parseDefaultPlateIS
		// below uses LoadSecondHomeActionProtocol.
		return LoadHomeActionProtocol.getInstance().parse(in);
	}

	public Map<String, Object> parseDefaultPlateIS(InputStream in)
			throws XmlPullParserException, IOException {
		return LoadSecondHomeActionProtocol.getInstance().parse(in);
	}

	public Map<String, Object> parsePlateIS(InputStream in)
			throws XmlPullParserException, IOException {
		return SearchPlateActionProtocol.getInstance().parse(in);
	}

	public Map<String, Object> parseHotRegionIS(InputStream is)
			throws XmlPullParserException, IOException {
		return SearchRegionActionProtocol.getInstance().parse(is);
	}
	
	public Map<String, Object> parsePreviewIS(InputStream is)
			throws XmlPullParserException, IOException {
		return PreviewXMLProtocol.getInstance().parse(is);
	}
	
	
	public Map<String, Object> parseUserSearchIS(InputStream is)
			throws XmlPullParserException, IOException {
		return SearchArticleProtocol.getInstance().parse(is);
	}
	
	public Map<String, Object> parseArticleDetailIS(InputStream is)
			throws XmlPullParserException, IOException {
		return LoadArticleDetailProtocol.getInstance().parse(is);
	}
	
	
	public Map<String, Object> parserAdsPictureIs(InputStream is)
			throws XmlPullParserException, IOException {
		// The parse methods' names are not consistent, so callers must use the exact names: this
		// one and parserHotWordIs begin with "parser" and end in "Is", while the others end in
		// "IS".
		return AdsProtocol.getInstance().parse(is);
	}
	
	
	public Map<String, Object> parserHotWordIs(InputStream is)throws XmlPullParserException, IOException {
		return HotWordsProtocol.getInstance().parse(is);
	}
	
}
