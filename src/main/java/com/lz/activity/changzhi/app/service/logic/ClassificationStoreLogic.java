/*
 * Requests a paged listing from the server at ServerURLProvider.BIANMIN_SERVER and returns the map
 * ClassificationStoreProtocol parses from the response, or null on any failure.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.procotol.ClassificationStoreProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassificationStoreLogic implements IServiceLogic 
{
	private static ClassificationStoreLogic instance=new ClassificationStoreLogic();
	
	private ClassificationStoreLogic() 
	{
		super();
	}

	public static ClassificationStoreLogic getInstance() 
	{
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) 
	{
		// A registered connection manager is reused; when absent, the DefaultConnectionManager
		// singleton is fetched and registered.
		ConnectionManager connectionManager=(ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if(connectionManager==null)
		{
			connectionManager=DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler=connectionManager.getConnectionHandler();
		
		// Replaced by the parse result on success and by null on failure, so this empty map is
		// never returned.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// The template has three # marks, after cid, page.currentPage and page.pageSize, and
			// is passed with params to Helpers.combinaStr. Unlike most of these classes, the
			// address comes from BIANMIN_SERVER, not AppNet.getLinkedNet().
			String url = Helpers.combinaStr(ServerURLProvider.BIANMIN_SERVER+"/client/queryConvenience4PageAction.action?cid=#&page.currentPage=#&page.pageSize=#", 
					(List<String>) params);
			InputStream is=connectionHandler.sendRequest(url);
			map = ClassificationStoreProtocol.getInstance().parse(is);
			if(is!=null){
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		} 
		return map;
	}
	
}
