/*
 * Fetches an article's detail from a complete URL supplied by the caller and parses it with
 * ParseFactory.parseArticleDetailIS into a map. Parse, IO and connection errors are printed and
 * give null, while a RuntimeException is not caught here and reaches the caller.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.app.entry.factory.ParseFactory;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class LoadArticleDetailServiceLogic extends AbstractServiceLogic {
	private static LoadArticleDetailServiceLogic instance = new LoadArticleDetailServiceLogic();

	public static LoadArticleDetailServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> url) {
		// Element 0 is used as the whole request URL, with no server prefix or placeholder
		// filling, so it must already be complete.
		String urlStr = url.get(0).toString();

		// Same lookup-or-register step as the other logics, so they all share one connection
		// manager.
		ConnectionManager connection = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);

		if (null == connection) {
			connection = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connection);
		}

		ConnectionHandler handler = connection.getConnectionHandler();

		InputStream is = null;

		Map<String, Object> result = null;
		try {
			is = handler.sendRequest(urlStr);
			result = ParseFactory.getInstance().parseArticleDetailIS(is);
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ConnectionException e) {
			e.printStackTrace();
		}

		return result;
	}

}
