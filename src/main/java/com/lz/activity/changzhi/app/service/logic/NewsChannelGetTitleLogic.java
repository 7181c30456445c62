/*
 * Loads the list of news channel titles. It requests a fixed path on the channel news server with
 * gb2312 named in the request headers, and parses the response with NewsChannelGetTitlesProtocol.
 * The params list is not read. The parsed map is returned, or an empty map when the connection,
 * the read or the parse throws.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.procotol.NewsChannelGetTitlesProtocol;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsChannelGetTitleLogic implements IServiceLogic {

	private static NewsChannelGetTitleLogic instance = new NewsChannelGetTitleLogic();
	
	private NewsChannelGetTitleLogic() {}
	
	public static NewsChannelGetTitleLogic getInstance() {
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		
		// Reuses the manager registered in InstanceFactory, or registers the
		// DefaultConnectionManager singleton there on first use.
		ConnectionManager connManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		
		if (connManager == null) {
			connManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connManager);
		}
		
		connManager.getConnectionHandler();
		
		Map<String, Object> dataMap = null;
		try {

			URL urlN = new URL(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.GET_NEW_CHANNELTITLES);
			HttpURLConnection conn = (HttpURLConnection) urlN.openConnection();
			// These headers name gb2312, while the item detail request names UTF-8, so each
			// endpoint keeps its own charset setting.
			conn.setRequestProperty("Content-Type", "text/html;charset=gb2312");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "gb2312");
			InputStream is = conn.getInputStream();
			if (is != null) {
				NewsChannelGetTitlesProtocol protocol = NewsChannelGetTitlesProtocol.getInstance();
				dataMap = protocol.parse(is);			
				is.close();
			}
			
		} catch (Exception e) {
			// Any exception yields an empty map, so callers get a non-null result unless the
			// stream itself was null.
			dataMap = new HashMap<String, Object>();
			e.printStackTrace();
		}
		
		return dataMap;
	}
}
