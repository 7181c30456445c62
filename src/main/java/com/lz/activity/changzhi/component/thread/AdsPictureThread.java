/*
 * Fetches the ad list from the server, sorts it by position, downloads each ad image and hands the
 * result to a Handler. run calls loadPicture and then always posts SHOW_ADS with adsData, even
 * when loading threw, so the receiver may get a partial or empty list. setHandler must be called
 * before start, because run calls sendMessage on the field without a null check.
 */
package com.lz.activity.changzhi.component.thread;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.lz.activity.changzhi.app.entry.factory.ParseFactory;
import com.lz.activity.changzhi.component.connection.AppNet;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class AdsPictureThread extends Thread {
	// 显示广告
	public static final int SHOW_ADS = 0;
	public static final int EXECUTE_ADS = 1;

	private ArrayList<Map<String, Object>> adsData;
	private int minIndex;
	private Handler handler;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		try {
			loadPicture();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 当所有的广告下载完毕后，再去绘制广告
		Message msg = new Message();
		msg.what = SHOW_ADS;
		msg.obj = adsData;
		handler.sendMessage(msg);
	}

	/**
	 * 下载广告列表及广告图片，按position排序后存入adsData
	 * 
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public void loadPicture() throws XmlPullParserException, IOException {
		// Reset on each call and filled with one map per ad in sorted order, so a failure partway
		// through leaves only the maps already built.
		adsData = new ArrayList<Map<String, Object>>();
		URL adsUrl = new URL(AppNet.getLinkedNet() + "/wendao/manage/queryAds4CustomPhoneAction.action?productCode=czrb");
		InputStream adsStream = adsUrl.openStream();
		Map<String, Object> pictures = ParseFactory.getInstance()
				.parserAdsPictureIs(adsStream);
		List<Map<String, Object>> pictureData = (List<Map<String, Object>>) pictures
				.get("pictures");
		List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
		// 判断返回的数组长度
		if (pictureData.size() > 0) {
			// Every entry needs a non-null position that parses as an integer; a missing or
			// non-numeric one throws out of loadPicture.
			Map<String, Object> maps[] = new HashMap[pictureData.size()];
			if (pictureData.size() > 1) {
				for (int i = 0; i < pictureData.size(); i++) {
					maps[i] = (Map<String, Object>) pictureData.get(i);
				}
				// 再以position，将数组里面的map选择排序
				for (int i = 0; i <= maps.length - 2; i++) {
					// Selection sort ascending by position: for positions 3,1,2 the first pass
					// swaps 1 to the front (1,3,2) and the second pass swaps 2 forward (1,2,3).
					minIndex = i;
					for (int j = i + 1; j <= maps.length - 1; j++) {
						if (Integer.valueOf(maps[j].get("position").toString()) < Integer
								.valueOf(maps[minIndex].get("position")
										.toString())) {
							minIndex = j;
						}
					}
					if (minIndex != i) {
						Map<String, Object> temp1 = maps[i];
						maps[i] = maps[minIndex];
						maps[minIndex] = temp1;
					}
				}
				for (int i = 0; i < maps.length; i++) {
					temp.add(maps[i]);
				}
			} else if (pictureData.size() == 1) {
				// A single ad needs no sorting and is used as returned.
				temp = pictureData;
			}
			for (int i = 0; i < temp.size(); i++) {
				// 根据返回的图片数组长度绘制图片广告
				Map<String, Object> dataMap = new HashMap<String, Object>();
				InputStream partIs;
				// 判断返回的图片url链接，若为空，则不去读取流
				if (temp.get(i).get("image").toString() != null
						&& !temp.get(i).get("image").toString().equals("")) {
					// The image value must be non-null, since toString is called on it; an empty
					// string skips the download and stores a null drawable instead.
					partIs = (InputStream) new URL((String) temp.get(i).get(
							"image").toString()).openStream();
					// The reference is read back at once, so the map ends up holding a strong
					// reference to the Drawable.
					WeakReference<Drawable> sa = new WeakReference<Drawable>(
							Drawable.createFromStream(partIs, "src"));
					// The key is spelled drawble, and readers of the SHOW_ADS message must use
					// that same spelling.
					dataMap.put("drawble", (Drawable) sa.get());
					dataMap.put("url", temp.get(i).get("url"));
					dataMap.put("productId", temp.get(i).get("productId"));
					dataMap.put("plateId", temp.get(i).get("plateId"));
					dataMap.put("volumeId", temp.get(i).get("volumeId"));
					dataMap.put("type", temp.get(i).get("type"));
					dataMap.put("adId", temp.get(i).get("adId"));
					dataMap.put("position", temp.get(i).get("position"));
					partIs.close();
				} else {
					dataMap.put("drawble", null);
					dataMap.put("url", temp.get(i).get("url"));
					dataMap.put("productId", temp.get(i).get("productId"));
					dataMap.put("plateId", temp.get(i).get("plateId"));
					dataMap.put("volumeId", temp.get(i).get("volumeId"));
					dataMap.put("type", temp.get(i).get("type"));
					dataMap.put("adId", temp.get(i).get("adId"));
					dataMap.put("position", temp.get(i).get("position"));
				}
				adsData.add(dataMap);
			}
		}
	}
}
