/*
 * Fetches the product list for the home screen from the server and keeps a local copy in the
 * wendaoPaper table. logic sends the stored serial id, or a random number when none is stored, and
 * parses the reply. On a non-empty reply it replaces the table's rows, saves any new serial id to
 * the default SharedPreferences and starts a background thread that passes the
 * FileDirProvider.DOWNLOAD folder to Helpers.deleteDir. On no reply, an empty one or any exception
 * it serves the table's rows instead.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.util.Helpers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
* @Description: 为主页请求报纸数据
 */
public class PaperDataServiceLogic extends AbstractServiceLogic {

	private static PaperDataServiceLogic instance = new PaperDataServiceLogic();

	private PaperDataServiceLogic() {}

	public static PaperDataServiceLogic getInstance()
	{
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> param) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String serialId = getSerialId(prefs);
		Map<String, Object> dataMap = null;
		try {
			List<String> params = new ArrayList<String>();
			// A stored "", a stored "0" or a missing key (read as "0") all count as no serial id.
			// For example, after setSerialId(prefs, null) stores "", the next request sends a
			// random long.
			if (serialId != null && !serialId.equals("") && !serialId.equals("0")) {
				params.add(serialId);
			} else {
				Random random = new Random();
				params.add(String.valueOf(random.nextLong()));
			}
			InputStream is = handler.sendRequest(Helpers.combinaStr(AppNet.getLinkedNet() +
					"/wendao/custombuilt/queryProductsByCustomerCodeAction.action?customerCode=changzhi"
					+ "&serialInfo=", params));
			if (is != null) {
				dataMap = LoadHomeActionProtocol.getInstance().parse(is);
				is.close();
			}
		} catch (Exception e) {
			dataMap = null;
			e.printStackTrace();
		} finally {
			// Runs after both success and failure; an exception leaves dataMap null, so the cached
			// rows are returned. With an empty table the result stays null, or stays the empty map
			// the server sent.
			if (dataMap == null || dataMap.size() == 0) {
				// 返回本地数据库中数据
				List<Paper> products = PaperHandler.getInstance().queryAll();
				if (products != null && products.size() != 0) {
					dataMap = new HashMap<String, Object>();
					dataMap.put("products", products);
				}
			} else {
				Log.d("hu", "dataMap.size() = " + dataMap.size());
				// The table is cleared before the new products are added, so it ends up holding
				// only this reply's products, or nothing when the reply has none.
				PaperHandler.getInstance().clear();
				List<Paper> paper = (List<Paper>) dataMap.get("products");
				// A reply without "products" logs a size of 0 here.
				Log.d("hu", "papers.size() = " + (paper == null ? 0 : paper.size()));
				if (paper != null && paper.size() != 0) {
					for (int i = 0; i < paper.size(); i++) {
						Log.d("hu", "papers.get(i) = " + paper.get(i));
						PaperHandler.getInstance().add(paper.get(i));
					}
				}
				Log.d("hu", "end");
				String sId = (String) dataMap.get("serialId");
				if (sId != null) {
					setSerialId(prefs, sId);
				}
				new Thread(){
					@Override
					public void run() {
						File dirs = new File(FileDirProvider.DOWNLOAD);
						Helpers.deleteDir(dirs);
					}
				}.start();
			}
		}
		return dataMap;
	}

	/**
	 * 获取serialId
	 */
	public static String getSerialId(SharedPreferences prefs){
		String serialId = "0";
		if (prefs != null) {
			serialId = prefs.getString("serial_id", "0");
			return serialId;
		}
		return serialId;
	}


	/**
	 * 更新serialId
	 */
	public static void setSerialId(SharedPreferences prefs, String sId){
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("serial_id", sId == null ? "" : sId);
			editor.commit();
		}
	}
}
