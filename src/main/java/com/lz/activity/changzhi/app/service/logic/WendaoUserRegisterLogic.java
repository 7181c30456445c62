/*
 * Submits a registration request and reduces the server's parsed reply to a Boolean. It uses the
 * same URL and parser as UserRegisterLogic. The caller gets true only for a "success" result and
 * false for everything else, including every failure.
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

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 *向闻道发送用户注册申请
 *
 */
public class WendaoUserRegisterLogic implements IServiceLogic {

	private static WendaoUserRegisterLogic instance = new WendaoUserRegisterLogic();
	
	public static WendaoUserRegisterLogic getInstance() {
		return instance;
	}
	
	private WendaoUserRegisterLogic() {
		
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		// Starting at null means any exception below leads straight to the false branch.
		Map<String, Object> result = null;
		
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);;
		if(connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler = (ConnectionHandler) connectionManager.getConnectionHandler();
		
		try {
			// params is passed whole through a raw List cast, and its entries fill the template
			// that follows the base address, in order.
			InputStream is = connectionHandler.sendRequest(Helpers.combinaStr(AppNet.getLinkedNet()+RequestURLProvider.USER_REGISTER, (List) params));
			result = UserRegisterProtocol.getInstance().parse(is);
		}catch (RuntimeException e) {
			e.printStackTrace();
		}  catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// {"result":"success"} gives true. {"result":"fail"}, a map without "result", or a null
		// map from a failed request gives false. The string comparison is exact and
		// case-sensitive.
		if(result!=null&&result.get("result")!=null){
			String ret = result.get("result").toString();
			if(ret.equals("success"))
			return true;
			else
				return false;
		}else{
			return false;
		}
	}

}
