/*
 * Reacts to connectivity broadcasts by recording in NetFactory whether a network is usable and
 * which kind it is. getCurrentState records the type as a side effect and returns the
 * availability, which onReceive turns into the stored status.
 */
package com.lz.activity.changzhi.app.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lz.activity.changzhi.component.connection.NetFactory;
import com.lz.activity.changzhi.component.connection.NetStatus;
import com.lz.activity.changzhi.component.connection.NetType;

public class DeviceNetStatusReceiver extends BroadcastReceiver
{

	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (getCurrentState(context))
		{
			NetFactory.getInstance().setNetStatus(context, NetStatus.avaliable);
		} else
		{
			NetFactory.getInstance().setNetStatus(context, NetStatus.unavaliable);
		}
	}

	/**
	 * Returns true whenever any network is active, whatever its type. With no active network it
	 * records NetType.none and returns false. If a network is active, wifi is not connected and no
	 * mobile info exists, the type stored earlier is left unchanged.
	 */
	public boolean getCurrentState(Context context)
	{
		boolean networkAvaliable = false;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo currNetworkInfo = connManager.getActiveNetworkInfo();
		if (currNetworkInfo == null)
		{
			NetFactory.getInstance().setNetType(NetType.none);
		} else
		{
			networkAvaliable = true;

			// A connected wifi NetworkInfo decides the type, so wifi wins only when the
			// wifi interface is actually connected.
			NetworkInfo mobNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
			{
				NetFactory.getInstance().setNetType(NetType.wifi);
			} else if (mobNetworkInfo != null)
			{
				NetFactory.getInstance().setNetType(NetType.mobile);
			}
		}
		return networkAvaliable;
	}

}
