/*
 * Copies server response maps into local storage. handlerPaperIS saves the sn and serial id to the
 * preference file named by the cache_preference system property, then reloads the paper list
 * through the other handlers. handlerPushIS saves the notification count to the app_preference
 * file and passes push messages and paper updates to their handlers. Both do nothing when given a
 * null map. The map values are cast to the expected list types without checks.
 */
package com.lz.activity.changzhi.app.entry.handler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.PushMessage;
import com.lz.activity.changzhi.core.db.bean.PushUpdatePaper;
import com.lz.activity.changzhi.core.db.bean.Volumel;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 主要负责处理关联数据
 */
public class DataHandler {

	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static DataHandler instance = new DataHandler();
	
	private DataHandler(){}
	
	public static DataHandler getInstance(){
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	public void handlerPaperIS(Context context, Map<String, Object> dataMap) throws IOException{
		
		if(dataMap != null){
			SharedPreferences preferences = context.getSharedPreferences(
					System.getProperty("cache_preference"),
					Activity.MODE_PRIVATE);
			Editor editor = preferences.edit();
			//sn
			editor.putString("sn", dataMap.get("sn") != null ? dataMap.get("sn").toString() : "");
			//serialId
			editor.putString("serial_id", dataMap.get("serialId") != null ? dataMap.get("serialId").toString() : "");
			editor.commit();
			// The area and paper stores are cleared even when the response carries no products, so
			// an empty products list leaves the paper store empty.
			AreaHandler.getInstance().clear();
			PaperHandler.getInstance().clear();
			//处理产品信息
			List<Paper> papers = (List<Paper>)dataMap.get("products");
			if(papers != null && papers.size() != 0){
				PaperAreaHandler.getInstance().clear();
				// Order ids start at 1 and follow list position, so the third paper in the
				// response gets order id 3.
				int order = 1;
				for (Paper paper : papers) {
					paper.setOrderId(order);
					PaperHandler.getInstance().add(paper);
					order++;
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public void handlerPushIS(Context context, Map<String, Object> data){
		if(data != null){
			SharedPreferences preferences = context.getSharedPreferences(
					System.getProperty("app_preference"),
					Activity.MODE_PRIVATE);
			//消息通知数量
			if(data.get("num") != null){
				String num = data.get("num").toString();
				Editor editor = preferences.edit();
				editor.putString("notiNum", num);
				editor.commit();
			}
			
			List<PushMessage> messages = (List<PushMessage>)data.get("messages");
			for (PushMessage item : messages) {
				// Messages whose msgId is an empty string are skipped; all others are handed to
				// PushMessageHandler.
				if (!item.getMsgId().equals("")) {
					PushMessageHandler.getInstance().add(item);
				}
			}

			List<PushUpdatePaper> updates = (List<PushUpdatePaper>)data.get("products");
			for(PushUpdatePaper item : updates){
				List<Volumel> volumels = item.getVolumels();
				// Each volumel appends its value and a comma, so volumels with ids 3 and 7 give
				// "3,7," with a trailing comma. Names and dates are joined the same way, so
				// position n in each string belongs to the same volumel.
				StringBuffer volumelIds = new StringBuffer();
				StringBuffer volumelNames = new StringBuffer();
				StringBuffer volumelDates = new StringBuffer();
				for (Volumel v : volumels) {
					volumelIds.append(v.getId()).append(",");
					volumelNames.append(v.getName()).append(",");
					volumelDates.append(v.getPublishDate()).append(",");
				}
				item.setVolumelIds(volumelIds.toString());
				item.setVolumelNames(volumelNames.toString());
				item.setVolumelDetas(volumelDates.toString());
				PushUpdatePaperHandler.getInstance().add(item);
			}
		}
	}

	
}
