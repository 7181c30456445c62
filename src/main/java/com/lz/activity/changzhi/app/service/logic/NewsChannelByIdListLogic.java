/*
 * Fetches a news-channel set over a plain HttpURLConnection to
 * ServerURLProvider.CHANNELNEWS_SERVER plus the first argument, and parses the body with
 * NewsChannelGetNewsSetProtocol into a map. Any exception, from building the URL through parsing,
 * is printed and gives an empty map rather than null.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.procotol.NewsChannelGetNewsSetProtocol;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsChannelByIdListLogic implements IServiceLogic {
	private static NewsChannelByIdListLogic instance = new NewsChannelByIdListLogic();

	private NewsChannelByIdListLogic() {
	}

	public static NewsChannelByIdListLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> url) {
		ConnectionManager connection = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);

		if (null == connection) {
			connection = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connection);
		}

		connection.getConnectionHandler();
		InputStream is = null;

		Map<String, Object> dataMap = null;
		// Element 0 is appended directly to the server prefix, so it must carry the rest of the
		// path and query.
		List<String> newUrl = (List<String>) url;
		try {
			URL url1 = new URL(ServerURLProvider.CHANNELNEWS_SERVER
					+ newUrl.get(0));

			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			// Headers mark the request as UTF-8 text and ask for a keep-alive connection.
			conn.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");

			is = conn.getInputStream();

			if (is != null) {

				dataMap = NewsChannelGetNewsSetProtocol
						.getInstance().parse(is);
				is.close();
			}
		} catch (Exception e) {

			// An empty map, not null, tells callers the request failed, unlike most logics here.
			dataMap = new HashMap<String, Object>();
			e.printStackTrace();
			System.out.println("error" + e.getStackTrace());
		}

		return dataMap;
	}
}
