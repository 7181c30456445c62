/*
 * Fetches the area list for the convenience-service picker and turns it into District objects,
 * each with its business circles, by walking the XML with a pull parser. An opening area tag
 * starts a new District, and an opening bussiness_cicle tag starts a circle inside the current
 * district. An id or name element goes to the open circle if there is one, otherwise to the
 * district. Any exception discards the partial list and returns null.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;
import android.util.Xml;

import com.lz.activity.changzhi.app.service.BussinessCicle;
import com.lz.activity.changzhi.app.service.District;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 便民服务的地区及其商圈 (AreaPicker 的两个滚轮)。返回 List&lt;District&gt;，失败时返回 null。
 * 格式: &lt;areas&gt;&lt;area&gt;&lt;id/&gt;&lt;name/&gt;&lt;bussiness_cicle&gt;&lt;id/&gt;&lt;name/&gt;&lt;/bussiness_cicle&gt;&lt;/area&gt;&lt;/areas&gt;
 */
public class DistrictLogic implements IServiceLogic
{
	/**
	 * One shared instance; it keeps no state between calls.
	 */
	private static DistrictLogic instance=new DistrictLogic();

	private DistrictLogic()
	{
		super();
	}

	public static DistrictLogic getInstance()
	{
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params)
	{
		// Registers the default connection manager with InstanceFactory on first use, so later
		// lookups find it.
		ConnectionManager connectionManager=(ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if(connectionManager==null)
		{
			connectionManager=DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connectionHandler=connectionManager.getConnectionHandler();

		List<District> districts = null;
		try {
			InputStream is=connectionHandler.sendRequest(AppNet.getLinkedNet()+"/wendao/store/queryAreasAction.action");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			District district = null;
			BussinessCicle cicle = null;
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				// Read on every event; text events have no name, so they match no branch below.
				String tag = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if ("areas".equals(tag)) {
						districts = new ArrayList<District>();
					} else if ("area".equals(tag)) {
						district = new District();
						// Every district starts with an empty circle list, so one without circles
						// has an empty list instead of null.
						district.bussinessCicles = new ArrayList<BussinessCicle>();
						districts.add(district);
					} else if ("bussiness_cicle".equals(tag)) {
						cicle = new BussinessCicle();
						district.bussinessCicles.add(cicle);
					} else if ("id".equals(tag)) {
						// nextText moves past the element's end tag; blank or non-numeric text
						// makes Integer.valueOf throw, which ends the whole parse with null.
						int id = Integer.valueOf(parser.nextText());
						if (cicle != null) cicle.id = id; else district.id = id;
					} else if ("name".equals(tag)) {
						String name = parser.nextText();
						if (cicle != null) cicle.name = name; else district.name = name;
					}
				} else if (eventType == XmlPullParser.END_TAG && "bussiness_cicle".equals(tag)) {
					// Clearing the circle here sends any later id and name back to the district.
					cicle = null;
				}
			}
			if(is!=null){
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Partial results are dropped, so callers get either a complete list or null.
			districts = null;
		}
		return districts;
	}

}
