/*
 * Turns the content attached to one video hot region into a chooser dialog and opens the picked
 * video in an external viewer. doInBackground runs first and reads the context, a data map and the
 * region id from the params array (indexes 0, 1 and 4). It fills adapterDatas with one name/url
 * pair per content item. onPostExecute closes the progress indicator and lists those names. A pick
 * records a user action, then starts a video intent for either the remote url or an offline file,
 * chosen by the current read status.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.component.connection.ReadFactory;
import com.lz.activity.changzhi.component.connection.ReadStatus;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.AssociateContent;
import com.lz.activity.changzhi.core.util.Helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoHotRegionTask extends AsyncTask<Object, Integer, Object> {

	private Context context;
	private Map<String, Object> data;
	private String hotRegionId;
	private List<Map<String, String>> adapterDatas = new ArrayList();

	@Override
	protected Object doInBackground(Object... params) {
		// The caller must pass at least five params; indexes 2 and 3 are not read here.
		context = (Context) params[0];
		data = (Map<String, Object>) params[1];
		hotRegionId = params[4].toString();// 热区id

		// The map must hold a list under "listAssociateContent"; a missing key leaves the loop
		// below iterating null and throwing NullPointerException.
		List<AssociateContent> associateContents = (List<AssociateContent>) data
				.get("listAssociateContent");

		for (AssociateContent item : associateContents) {
			// With "clip.mp4" the shown name is "clip"; a name without a dot is shown whole.
			Map<String, String> adapterDataItem = new HashMap<String, String>();
			// 取出文件名
			String associateName = item.getAssociateContent_name();
			// indexOf finds the first dot, so "a.b.mp4" is shown as "a".
			int dotIndex = associateName.indexOf(".");
			adapterDataItem.put("name", dotIndex < 0 ? associateName
					: associateName.substring(0, dotIndex));

			adapterDataItem.put("url", item.getAssociateContent_path());

			adapterDatas.add(adapterDataItem);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		Helpers.closeProgress();

		// 弹出框显示数据
		final String[] dialogListItems = new String[adapterDatas.size()];
		// Dialog items keep the order of adapterDatas, so the click index "which" addresses both
		// arrays.
		for (int i = 0; i < adapterDatas.size(); i++) {
			dialogListItems[i] = adapterDatas.get(i).get("name").toString();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
				R.string.pleaseSelect).setItems(dialogListItems,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 用户操作事件
						Action action = new Action();
						action.setActionId("1005");
						action.setProductId(Global.productId + "");
						action.setProduct(Global.productName);
						action.setRegionId(hotRegionId);
						action.setRegion(dialogListItems[which]);
						action.setPlate(Global.plateName);
						action.setPlateId(Global.plateId + "");
						action.setVolumeId(Global.volumeId + "");
						action.setVolume(Global.volumeName);

						ActionHandler.getInstance().save(action);

						// Keeps the text after the last slash, e.g. "a/b/clip.mp4" gives
						// "clip.mp4"; with no slash lastIndexOf gives -1, so the whole url is
						// kept.
						String imgName = adapterDatas.get(which).get("url")
								.toString()
								.substring(
										adapterDatas.get(which).get("url")
												.toString().lastIndexOf("/") + 1);

						ReadStatus readStatus = ReadFactory.getInstance()
								.getStatus();

						// Online reading uses the url as stored; otherwise the same file name is
						// looked up in the offline region directory.
						String url = ReadStatus.online == readStatus ? adapterDatas
								.get(which).get("url").toString()
								: new File(
										FileDirProvider.OFFLINE_CENTER_REGION_FILES,
										imgName).getPath();

						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = ReadStatus.online == readStatus ? Uri.parse(url)
								: Uri.fromFile(new File(url));
						intent.setDataAndType(uri, "video/*");
						context.startActivity(intent);

					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
