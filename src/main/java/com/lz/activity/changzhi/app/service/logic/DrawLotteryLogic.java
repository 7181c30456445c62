/*
 * Sends the request at RequestURLProvider.DRAW_LOTTERY and returns the map
 * PrizeRecordDetailProtocol parses from the response, or null when any step throws.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.procotol.PrizeRecordDetailProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawLotteryLogic implements IServiceLogic 
{
	private static DrawLotteryLogic instance=new DrawLotteryLogic();
	
	private DrawLotteryLogic() 
	{
		super();
	}

	public static DrawLotteryLogic getInstance() 
	{
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) 
	{
		// The connection manager comes from the InstanceFactory registry, with the
		// DefaultConnectionManager singleton registered on first use.
		ConnectionManager connectionManager=(ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if(connectionManager==null)
		{
			connectionManager=DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler=connectionManager.getConnectionHandler();
		
		// Never returned as is: a successful parse replaces it and any exception sets it to null.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// AppNet.getLinkedNet() and DRAW_LOTTERY are joined, then passed with params, cast
			// unchecked to List<String>, through Helpers.combinaStr.
			String url = Helpers.combinaStr(AppNet.getLinkedNet()+RequestURLProvider.DRAW_LOTTERY, 
					(List<String>) params);
			InputStream is=connectionHandler.sendRequest(url);
			// The response is read with PrizeRecordDetailProtocol rather than a parser of its own,
			// so the returned map has that protocol's layout.
			map = PrizeRecordDetailProtocol.getInstance().parse(is);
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
