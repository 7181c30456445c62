/*
 * Turns a semicolon-separated list of link targets into a pick list, opens the chosen one with
 * ACTION_VIEW and logs the choice as a 1005 action. doInBackground only splits and normalises the
 * strings; onPostExecute builds the dialog.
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
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.util.Helpers;

public class LinkHotRegionTask extends AsyncTask<Object, Integer, String[]> {

	private String content;

	private Context context;
	private String hotRegionId;

	@Override
	protected String[] doInBackground(Object... params) {
		this.context = (Context) params[0];
		this.content = params[1].toString();
		this.hotRegionId=params[2].toString();
		String[] contents = content.split(";");
		String item;
		for (int i = 0; i < contents.length; i++) {
			item = contents[i];
				if (!item.startsWith("http://") && !item.startsWith("https://")) {
					item = "http://" + item;
					contents[i] = item;
				}
		}
		return contents;
	}

	@Override
	protected void onPostExecute(final String[] result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		// Content such as ";" splits to an empty array, so no dialog appears.
		if (result == null || result.length == 0) {
			return;
		}
		new AlertDialog.Builder(context).setTitle(R.string.pleaseSelect)
				.setItems(result, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String uri = result[which];
						if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
							uri = "http://" + uri;
						}
						
						Action action=new Action();
						action.setActionId("1005");
						action.setProductId(""+Global.productId);
						action.setProduct(Global.productName);
						action.setRegionId(LinkHotRegionTask.this.hotRegionId);
						// The region field records the full chosen URL, so each link is logged
						// separately.
						action.setRegion(uri);
						action.setPlate(Global.plateName);
						action.setPlateId(""+Global.plateId);
						action.setVolumeId(""+Global.volumeId);
						action.setVolume(Global.volumeName);

						ActionHandler.getInstance().save(action);
						
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						context.startActivity(intent);
					}
				}).create().show();
	}
}
