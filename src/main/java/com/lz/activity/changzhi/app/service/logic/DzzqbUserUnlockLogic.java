/*
 * Asks the DZZQB user service to unlock an account. It sends the same request as the lock logic,
 * but with islock=false, the username and the unhashed password. The response is closed without
 * being read, and logic returns null on every path, including connection failures, which are only
 * logged.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DzzqbUserUnlockLogic extends AbstractServiceLogic {
	private static DzzqbUserUnlockLogic instance = new DzzqbUserUnlockLogic();
	
	private DzzqbUserUnlockLogic(){}
	
	public static DzzqbUserUnlockLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> url) {
		// Index 0 is the user name and index 1 the password; fewer than two elements throws before
		// any network work.
		String username = url.get(0).toString();
		String pwd = url.get(1).toString();
		
		ConnectionManager connection = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);

		if (null == connection) {
			connection = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connection);
		}

		ConnectionHandler handler = connection.getConnectionHandler();
		InputStream is = null;

		List<String> dataSource = new ArrayList<String>();
		
		dataSource.add(username);
		dataSource.add(pwd);
		// False in the islock slot is the only difference from the lock request.
		dataSource.add("false");
		try {
			is = handler.sendRequest(Helpers.combinaStr(ServerURLProvider.DZZQB_SERVER + "userservice2.aspx?userid=#&pwd=#&islock=#", dataSource));
		} catch (ConnectionException e2) {
			Logger.debug("System push service ConnectionException");
			return null;
		} catch (RuntimeException e2) {
			Logger.debug("System push service RuntimeException");
			return null;
		}
		try {
			// Releases the stream; the server's reply is not inspected.
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
