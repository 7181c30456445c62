/*
 * Registers a new DZZQB user by sending the username and password to the add-user service and
 * reading the one-line text reply. logic returns true only when that first line, trimmed, is
 * exactly success. Any other line, an empty body or a read error gives false, and a failed request
 * gives null, so callers see three distinct outcomes.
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

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DzzqbUserRegisterLogic extends AbstractServiceLogic {
	private static DzzqbUserRegisterLogic instance = new DzzqbUserRegisterLogic();
	
	private DzzqbUserRegisterLogic(){}
	
	public static DzzqbUserRegisterLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> url) {
		String username = url.get(0).toString();
		// The password goes out as passed in, without the Helpers.MD5 step the sign-in logic
		// applies.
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
		try {
			is = handler.sendRequest(Helpers.combinaStr(ServerURLProvider.DZZQB_SERVER + "useraddservice2.aspx?userid=#&pwd=#", dataSource));
		} catch (ConnectionException e2) {
			Logger.debug("System push service ConnectionException");
			return null;
		} catch (RuntimeException e2) {
			Logger.debug("System push service RuntimeException");
			return null;
		}
		
		// Starts false so that an exception while reading still yields a definite false rather
		// than null.
		Boolean res = false;
		try {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader brr = new BufferedReader(isr);
			
			// Only the first line matters; for example a reply line of " success " trims to
			// success and yields true, while "Success" yields false because equals is
			// case-sensitive.
			String tmp = brr.readLine();
			is.close();
			
			if (tmp != null) {
				tmp = tmp.trim();
			}

			if (tmp != null && tmp.equals("success")) {
				res = true;
			} else {
				res = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
}
