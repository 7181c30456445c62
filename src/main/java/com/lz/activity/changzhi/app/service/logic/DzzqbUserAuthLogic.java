/*
 * Signs a user in against the DZZQB user service. It takes a username and password from the
 * argument list, runs the password through Helpers.MD5, sends both as query parameters and parses
 * the XML reply with DzzqUserAuthProtocol into a map. The class is an eagerly built singleton
 * reached through getInstance, and logic returns null when the request or the parse fails.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.procotol.DzzqUserAuthProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class DzzqbUserAuthLogic extends AbstractServiceLogic {
	private static DzzqbUserAuthLogic instance = new DzzqbUserAuthLogic();
	
	private DzzqbUserAuthLogic(){}
	
	public static DzzqbUserAuthLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> url) {
		// Stays null unless parsing succeeds, so callers must treat null as a failed sign-in
		// request.
		Map<String, Object> datas = null;
		
		// Element 0 is the user name and element 1 the password; a list shorter than two throws
		// IndexOutOfBoundsException before any request is made.
		String username = url.get(0).toString();
		String pwd = url.get(1).toString();
		
		pwd = Helpers.MD5(pwd);
		
		// Reuses the connection manager registered in InstanceFactory; the first caller to find
		// none registers DefaultConnectionManager's instance, so later lookups get the same one.
		ConnectionManager connection = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);

		if (null == connection) {
			connection = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connection);
		}

		ConnectionHandler handler = connection.getConnectionHandler();
		InputStream is = null;

		List<String> dataSource = new ArrayList<String>();
		
		// The list holds one value per # in the URL template, in the same order: user id first,
		// then the hashed password.
		dataSource.add(username);
		dataSource.add(pwd);
		try {
			is = handler.sendRequest(Helpers.combinaStr(ServerURLProvider.DZZQB_SERVER + "userservice2.aspx?userid=#&pwd=#", dataSource));
		} catch (ConnectionException e2) {
			Logger.debug("System push service ConnectionException");
			return datas;
		} catch (RuntimeException e2) {
			Logger.debug("System push service RuntimeException");
			return datas;
		}
		try {
			datas = DzzqUserAuthProtocol.getInstance().parse(is);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return datas;
	}
}
