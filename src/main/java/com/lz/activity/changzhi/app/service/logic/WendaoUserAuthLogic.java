/*
 * Logs a user in or checks authorization, picking the request template and parser by the number of
 * parameters passed. With exactly two it uses USER_LOGIN and WendaoUseAuthProtocol; with any other
 * count it uses USER_AUTH and UseAuthProtocol. Either way the parsed map is returned, or null
 * after any exception.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.procotol.UseAuthProtocol;
import com.lz.activity.changzhi.core.procotol.WendaoUseAuthProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闻道用户登陆授权
 * 
 * 
 */
public class WendaoUserAuthLogic implements IServiceLogic {

	private static WendaoUserAuthLogic instance = new WendaoUserAuthLogic();

	public static WendaoUserAuthLogic getInstance() {
		return instance;
	}

	private WendaoUserAuthLogic() {

	}

	@Override
	public Object logic(Context context, List<?> params) {
		// The initial empty map is always replaced, either by a parser's result or by null in the
		// catch.
		Map<String, Object> result = new HashMap<String, Object>();

		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		;
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler = (ConnectionHandler) connectionManager
				.getConnectionHandler();

		try {
			// The parameter count is the only switch between the two requests. A login call given
			// a third value would therefore be sent as an auth request.
			if (params.size() == 2) {
				// combinaStr fills the template first, and the base address is prepended
				// afterwards.
				InputStream is = connectionHandler.sendRequest(AppNet.getLinkedNet() +
						Helpers.combinaStr(
								RequestURLProvider.USER_LOGIN, (List) params));
				result = WendaoUseAuthProtocol.getInstance().parse(is);
			} else {
				InputStream is = connectionHandler.sendRequest(AppNet.getLinkedNet() +
						Helpers.combinaStr(
								RequestURLProvider.USER_AUTH, (List) params));
				result = UseAuthProtocol.getInstance().parse(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

}
