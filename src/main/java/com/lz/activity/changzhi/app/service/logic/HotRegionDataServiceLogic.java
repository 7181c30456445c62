/*
 * Returns parsed hot-region data for a region id, downloading it once and then serving it from a
 * cache file. The path is built from FileDirProvider.HOT_REGION_DATA_CACHE and the id. If the file
 * is missing, the searchRegionAction response is written to it with Helpers.writeFile. In both
 * cases the data is then read back from that file and parsed by ParseFactory.parseHotRegionIS, so
 * the cache file, not the network response, is the source of the result.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;

import com.lz.activity.changzhi.app.entry.factory.ParseFactory;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class HotRegionDataServiceLogic extends AbstractServiceLogic {
	private static HotRegionDataServiceLogic instance = new HotRegionDataServiceLogic();
	
	private HotRegionDataServiceLogic(){}
	
	public static HotRegionDataServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> url) {
		String pid = url.get(0).toString();
		
		ConnectionManager connection = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);

		if (null == connection) {
			connection = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connection);
		}

		ConnectionHandler handler = connection.getConnectionHandler();
		InputStream is = null;
		
		// For example, id 12 maps to hot_region_12.xml in the cache directory; once that file
		// exists it is never downloaded again here.
		String path = FileDirProvider.HOT_REGION_DATA_CACHE + "/hot_region_"+pid+".xml";
		try {
			File file = new File(path);
			// The throw routes control to the RuntimeException catch, which only prints, and
			// execution continues at the file read below.
			if(file.exists()){
				// cached file present: skip the download
				throw new RuntimeException();
			}
			List<String> dataSource = new ArrayList<String>();
			dataSource.add(String.valueOf(pid));
			
			is = handler.sendRequest(Helpers.combinaStr(AppNet.getLinkedNet() + "/wendao/nav/searchRegionAction.action?regionId=#", dataSource));
			Helpers.writeFile(is, path);
			if (is != null){
				is.close();
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// If the download failed and no file was written, this throws FileNotFoundException
			// and the method returns an empty map instead of null.
			InputStream is2 = new FileInputStream(new File(path));
			Map<String, Object> map = ParseFactory.getInstance().parseHotRegionIS(is2);
			if(is2 != null){
				is2.close();
			}
			return map;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new HashMap<String,Object>();
	}
}
