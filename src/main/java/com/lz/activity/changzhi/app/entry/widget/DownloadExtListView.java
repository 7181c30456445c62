/*
 * Shows the volumes recorded as downloads of one paper as a page stacked inside a container
 * FrameLayout, with a header whose back button removes this page and shows the one beneath it.
 * Each Download's numeric status (0 to 3) is mapped to DownloadStatus; unfinished rows get a
 * progress bar and status text and register a DownloadTask delegate under the key
 * "paperId_volumelId", and that delegate sends text updates through the hosting
 * DownloadCenterActivity's handler with message code 2. Tapping a row queues a waiting or failed
 * volume again, toggles the task-wide pause flag for an unfinished row, or opens a finished volume
 * in OfflineDisplayActivity. A long press offers deletion, which removes the files, the database
 * record and the cached entry on a worker thread and then posts message code 5 with the row's key.
 * The view's context must be a DownloadCenterActivity because every handler call casts it.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.DownloadCenterActivity;
import com.lz.activity.changzhi.app.entry.OfflineDisplayActivity;
import com.lz.activity.changzhi.app.entry.handler.DownloadHandler;
import com.lz.activity.changzhi.app.entry.task.DownloadTask;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Download;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadExtListView extends LinearLayout {
	/**
	 * Expected to hold the previous page at index 0 and this view at index 1.
	 */
	private FrameLayout container;
	private Paper paper;
	private List<Download> data;
    /**
     * Its pool holds the "downloads" list that ExtChildListView also reads to grey out volumes
     * already downloaded.
     */
    private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
            DefaultCacheManager.class);

	/**
	 * Values come from the stored integers through downloadStatus: 0 waiting, 1 downloading, 2
	 * downloaded, 3 failure.
	 */
	enum DownloadStatus {
		/** 等待下载 */
		waiting,
		/** 下载中 */
		downloading,
		/** 下载完成 */
		downloaded,
		/** 下载失败 */
		failure
	}

	public DownloadExtListView(Context context) {
		super(context);
	}
	
	/**
	 * Builds the whole page at once, so paper and data must be set here; a null list builds
	 * nothing.
	 */
	public DownloadExtListView(Context context, FrameLayout container, Paper paper, List<Download> data) {
		super(context);
		this.container = container;
		this.paper = paper;
		this.data = data;

		init();
	}

	/**
	 * 初始化view
	 */
	private void init() {
		// A null list leaves the page blank, while an empty list still gets the header and an
		// empty scroll area.
		if (this.data != null) {
			// 初始化Gravity
			this.setGravity(Gravity.CENTER);
			this.setBackgroundColor(Color.WHITE);
			this.setOrientation(LinearLayout.VERTICAL);
			
			View topView = LayoutInflater.from(this.getContext()).inflate(R.layout.top_header, null);
			Button back = (Button) topView.findViewById(R.id.close);
			back.setVisibility(View.VISIBLE);
			
			TextView title = (TextView) topView.findViewById(R.id.title);
			
			ImageButton right = (ImageButton) topView.findViewById(R.id.gotoDownload);
	        right.setVisibility(View.GONE);
	        
	        back.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Removing child 1 and showing child 0 only works if this page was added as
	            	// the second child.
	            	container.removeViewAt(1);
	            	container.getChildAt(0).setVisibility(View.VISIBLE);
	            }
	        });
	        
	        title.setText(paper.getName());
	        
	        // The header is 9.3% of the screen height; a 1920-pixel screen gives 178 pixels.
	        this.addView(topView, LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093));
			
			ScrollView sv = new ScrollView(getContext());
			sv.setBackgroundColor(Color.WHITE);
			// Weight 1 lets the scroll view take the height left below the header.
			this.addView(sv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

			LinearLayout layout = new LinearLayout(this.getContext());
			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.VERTICAL);
			sv.addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			for (final Download d : this.data) {
				LinearLayout l = new LinearLayout(this.getContext());
				l.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				l.setOrientation(LinearLayout.VERTICAL);
				l.setPadding(10, 0, 10, 0);

				final TextView t = new TextView(this.getContext());
				t.setText(d.getVolumelName());
				t.setTextSize(25);
				t.setPadding(20, 20, 20, 20);
				t.getPaint().setFakeBoldText(true);
				l.addView(t, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				// A stored value outside 0 to 3 maps to null, which matches no branch below, so
				// that row gets no bar, no colour change and no delegate.
				DownloadStatus status = this.downloadStatus(d.getStatus());
				final TextView info = new TextView(this.getContext());
				
				if (status == DownloadStatus.waiting || status == DownloadStatus.downloading
						|| status == DownloadStatus.failure) {
					LinearLayout rl = new LinearLayout(this.getContext());
					final ProgressBar bar = new ProgressBar(this.getContext(), null, android.R.attr.progressBarStyleHorizontal);;
					bar.setPadding(5, 0, 0, 5);
					// The bar is 70% of the screen width and 10 pixels tall; a 1080-pixel-wide
					// screen gives 756 pixels.
					rl.addView(bar, (int) (Resolution.getInstance().getScreenWidth() * 0.7), 10);
					info.setPadding(0, 0, 5, 0);
					info.setGravity(Gravity.RIGHT);
					if (status == DownloadStatus.waiting) {
						
						// A waiting row counts as queued only when DownloadTask.downloadingQueue
						// holds its ids; otherwise the text invites a tap to restart.
						if (isContains(d.getPaperId(), d.getVolumelId())) {
							info.setText("等待下载");
						} else {
							info.setText("点击重新下载");
						}
					} else if (status == DownloadStatus.downloading) {
						// DownloadTask.progress is one static value shared by all rows, so every
						// row in the downloading state shows the same paused percentage.
						if (DownloadTask.progress != 0) {
							bar.setProgress(DownloadTask.progress);
							info.setText("暂停中" + " " + DownloadTask.progress + "%");
						} else {
							if (isContains(d.getPaperId(), d.getVolumelId())) {
								info.setText("等待下载");
							} else {
								info.setText("点击重新下载");
							}
						}
					} else if (status == DownloadStatus.failure) {
						info.setText("下载失败，点击重试。");
					}
					// Grey marks an unfinished row, and the click handler reads this colour to
					// choose between toggling pause and opening the volume.
					t.setTextColor(Color.GRAY);
					rl.addView(info, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					l.addView(rl, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
					// The same "paperId_volumelId" string becomes the row's tag, so paper 3,
					// volume 12 gives "3_12" in both places.
					final String key = d.getPaperId() + "_" + d.getVolumelId();
					
		    		// Each callback sets the bar directly and sends the text change through the
		    		// activity's handler as code 2, with the info TextView as obj and the text and
		    		// key in the message data.
		    		DownloadTask.DownloadDelegate delegate = new DownloadTask.DownloadDelegate() {
		    			
		    			@Override
		    			public void onProgressUpdate(int progress) {
		    				bar.setProgress(progress);
		    				DownloadCenterActivity activity = ((DownloadCenterActivity)DownloadExtListView.this.getContext());
		    				Handler handler = activity.getHandler();
		    				Message msg = handler.obtainMessage();
		    				msg.what = 2;
		    				msg.obj = info;
	    					msg.getData().putString("content", progress + "%");
	    					msg.getData().putString("key", key);
	    					handler.sendMessage(msg);
		    			}
		    			
		    			@Override
		    			public void onProgressPause(int progress) {
		    				bar.setProgress(progress);
		    				DownloadCenterActivity activity = ((DownloadCenterActivity)DownloadExtListView.this.getContext());
		    				Handler handler = activity.getHandler();
		    				Message msg = handler.obtainMessage();
		    				msg.what = 2;
		    				msg.obj = info;
	    					msg.getData().putString("content", "暂停中 " + progress + "%");
	    					msg.getData().putString("key", key);
	    					handler.sendMessage(msg);
		    			}

		    			@Override
		    			public void onDownloadFailure() {
		    				Logger.debug("on download failure.");
		    				DownloadCenterActivity activity = ((DownloadCenterActivity)DownloadExtListView.this.getContext());
		    				Handler handler = activity.getHandler();
		    				Message msg = handler.obtainMessage();
		    				msg.what = 2;
		    				msg.obj = info;
	    					msg.getData().putString("content", "下载失败，点击重试。");
	    					msg.getData().putString("key", key);
	    					handler.sendMessage(msg);
		    			}
		    		};
		    		// The task looks up this row's delegate by the same key.
		    		DownloadTask.progresses.put(key, delegate);
				} else if (status == DownloadStatus.downloaded) {
					t.setTextColor(Color.BLACK);
				}
				
				
				TextView line = new TextView(this.getContext());
				line.setBackgroundColor(Color.GRAY);
				l.addView(line, LayoutParams.MATCH_PARENT, 2);

				l.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The record is read again because its status may have changed since the
						// row was built.
						Download tmp = DownloadHandler.getInstance().query(d);
						if (tmp == null) {
							Toast.makeText(DownloadExtListView.this.getContext(), "版面文件丢失", 200).show();
						} else {
							// Status 0 queues the volume only when it is not already in the
							// downloading queue; queuing adds it to the shared selection list and
							// starts a DownloadTask on the thread-pool executor with the context
							// and the record's action.
							if (tmp.getStatus() == 0) {
								if (!isContains(d.getPaperId(), d.getVolumelId())) {
									Toast.makeText(DownloadExtListView.this.getContext(), "已加入下载队列！", 2000).show();
									info.setText("等待下载");
									Map<String, String> map = new HashMap<String, String>();
									map.put("paperId", "" + tmp.getPaperId());
									map.put("volumelId", "" + tmp.getVolumelId());
									map.put("volumelName", tmp.getVolumelName());
									ExtChildListView.collect.add(map);
									
									Object[] objs = new Object[2];
									objs[0] = DownloadExtListView.this.getContext();
									objs[1] = tmp.getAction();
						    		
						    		new DownloadTask().executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, objs);
								} else {
									Toast.makeText(DownloadExtListView.this.getContext(), "等待下载中...", 200).show();
								}
							} else if (tmp.getStatus() == 3) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("paperId", "" + tmp.getPaperId());
								map.put("volumelId", "" + tmp.getVolumelId());
								map.put("volumelName", tmp.getVolumelName());
								ExtChildListView.collect.add(map);
								Toast.makeText(DownloadExtListView.this.getContext(), "已加入下载队列！", 2000).show();
								info.setText("等待下载");
								Object[] objs = new Object[2];
								objs[0] = DownloadExtListView.this.getContext();
								objs[1] = tmp.getAction();
					    		
					    		new DownloadTask().executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, objs);
							} else {
								// Any other status falls here: a grey title flips DownloadTask's
								// shared pause flag, and a black title opens the downloaded volume
								// at plate 0.
								if (t.getPaint().getColor() == Color.GRAY) {
									if (DownloadTask.isPaused()) {
										DownloadTask.setPaused(false);
									} else {
										DownloadTask.setPaused(true);
									}
								} else {
									Intent intent = new Intent(DownloadExtListView.this.getContext(),
											OfflineDisplayActivity.class);
									intent.putExtra("paperId", "" + d.getPaperId());
									intent.putExtra("volumelId", "" + d.getVolumelId());
									intent.putExtra("plateId", "" + 0);
									intent.putExtra("action", d.getAction());
									DownloadExtListView.this.getContext().startActivity(intent);
								}
							}
							
						}
					}
				});
				l.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// The tapped label is matched by its text, so only the first entry starts
						// a deletion.
						final String[] items = { "删除", "取消" };

						new AlertDialog.Builder(DownloadExtListView.this.getContext())
								.setTitle(R.string.pleaseSelect)
								.setItems(items, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (items[which].equals("删除")) {
											final ProgressDialog progress = Helpers.showProgressDialog(DownloadExtListView.this.getContext(), R.string.tip,
							                        R.string.deleting);
											
											// Deletion runs off the UI thread while the progress
											// dialog is showing.
											new Thread() {
												public void run() {
													// The volume's XML file and its directory both sit
													// under DOWNLOAD_CENTER/paperId.
													File xmlFile = new File(FileDirProvider.DOWNLOAD_CENTER + "/" + d.getPaperId() + "/" + d.getVolumelId()
															+ ".xml");
													Helpers.deleteDir(xmlFile);
													File f = new File(FileDirProvider.DOWNLOAD_CENTER + "/" + d.getPaperId() + "/"
						    								+ d.getVolumelId());
													Helpers.deleteDir(f);
													DownloadHandler.getInstance().delete(d);
													
													// Dropping the matching cached entries lets
													// ExtChildListView offer this volume for selection
													// again.
													List<Download> downloads = (List<Download>) cacheManager
											                .getCachePool().get("downloads");
											        if (downloads != null) {
											            for (final Iterator<Download> iterator = downloads.iterator(); iterator.hasNext();) {
											                final Download p = iterator.next();
											                if (p.getPaperId() == d.getPaperId() && p.getVolumelId() == d.getVolumelId()) {
											                	iterator.remove();
											                }
											            }
											        } 
											        // Sets the task-wide stop flag, which covers any
											        // running download, not only this volume; a volume
											        // already downloaded leaves it untouched.
											        if (d.getStatus() != 2) {
											        	DownloadTask.setStop(true);
											        }
													
													// Looper.prepare lets this worker thread prepare a
													// looper before handler work; the looper is quit
													// at the end, so the thread ends.
													Looper.prepare();
													// 获取Activity的handler来发出消息
							    					DownloadCenterActivity activity = ((DownloadCenterActivity)DownloadExtListView.this.getContext());
							    					
							    					Handler handler = activity.getHandler();
							    					Message msg = handler.obtainMessage();
							    					// Code 5 with the row's key lets the activity find
							    					// the row to remove by its tag.
							    					msg.what = 5;
							    					msg.getData().putString("tag", d.getPaperId() + "_" + d.getVolumelId());
							    					handler.sendMessage(msg);
													progress.cancel();
													Looper.myLooper().quit();
												}
											}.start();
										}
									}
								}).create().show();

						// Returning true consumes the long press, so no click fires after the
						// dialog opens.
						return true;
					}
				});
				// The tag matches the key sent with the progress and delete messages.
				l.setTag(d.getPaperId() + "_" + d.getVolumelId());
				layout.addView(l, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
		}
	}

	/**
	 * 是否存在于等待下载队列.
	 * @param paperId the paper id.
	 * @param volumelId the volumel id.
	 * @return true if it exists.
	 */
	private boolean isContains(int paperId, int volumelId) {
		// Scans DownloadTask.downloadingQueue one entry at a time, comparing the ids as strings;
		// each entry needs "paperId" and "volumelId" values for the comparison to run.
		Map<String, String> item = null;
		for (int i = 0; i < DownloadTask.downloadingQueue.size(); i ++) {
			item = DownloadTask.downloadingQueue.get(i);
			
			if (item.get("paperId").toString().equals("" + paperId) &&
					item.get("volumelId").toString().equals("" + volumelId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Integers 0 to 3 map to the four states in order, and any other value gives null.
	 */
	private DownloadStatus downloadStatus(int status) {
		return status == 0 ? DownloadStatus.waiting : (status == 1 ? DownloadStatus.downloading
				: (status == 2 ? DownloadStatus.downloaded : (status == 3 ? DownloadStatus.failure : null)));
	}
}
