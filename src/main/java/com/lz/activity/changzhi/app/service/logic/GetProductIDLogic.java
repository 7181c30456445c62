/*
 * Looks up a product record on the linked server by a fixed product code and returns its id, name
 * and code as a map. logic builds the query URL from AppNet.getLinkedNet and the action path, then
 * hands the response stream to parse. parse walks the XML with a pull parser and keeps the text of
 * id, name and code elements. Any failure in the request or the parse leaves the result null,
 * while a null stream gives an empty map.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;
import android.util.Xml;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetProductIDLogic implements IServiceLogic {
	private static GetProductIDLogic instance = new GetProductIDLogic();

	private GetProductIDLogic() {
	}

	public static GetProductIDLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> url) {
		ConnectionManager connection = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);

		if (null == connection) {
			connection = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connection);
		}

		ConnectionHandler handler = connection.getConnectionHandler();
		InputStream is = null;

		Map<String, Object> datas = null;

		List<String> dataSource = new ArrayList<String>();
		dataSource.add("czrb");
		
		try {
			is = handler.sendRequest(AppNet.getLinkedNet()
					+ Helpers.combinaStr("/wendao/custombuilt/queryProductByProductCodeAction.action?productCode=#", dataSource));
			datas = this.parse(is);
			if (is != null){
				is.close();
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}  catch (Exception e) {
			e.printStackTrace();
		} 

		return datas;
	}

	/**
	 * A key appears only if its element was seen, so callers must expect any of id, name or code
	 * to be missing; a repeated element overwrites the earlier value, so the last one wins.
	 */
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> map = new HashMap<String, Object>();
		

		if (is != null) {
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(is, "utf-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("id".equals(parser.getName())) {
						// nextText leaves the parser on the element's END_TAG, whose name is still
						// id, so the name and code checks below fail and nothing is stored twice.
						map.put("id", parser.nextText());
					}
					if ("name".equals(parser.getName())) {
						map.put("name", parser.nextText());
					}
					if ("code".equals(parser.getName())) {
						map.put("code", parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}

			if (is != null){
				is.close();
			}
		}

		return map;

	}
}
