/*
 * Resolves what a tapped hot region on a page should open, and starts the matching viewer. The
 * background step loads the region's data map: when the connection reports online it loads from
 * the network, and when offline it reads it from a local XML file keyed by region id. On the UI
 * thread, the region's associate type picks a follow-up task: text, image or video, or an external
 * maps view. If no associate type is set, the region's shade-content type picks a link task or an
 * in-app spreadsheet page instead. The googlemap and excel branches each save an Action record
 * before starting their screen.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.factory.DataFactory;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.component.connection.ReadFactory;
import com.lz.activity.changzhi.component.connection.ReadStatus;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.procotol.OfflineRegionActionProtocol;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class LoadHotRegionTask extends AsyncTask<Object, Integer, Map<String, Object>> {
	private Context context;
	private String id;
	private float x;
	private float y;
	private String url;
	private String paperName;
	/**
	 * Static, so one setting covers every instance. It is read only on the online path, where it
	 * picks the preview loader over the normal one.
	 */
	public static boolean isPreview = false;

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		// Callers must pass, in order: context, region id, x, y, url and paper name. x and y go
		// through toString before parsing, so a Float or a numeric String both work, while any
		// other text throws NumberFormatException.
		context = (Context) params[0];
		id = params[1].toString();
		x = Float.parseFloat(params[2].toString());
		y = Float.parseFloat(params[3].toString());
		url = params[4].toString();
		paperName = params[5].toString();
		Map<String, Object> datas = null;
		ReadStatus readStatus = ReadFactory.getInstance().getStatus();
		if (readStatus == ReadStatus.online) {
			if (isPreview) {
				datas = DataFactory.getInstance().loadPreviewHotRegionDatas(context, id);
			} else {
				datas = DataFactory.getInstance().loadHotRegionDatas(context, id);
			}
		} else {
			try {
				// String.replace swaps every "htm" in the offline page path for "xml". For
				// example, "dir/page.htm" becomes "dir/page.xml".
				String path = Global.OFFLINE_LOAD_URL.replace("htm", "xml");
				InputStream is = new FileInputStream(new File(path));
				// The parsed map is keyed by region id. An id that is not in the file, or any of
				// the exceptions caught below, leaves datas null, and onPostExecute then shows the
				// cannot-view toast.
				datas = (Map<String, Object>) OfflineRegionActionProtocol.getInstance().parse(is).get(id);
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return datas;
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		super.onPostExecute(result);
		// The progress indicator is closed before dispatching. Each of the text, image and video
		// branches reopens it for the task it starts.
		Helpers.closeProgress();
		if (result != null && result.size() != 0) {
			// Without a "mapRegion" entry, a non-empty result does nothing at all, not even the
			// toast.
			Map<String, Object> map = (Map<String, Object>) result.get("mapRegion");
			if (map != null) {
				Object associateTypeObj = map.get("associateType");
				Logger.debug("hot region associate type : " + associateTypeObj);
				Logger.debug("hot region id : " + map.get("region_id"));
				if (associateTypeObj != null && !associateTypeObj.equals("")) {
					String associateType = associateTypeObj.toString().toLowerCase();
					// Matching is case-insensitive because the type was lowercased. Text and video
					// tasks get url and paperName, while the image task gets the touch coordinates
					// x and y instead.
					if (associateType.equals("text") || associateType.equals("corpus")) {
						Helpers.showProgress();
						Object[] objs = { context, result, url, paperName, id };
						new TextHotRegionTask().execute(objs);
					} else if (associateType.equals("image") || associateType.equals("photos")) {
						Helpers.showProgress();
						Object[] objs = { context, result, x, y, id };
						new ImageHotRegionTask().execute(objs);
					} else if (associateType.equals("video") || associateType.equals("movies")) {
						Helpers.showProgress();
						Object[] objs = { context, result, url, paperName, id };
						new VideoHotRegionTask().execute(objs);
					} else if (associateType.equals("googlemap")) {
						// Saves action 1005 with the maps host as its region, then opens a fixed
						// maps URL with ACTION_VIEW.
						Action action = new Action();
						action.setActionId("1005");
						action.setProductId("" + Global.productId);
						action.setProduct(Global.productName);
						action.setRegionId(id);
						action.setRegion("http://ditu.google.cn");
						action.setPlate(Global.plateName);
						action.setPlateId("" + Global.plateId);
						action.setVolumeId("" + Global.volumeId);
						action.setVolume(Global.volumeName);
						ActionHandler.getInstance().save(action);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?q=%E5%8D%97%E4%BA%AC%E5%B8%82&hl=zh-CN&ie=UTF8&ll=32.070356,118.807182&spn=0.171649,0.291481&sll=32.060255,118.796877&sspn=1.373338,2.331848&brcurrent=3,0x35b58c9b668dcd83:0x8ffbb60b79df1b06,0%3B5,0,0&hnear=%E6%B1%9F%E8%8B%8F%E7%9C%81%E5%8D%97%E4%BA%AC%E5%B8%82&t=m&z=12"));
						context.startActivity(intent);
					}
				} else {
					Map<String, String> shadeContents = (Map<String, String>) result.get("mapShadeContent");
					if (shadeContents != null) {
						String type = shadeContents.get("shadeContent_type");
						// An empty or missing shade-content type ends the method silently, with no
						// toast.
						if (type == null || type.equals("")) {
							return;
						}
						type = type.toLowerCase();
						if (type.equals("link")) {
							Object[] objs = { context, shadeContents.get("shadeContent_content"), id };
							// The shade content string is passed to the link task as its target,
							// along with the region id.
							new LinkHotRegionTask().execute(objs);
						} else if (type.equals("excel")) {
							Action action = new Action();
							action.setActionId("1005");
							action.setProductId("" + Global.productId);
							action.setProduct(Global.productName);
							action.setRegionId(id);
							action.setRegion("excel");
							action.setPlate(Global.plateName);
							action.setPlateId("" + Global.plateId);
							action.setVolumeId("" + Global.volumeId);
							action.setVolume(Global.volumeName);
							ActionHandler.getInstance().save(action);

							// Opens the spreadsheet content URL in the embedded WebView activity
							// below, passed through the "url" extra.
							Intent intent = new Intent(context, ExcelHotRegionActivity.class);
							intent.putExtra("url", shadeContents.get("shadeContent_content"));
							context.startActivity(intent);
						}
					}
				}
			}

		} else {
			// Reached when the result is null or empty, which covers both a failed load and a
			// missing offline entry.
			Toast.makeText(context, "当前无法查看该热区！", 200).show();
		}

	}

	/**
	 * A bare screen that fills itself with a WebView and loads the "url" intent extra.
	 */
	public static class ExcelHotRegionActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			WebView webView = new WebView(this);
			setContentView(webView);
			webView.loadUrl(getIntent().getStringExtra("url"));
		}
	}

}
