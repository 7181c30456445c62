/*
 * Fetches the detail of one news item from the channel news server. It takes the request path out
 * of the parameter list and joins it to the server base with the remaining parameters. It then
 * opens a plain HttpURLConnection and hands the response stream to
 * NewsChannelGetNewsDetailProtocol for parsing. The result is the parsed map, or an empty map when
 * any step throws.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.procotol.NewsChannelGetNewsDetailProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsChannelGetItemDetailLogic implements IServiceLogic {

	private static NewsChannelGetItemDetailLogic instance = new NewsChannelGetItemDetailLogic();
	
	private NewsChannelGetItemDetailLogic() {}
	
	public static NewsChannelGetItemDetailLogic getInstance() {
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		
		// Reuses the connection manager registered in InstanceFactory under
		// DefaultConnectionManager; on a miss it registers that singleton so later lookups by
		// other logic classes find it.
		ConnectionManager connManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		
		if (connManager == null) {
			connManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connManager);
		}
		
		connManager.getConnectionHandler();
		
		Map<String, Object> dataMap = null;
		// the second parameter is the request path, the rest are its arguments
		List<String> paramList = (ArrayList<String>)params;
		String url = paramList.get(1);
		// The removal changes the caller's own list, so the path element is consumed; passing the
		// same list again would treat the next element as the path.
		paramList.remove(1);
		try {
			
			// Only the parameters left after the removal go to Helpers.combinaStr, together with
			// the server base and the path.
			URL urlN = new URL(Helpers.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + url, paramList));
			HttpURLConnection conn = (HttpURLConnection) urlN.openConnection();
			conn.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			InputStream is = conn.getInputStream();
			if (is != null) {
				NewsChannelGetNewsDetailProtocol protocol = NewsChannelGetNewsDetailProtocol.getInstance();
				dataMap = protocol.parse(is);			
				is.close();
			}
			
		} catch (Exception e) {
			// Failures give an empty map rather than null; only a null stream leaves dataMap null.
			dataMap = new HashMap<String, Object>();
			e.printStackTrace();
		}
		
		return dataMap;
	}

}
