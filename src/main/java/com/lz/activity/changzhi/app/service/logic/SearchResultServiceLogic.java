/*
 * Sends a request string built by the caller over the shared connection handler. It parses the
 * response stream into a map with ParseFactory's user-search parser. The connection manager comes
 * from the InstanceFactory registry and is created and registered there on first use. Failures are
 * only printed, and the method then returns a null result.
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

/**
 * 用户查询返回结果
 * 
 * 
 */
public class SearchResultServiceLogic extends AbstractServiceLogic {

	private static SearchResultServiceLogic instance = new SearchResultServiceLogic();

	public static SearchResultServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) {
		// The first parameter is the complete request and is used as is. Any object type works
		// through toString, but an empty list throws IndexOutOfBoundsException.
		String requestStr = params.get(0).toString();

		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		;
		// Registering the new manager lets later lookups, by this or any other service logic, find
		// the same instance.
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler = (ConnectionHandler) connectionManager
				.getConnectionHandler();
		InputStream is = null;
		try {
			is = connectionHandler.sendRequest(requestStr);
		} catch (ConnectionException e) {
			e.printStackTrace();
		}

		Map<String, Object> result = null;
		try {
			result = ParseFactory.getInstance().parseUserSearchIS(is);
			// Closing happens only after parsing returns; a parse exception skips it.
			if (is != null) {
				is.close();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

}
