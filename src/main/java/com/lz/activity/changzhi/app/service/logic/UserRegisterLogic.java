/*
 * Sends a registration request built from the caller's parameters. It returns the map parsed by
 * UserRegisterProtocol, or null when any step throws. The connection manager is taken from
 * InstanceFactory, or created and registered there if absent.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.procotol.UserRegisterProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 向襄阳用户注册
 * 
 * 
 */
public class UserRegisterLogic implements IServiceLogic {

	private static UserRegisterLogic instance = new UserRegisterLogic();

	public static UserRegisterLogic getInstance() {
		return instance;
	}

	private UserRegisterLogic() {

	}

	@Override
	public Object logic(Context context, List<?> params) {
		// This empty map never reaches the caller, because the parse result or the null in the
		// catch replaces it.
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
			// The base address is joined to USER_REGISTER before combinaStr runs. The whole params
			// list goes through the raw List cast, so its entries must come in the order that
			// template expects.
			InputStream is = connectionHandler
					.sendRequest(Helpers.combinaStr(AppNet.getLinkedNet()
							+ RequestURLProvider.USER_REGISTER, (List) params));
			result = UserRegisterProtocol.getInstance().parse(is);
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
