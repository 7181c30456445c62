/*
 * Lists the papers already downloaded and lets the user open a paper's downloaded volumes or
 * delete the paper. doInBackground takes a context, a Handler, the list view and a container from
 * its arguments and queries the downloaded papers. onPostExecute binds them to an adapter and
 * installs the listeners. A click runs LoadDownvolumeTask, which stacks a DownloadExtListView over
 * the paper list. A long click offers deletion, which on a worker thread removes the files, the
 * database rows, the cached entries and the adapter item. The handler gets 1 when loading starts
 * and -1 when it ends.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.DownloadCenterActivity;
import com.lz.activity.changzhi.app.entry.adapter.DownProductAdapter;
import com.lz.activity.changzhi.app.entry.handler.DownloadHandler;
import com.lz.activity.changzhi.app.entry.widget.DownloadExtListView;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Download;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class LoadDownloadedPaperTask extends
		AsyncTask<Object, Integer, Object> {
	/**
	 * Its pool holds the "downloads" list that is pruned when a paper is deleted.
	 */
	private CacheManager cacheManager;
	private Context context;
	private Handler handler;
	private ListView paperListView;
	private FrameLayout container;

	public LoadDownloadedPaperTask() {
		cacheManager = (CacheManager) InstanceFactory.getInstance()
				.getInstance(DefaultCacheManager.class);
	}

	@Override
	protected Object doInBackground(Object... objs) {
		context = (Context) objs[0];
		handler = (Handler) objs[1];
		paperListView = (ListView) objs[2];
		container = (FrameLayout) objs[3];
		List<Paper> downPapers = DownloadHandler.getInstance()
				.queryDownloadedPaper();
		return downPapers;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		final DownProductAdapter adapter = new DownProductAdapter(context,
				(List<Paper>) result, paperListView);

		paperListView.setAdapter(adapter);
		// -1 is the message this class sends whenever loading has finished.
		handler.sendEmptyMessage(-1);
		// 点击Item 展示当前下载的volumel
		// 长按可以删除对应的已下载
		paperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Paper downPaper = (Paper) adapter.getItem(position);
				Object[] objs = { downPaper };
				new LoadDownvolumeTask().execute(objs);
			}
		});

		paperListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				final Paper downPaper = (Paper) adapter.getItem(position);

				final String[] items = { "删除", "取消" };
				new AlertDialog.Builder(context)
						.setTitle(R.string.pleaseSelect)
						.setItems(items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 根据用户选择的下载操作
								if (items[which].equals("删除")) {
									final ProgressDialog progress = Helpers
											.showProgressDialog(context,
													R.string.tip,
													R.string.deleting);
									new Thread() {
										@Override
										public void run() {
											// The paper's files live under
											// DOWNLOAD_CENTER/paperId, and the whole folder is
											// removed.
											File f = new File(
													FileDirProvider.DOWNLOAD_CENTER
															+ "/"
															+ downPaper
																	.getId());
											Helpers.deleteDir(f);

											Download d = new Download();
											d.setPaperId(downPaper.getId());
											// 删除该Paper对应的所有volumel信息
											DownloadHandler.getInstance()
													.deleteVolumels(d);
											List<Download> downloads = (List<Download>) cacheManager.getCachePool().get("downloads");
											if (downloads != null) {
												// Entries are removed through the iterator so the
												// cached list can shrink during the loop without a
												// ConcurrentModificationException.
												Iterator<Download> iterator = downloads.iterator();
												while (iterator.hasNext()) {
													Download p = (Download) iterator.next();
													if (p.getPaperId() == d.getPaperId()) {
														iterator.remove();
													}
												}
											}
											// After the adapter drops the paper, message 4 goes to
											// the activity's handler; context must be a
											// DownloadCenterActivity for this cast to succeed.
											adapter.removeProduct(downPaper
													.getId());

											((DownloadCenterActivity) context)
													.getHandler()
													.sendEmptyMessage(4);

											// A Looper is prepared so this worker thread can
											// cancel the dialog. The looper is quit first, so
											// Looper.loop returns and the thread ends.
											Looper.prepare();
											progress.cancel();
											Looper.myLooper().quit();
											Looper.loop();
										};
									}.start();
								}
							}
						}).create().show();

				return true;
			}
		});
	}

	/**
	 * 加载当前产品已下载的volumel列表
	 */
	class LoadDownvolumeTask extends
			AsyncTask<Object, Integer, Object> {

		private ListView volumeList;
		private Paper downPaper;

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... objs) {
			// 发送显示加载进度的消息
			handler.sendEmptyMessage(1);
			downPaper = (Paper) objs[0];
			List<Download> downvolumes = DownloadHandler.getInstance()
					.queryDownloadVolumels(downPaper);
			return downvolumes;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// 发送去掉加载进度的消息
			handler.sendEmptyMessage(-1);
			// 在FrameLayout中创建对应的Listview
			// 添加到页面
			DownloadExtListView child = new DownloadExtListView(
					context, container, downPaper, (List<Download>) result);
			// The volume list is added on top and the container's first child is hidden, so the
			// paper list stays in the container beneath it.
			container.addView(child);
			container.getChildAt(0).setVisibility(View.GONE);
		}

	}

}
