/*
 * Requests article ads and returns the map ArticleAdsProtocol parses from the response, or null
 * when any step throws. It implements IServiceLogic directly rather than extending
 * AbstractServiceLogic, so it has no cacheManager.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.procotol.ArticleAdsProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ArticleAdsLogic implements IServiceLogic 
{
	private static ArticleAdsLogic instance=new ArticleAdsLogic();
	
	private ArticleAdsLogic() 
	{
		super();
	}

	public static ArticleAdsLogic getInstance() 
	{
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) 
	{
		// Reuses a registered connection manager, registering the DefaultConnectionManager
		// singleton on first use.
		ConnectionManager connectionManager=(ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if(connectionManager==null)
		{
			connectionManager=DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler=connectionManager.getConnectionHandler();
		Map<String, Object> map = null;
		try {
			// The path built by Helpers.combinaStr from RequestURLProvider.ARTICLE_ADS and params
			// is appended to AppNet.getLinkedNet().
			String urlT=AppNet.getLinkedNet()+Helpers.combinaStr(RequestURLProvider.ARTICLE_ADS, (List<String>) params);
			InputStream is=connectionHandler.sendRequest(urlT);
			map = ArticleAdsProtocol.getInstance().parse(is);
			if(is!=null){
				is.close();
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// map starts as null and is set only by a successful parse, so callers must handle null.
		return map;
	}
	
}
