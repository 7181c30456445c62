/*
 * Asks the server for an image tied to a plate by sending the plate id, and parses the reply into
 * a map with LoadWeiBoSharePicProtocol. Three outcomes reach the caller. It gets the parsed map on
 * success, null when the handler returned no stream, and an empty map when any step threw.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.procotol.LoadWeiBoSharePicProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新浪图片分享
 * 
 * 
 */
public class WeiboSharePicLogic extends AbstractServiceLogic {

	private static WeiboSharePicLogic instance = new WeiboSharePicLogic();

	public static WeiboSharePicLogic getInstance() {
		return instance;
	}

	private WeiboSharePicLogic() {

	}

	@Override
	public Object logic(Context context, List<?> params) {
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		;
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler = (ConnectionHandler) connectionManager
				.getConnectionHandler();

		Map<String, Object> resultMap = null;
		try {
			List<String> param = new ArrayList<String>();
			// Only the first parameter is used, as the plate id for the single # marker. An empty
			// params list throws inside the try and so yields an empty map.
			param.add(params.get(0).toString());
			InputStream is = connectionHandler
					.sendRequest(Helpers
							.combinaStr(
									AppNet.getLinkedNet()
											+ "/wendao/nav/queryPlateImgAction.action?plateId=#",
									param));
			// A null stream skips both parsing and closing, leaving resultMap null rather than
			// empty.
			if(is!=null){
				resultMap = LoadWeiBoSharePicProtocol.getInstance().parse(is);
				is.close();
			}
		} catch (Exception e) {
			resultMap = new HashMap<String, Object>();
			e.printStackTrace();
		}
		
		return resultMap;
	}

}
