/*
 * Resolves the files attached to a tapped hot region and lets the user open one in
 * ContentActivity. doInBackground maps each AssociateContent to a local file and collects
 * name/path pairs in adapterDatas. When online, the file is downloaded into the hot-region cache;
 * when offline, it is taken from the offline folder. onPostExecute lists the names in a dialog.
 * Picking one records action 1005, and a worker thread then reads the file and launches
 * ContentActivity with its text. adapterDatas is filled on the background thread and read only
 * afterwards, in onPostExecute and the click handler.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionException;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.component.connection.ReadFactory;
import com.lz.activity.changzhi.component.connection.ReadStatus;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.AssociateContent;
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
import java.util.UUID;

/**
 * 点击热点区域后事件处理类
 * 
 */
public class TextHotRegionTask extends AsyncTask<Object, Integer, Object> {
	private Context context;
	private Map<String, Object> data;
	private String url;
	private List<Map<String, String>> adapterDatas;
	private String paperName ;
	private String hotRegionId ;

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		// Params order: context, hot-region map (must hold "listAssociateContent"), url,
		// paperName, hotRegionId.
		context = (Context) params[0];
		data = (Map<String, Object>) params[1];
		url = params[2].toString();
		paperName = params[3].toString();
		hotRegionId = params[4].toString();
		
		// 下载相关文件
		adapterDatas = new ArrayList<Map<String, String>>();
		// Reuses the registered connection manager; otherwise it creates one and registers it so
		// that later lookups find it.
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(
						DefaultConnectionManager.class);
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connHandler = connectionManager
				.getConnectionHandler();
		List<AssociateContent> associateContents = (List<AssociateContent>) data
				.get("listAssociateContent");
		for (AssociateContent item : associateContents) {
			try {
				// Keeps the text after the last slash; with no slash, lastIndexOf gives -1 and the
				// whole path is kept. Example: "a/b/doc.txt" gives "doc.txt".
				String fileName = item.getAssociateContent_path().substring(
						item.getAssociateContent_path().lastIndexOf("/") + 1);
				
				File f = null;
				ReadStatus readStatus = ReadFactory.getInstance().getStatus();
				if (readStatus == ReadStatus.online) {
					f = new File(
							FileDirProvider.HOT_REGION_FILE_CACHE,
							fileName);
					// A file already in the cache is reused without a request, so tapping the same
					// region again does not download again.
					if (!f.exists()) {
						InputStream in = connHandler.sendRequest(item
								.getAssociateContent_path());
						if (!f.exists()) {
							Helpers.writeFile(in, f.getPath());
						
						}
						//关闭资源
						if (in != null) {
							in.close();
						}
						
					}
				}else{
					// Offline, the file is assumed to be in the offline folder; its existence is
					// checked only later, in the click handler.
					f = new File(
							FileDirProvider.OFFLINE_CENTER_REGION_FILES ,fileName);
				}
				
				

				Map<String, String> adapterDataItem = new HashMap<String, String>();
				// The display name is the text before the first dot, so "Report.v2.txt" gives
				// "Report". A name with no dot makes substring throw, which the generic catch
				// below handles.
				adapterDataItem.put("name", item.getAssociateContent_name().substring(0, item.getAssociateContent_name().indexOf(".")));
				adapterDataItem.put("url", f.getPath());
				
				adapterDatas.add(adapterDataItem);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				break;
			} catch (ConnectionException e) {
				e.printStackTrace();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}

		// The result is carried in adapterDatas, not in the return value.
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		//选择
		
		final String[] dialogListItems = new String[adapterDatas.size()];
		for (int i = 0; i < adapterDatas.size(); i++) {
			dialogListItems[i] = adapterDatas.get(i).get("name").toString();
		}

		new AlertDialog.Builder(context)
				.setTitle(R.string.pleaseSelect)
				.setItems(dialogListItems,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									final int which) {
								//保存action
								Helpers.showProgress();
								// Action 1005 records the chosen region and attachment, with
								// product, plate and volume taken from Global.
								Action action = new Action();
								action.setActionId("1005");
								action.setProductId(Global.productId + "");
								action.setProduct(Global.productName);
								action.setRegionId(hotRegionId);
								action.setRegion(dialogListItems[which]);
								action.setPlate(Global.plateName);
								action.setPlateId(Global.plateId+"");
								action.setVolumeId(Global.volumeId+"");
								action.setVolume(Global.volumeName);
								
								ActionHandler.getInstance().save(action);
								// The file is read off the UI thread; every path below closes the
								// progress shown above.
								new Thread(){
									@Override
									public void run() {
										File f = new File(adapterDatas.get(which)
												.get("url").toString());
										if (!f.exists()) {
											Helpers.closeProgress();
											// This thread has no looper of its own, so one is
											// prepared to show the Toast; loop() then keeps the
											// thread running.
											Looper.prepare();
											Toast.makeText(context,
													R.string.fileNotExist, 200)
													.show();
											Looper.loop();
											
										} else {
											try {
												InputStream in = new FileInputStream(
														f);
												String content = Helpers
														.readFile(in);
												Intent intent = new Intent(
														context,
														ContentActivity.class);
												intent.putExtra("content",
														content);
												// A random UUID gives each opening its own id;
												// "textHot" marks content that came from a hot
												// region.
												intent.putExtra("id", UUID.randomUUID().toString());
												intent.putExtra("paperName", paperName);
												intent.putExtra("title", adapterDatas.get(which).get("name").toString());
												intent.putExtra("url", url);
												intent.putExtra("textHot", "yes");
												context.startActivity(intent);
												
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}finally{
												// Runs whether reading succeeds or fails.
												Helpers.closeProgress();
											}
										}
									}
								}.start();
							}
						}).create().show();
	}
}
