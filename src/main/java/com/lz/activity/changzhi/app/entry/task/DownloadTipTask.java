/*
 * Looks up one selected volume of a paper in the background and then, on the UI thread, toggles it
 * in the shared download selection after a paid-access check. A confirmation dialog follows, and
 * accepting it starts a full DownloadTask for everything selected. Confirming from the dialog is
 * the only path here that calls DownloadTask.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.factory.DataFactory;
import com.lz.activity.changzhi.app.entry.factory.FunctionFactory;
import com.lz.activity.changzhi.app.entry.handler.PaperHandler;
import com.lz.activity.changzhi.app.entry.widget.ExtChildListView;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.Volumel;
import com.lz.activity.changzhi.core.pay.Permission;
import com.lz.activity.changzhi.core.util.Helpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadTipTask extends AsyncTask<Object, Integer, Object> {

	private Context context;
	private Paper paperInstance;
	private String paperId;
	private String volumelId;
	
	@Override
	protected Object doInBackground(Object... params) {
		// Expects the context, the paper id and the volume id as its three parameters.
		context = (Context) params[0];
		paperId = params[1].toString();
		volumelId = params[2].toString();
		Map<String, Object> data = DataFactory.getInstance()
				.loadDefaultPlateDatas(context, paperId, volumelId);
		
		paperInstance = new Paper();
		paperInstance.setId(Integer.parseInt(paperId));
		paperInstance = PaperHandler.getInstance().query(paperInstance);
		
		return data;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		// A null result closes the progress indicator and shows nothing else.
		if (result != null) {
			List<Volumel> volumels = (List<Volumel>) ((Map<String, Object>) result)
					.get("listVolumel");

			if (volumels == null || volumels.size() == 0) {
				Toast.makeText(context, "当前报纸暂无可供下载内容", 2000).show();
				return;
			}

			Volumel item = null;

			// The last volume with a matching id wins. If none matches, the same empty-content
			// toast is shown and nothing is queued.
			for (Volumel v : volumels) {
				if (v.getId() == Integer.parseInt(volumelId)) {
					item = v;
				}
			}

			if (item == null) {
				Toast.makeText(context, "当前报纸暂无可供下载内容", 2000).show();
				return;
			}
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("paperId", paperId);
			map.put("volumelId", item.getId() + "");
			map.put("volumelName", item.getName());

			// Map equality compares contents, so tapping the same volume again removes it from the
			// selection; the dialog is still shown afterwards.
			if (ExtChildListView.collect
					.contains(map)) {
				ExtChildListView.collect
						.remove(map);
			} else {
				
				Paper paperInstance = new Paper();
				paperInstance.setId(Integer.parseInt(paperId));
				paperInstance = PaperHandler.getInstance().query(paperInstance);
								
				// Free papers keep this default; only papers with pay equal to 1 are checked, with
				// one named paper using its own check.
				Permission permission = Permission.loginHasPermission;
				
				if (paperInstance != null
						&& paperInstance.getPay() == 1
						&& paperInstance.getName().trim()
								.equals("大众证券报")) {
					permission = FunctionFactory.getInstance()
							.checkDzzqbUserPermission(context);
				} else if (paperInstance != null
						&& paperInstance.getPay() == 1) {
					permission = FunctionFactory
							.getInstance().checkUserPermission(
									context, paperInstance);
				}
				
				// A missing login, a missing payment or a check still in progress each show a
				// toast and return before the volume is added or the dialog is shown.
				if(permission == Permission.loginNoPermission) {
					Toast.makeText(context, "您需要在付费后阅读！", 500).show();
					Helpers.closeProgress();
					return;
				} else if (permission == Permission.none) {
					Toast.makeText(context, "请在登录后阅读!", 500).show();
					Helpers.closeProgress();
					return;
				} else if (permission == Permission.verifying) {
					Toast.makeText(context, "正在验证阅读权限!", 500).show();
					Helpers.closeProgress();
					return;
				}

				ExtChildListView.collect.add(map);
			}
			
			Helpers.showDialog(
					context,
					R.string.tip,
					R.string.downloadTip,
					new int[] { R.string.ok, R.string.cancel },
					new DialogInterface.OnClickListener[] {
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {

									// Grays every cached volume label to show it has been queued.
									for (TextView tv : ExtChildListView.downloadVolumelCache) {
										tv.setTextColor(Color.GRAY);
									}
									Toast.makeText(context,
											"已加入下载队列！", 2000)
											.show();

									// Action code 1 makes DownloadTask run a full download, and
									// the thread pool executor lets it run alongside other tasks.
									Object[] objs = new Object[] {
											context, 1 };
									new DownloadTask()
											.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, objs);
								}

							},
							new DialogInterface.OnClickListener() {

								// Cancel leaves the selection as it is, so the volume still
								// downloads the next time a download is confirmed.
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {

								}
							} });
		}
	}

	
}
