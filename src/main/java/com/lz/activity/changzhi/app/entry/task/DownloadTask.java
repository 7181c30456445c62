/*
 * Turns the volumes the user has picked into queued download records, then fetches and unpacks
 * each one while reporting progress. doInBackground moves the selected entries into the shared
 * queue and hands off to executeDownloadQueue, which works through the items one at a time. For
 * each item it fetches a plate XML, parses it, downloads and extracts each plate archive (and
 * region files for a full download), and then marks the record as done or failed. Pause and stop
 * flags, the queue, a blocking flag and the per-volume delegate map are static, so every running
 * task shares them.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lz.activity.changzhi.app.entry.DownloadCenterActivity;
import com.lz.activity.changzhi.app.entry.factory.ParseFactory;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.handler.DownloadHandler;
import com.lz.activity.changzhi.app.entry.handler.PaperHandler;
import com.lz.activity.changzhi.app.entry.widget.ExtChildListView;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Download;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.Plate;
import com.lz.activity.changzhi.core.db.bean.Volumel;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadTask extends AsyncTask<Object, Integer, Object> {

	/**
	 * Static pause and stop flags shared by every running task; the read loops below poll them
	 * between reads.
	 */
	private static boolean isPaused = false;
	private static boolean isStop = false;
	/**
	 * Last percentage computed while paused, kept for readers outside this class.
	 */
	public static int progress = 0;
	/**
	 * Shared queue of pending items, each a map with paperId, volumelId and volumelName;
	 * executeDownloadQueue removes entries as it finishes or fails them.
	 */
	public static List<Map<String, String>> downloadingQueue = new ArrayList<Map<String, String>>();
	/**
	 * Set while one task is working through the queue, so a second task sleeps until the first one
	 * finishes.
	 */
	private static boolean isBlock = false;
	/**
	 * Progress listeners keyed by "paperId_volumelId", for example "12_345"; a volume with no
	 * entry still downloads but reports nothing.
	 */
	public static Map<String, DownloadDelegate> progresses = new HashMap<String, DownloadDelegate>();

	private Context context;
	/**
	 * True only when the action parameter is "1"; it selects the ".down" plate archives, the total
	 * size as the divisor and the extra region-file downloads.
	 */
	private boolean fullDownload = false;
	/**
	 * The volume currently being fetched; onProgressUpdate uses it to find the delegate, and the
	 * failure path copies it.
	 */
	private Download downloading = null;
	private boolean isFinished = false;
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	private DownloadDelegate delegate = null;
	private ActionHandler actionHandler = ActionHandler.getInstance();
	private String actionType;

	/**
	 * Every call in this class, including onProgressUpdate, is made directly from the worker
	 * thread, so implementations receive these callbacks off the UI thread.
	 */
	public static interface DownloadDelegate {

		/**
		 * 下载百分比更新接口
		 * @param progress 百分比
		 */
		public void onProgressUpdate(int progress);

		/**
		 * 下载百分比暂停接口
		 * @param progress 百分比
		 */
		public void onProgressPause(int progress);

		/**
		 * 下载失败回调
		 */
		public void onDownloadFailure();
	}

	
	@Override
	protected Object doInBackground(Object... params) {
		// The caller passes the context first and an action code second; the code is stored on
		// each Download and decides fullDownload.
		this.context = (Context) params[0];
		actionType = params[1].toString();
		if (actionType.equals("1")) {
			fullDownload = !fullDownload;
		}
		List<Download> downloads = (List<Download>) cacheManager.getCachePool()
				.get("downloads");
		if (downloads == null) {
			downloads = new ArrayList<Download>();
		}
		int i = 0;
		// Index i always stays 0, because the decrement and the increment cancel out, so each pass
		// takes the head of the selection and removes it until the selection is empty.
		while (ExtChildListView.collect.size() > 0) {
			Map<String, String> item = ExtChildListView.collect.get(i);
			String paperId = (String) item.get("paperId").toString();
			String volumelId = (String) item.get("volumelId").toString();
			String volumelName = (String) item.get("volumelName").toString();
			Download d = new Download();
			d.setPaperId(Integer.parseInt(paperId));
			d.setVolumelId(Integer.parseInt(volumelId));
			d.setVolumelName(volumelName);
			// Status moves through the values set in this class: 0 when queued, 1 when started, 2
			// when completed and 3 when failed.
			d.setStatus(0);
			d.setAction(Integer.parseInt(actionType));
			
			DownloadHandler.getInstance().add(d);
			downloads.add(d);
			downloadingQueue.add(item);

			ExtChildListView.collect.remove(item);
			i--;
			i++;
		}
		// Writes the in-memory list back into the cache pool so that other readers of "downloads"
		// see the new records.
		cacheManager.getCachePool().put("downloads", downloads);
		// Processes the whole static queue, including any items that other tasks have left in it.
		executeDownloadQueue(downloadingQueue);
		return null;
	}

	private void executeDownloadQueue(
			List<Map<String, String>> collect) {
		// Polls every 500 ms until another task clears isBlock, and only then claims the queue.
		while (isBlock) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isBlock = true;

		// The size is read again on every pass, so items that another task appends while this loop
		// is running are also handled here.
		for (int i = 0; i < collect.size(); i++) {

			Logger.debug("collection size :" + collect.size() + ", position : " + i);
			try {
				Map<String, String> item = collect.get(i);
				Logger.debug("update item status 1: "
						+ item.get("volumelName"));
				final String paperId = item.get("paperId").toString();
				Paper paper = new Paper();
				paper.setId(Integer.parseInt(paperId));
				paper = PaperHandler.getInstance().query(paper);

				final Volumel v = new Volumel();
				v.setId(Integer.parseInt(item.get("volumelId").toString()));

				// Records a download action with id "1000" for the paper and volume before any
				// network work starts.
				Action downloadAction = new Action();
				downloadAction.setActionId("1000");
				downloadAction.setProductId(paperId);
				downloadAction.setProduct(paper.getName());
				downloadAction.setVolumeId(new StringBuilder().append(v.getId()).toString());
				downloadAction.setVolume(item.get("volumelName").toString());
				actionHandler.save(downloadAction);

				downloading = new Download();
				downloading.setPaperId(Integer.parseInt(paperId));
				downloading.setVolumelId(v.getId());
				downloading.setVolumelName(item.get("volumelName").toString());
				downloading.setStatus(1);
				downloading.setAction(Integer.parseInt(actionType));
				DownloadHandler.getInstance().update(downloading);

				// The plate XML is saved under DOWNLOAD_CENTER/paperId/volumelId.xml, so each new
				// download replaces the earlier one.
				String etcPath = FileDirProvider.DOWNLOAD_CENTER + "/" + paperId + "/" + v.getId() + ".xml";
				File f = new File(etcPath);

				List<String> param = new ArrayList<String>();
				param.add(item.get("paperId").toString());
				param.add(new StringBuilder().append(v.getId()).toString());
				// Passing -1 as the length makes downloadFile skip progress counting, because the
				// XML size is unknown.
				downloadFile(
						context,
						(AppNet.getLinkedNet() + Helpers
								.combinaStr(
										"/wendao/nav/searchPlateAction.action?productId=#&volumelId=#",
										param)), f, -1, -1);

				// The parsed map supplies the plates, the region file URLs, the total size
				// (ttSize), the plate-only size (fSize) and the region archive source (regionSrc).
				Map<String, Object> data = ParseFactory.getInstance()
						.parsePlateIS(new FileInputStream(f));
				List<Plate> plates = (List<Plate>) data.get("listPlates");
				List<String> regionFilesPath = (List<String>) data
						.get("listRegionFiles");

				long totalSize = Long
						.parseLong(data.get("ttSize").toString());

				long fileSize = Long.parseLong(data.get("fSize").toString());

				long downloadedSize = 0;
				// The region archive is extracted into OFFLINE_CENTER before any plate is fetched.
				Helpers.unZipRegionFile(data.get("regionSrc").toString(), FileDirProvider.OFFLINE_CENTER);

				for (final Plate p : plates) {

					if (isStop) {
						Logger.debug("中断下载");
						break;
					}
					
					// downloadedSize carries over from plate to plate, so the percentage is
					// cumulative over the volume rather than per archive.
					if(!fullDownload) {
						String destPath = FileDirProvider.DOWNLOAD_CENTER + "/" + paperId + "/" + v.getId() + "/" + p.getId();
						downloadedSize = unZipFile(context,p.getPath(),destPath,fileSize,downloadedSize);
					} else {
						String destPath = FileDirProvider.DOWNLOAD_CENTER + "/" + paperId + "/" + v.getId() + "/" + p.getId();
						downloadedSize = unZipFile(context, p.getPath() + ".down", destPath, totalSize, downloadedSize);
					}
				}

				// Region files are fetched only for a full download, and they keep counting
				// against totalSize.
				final String destPath = FileDirProvider.OFFLINE_CENTER_REGION_FILES;
				if (fullDownload && regionFilesPath != null) {
					for (String path : regionFilesPath) {
						if (isStop) {
							Logger.debug("中断下载");
							break;
						}

						downloadedSize = downloadFile(context, path, new File(destPath + "/"
								+ Helpers.getFileNameFromUrl(path)), totalSize,
								downloadedSize);
					}
				}

				// Reports 100 even when a stop ended the loops early.
				onProgressUpdate(new Integer[]{100});

				// Removing the finished item shifts the list down, so i is stepped back to read
				// the same index again.
				if (collect.remove(item)) {
					i--;
				}
				// A stop request is consumed here by resetting the flag, and the record is left at
				// status 1 instead of 2.
				if (isStop) {
					isStop = !isStop;
					Logger.debug("中断下载");
				} else {
					downloading.setStatus(2);
					DownloadHandler.getInstance().update(downloading);
					
					if(paper != null) {
						
						// A DownloadCenterActivity receives message 3 carrying the paper and the
						// volume name; any other activity gets a toast instead.
						Activity activity = (Activity) context;
						
						if(activity instanceof DownloadCenterActivity) {
							Handler handler = ((DownloadCenterActivity)activity).getHandler();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							msg.obj = paper;
							msg.getData().putString("volumelName", downloading.getVolumelName());
							handler.sendMessage(msg);
							
						} else {
							final Paper tmpPaper = paper;
							// The toast runs on a new thread that has its own Looper, because this
							// code runs off the UI thread.
							new Thread() {
								
								@Override
								public void run() {
									Looper.prepare();
									Toast.makeText(activity, "《" + tmpPaper.getName() + "》," + downloading.getVolumelName() + " 下载完成。", 200).show();
									Looper.loop();
								}
							}.start();
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure clears the stop flag and drops the item by its index; the volume is
				// then marked failed on a separate thread.
				isStop = false;
				if (collect.remove(i) != null) {
					i--;
				}
				if (downloading == null) {
					continue;
				}
				// A snapshot is taken because the field downloading is replaced by the next item
				// before the failure thread runs.
				final Download tmp = new Download();

				tmp.setPaperId(downloading.getPaperId());

				tmp.setVolumelId(downloading.getVolumelId());

				tmp.setVolumelName(downloading.getVolumelName());

				Logger.debug("volumel name : " + tmp.getVolumelName());

				tmp.setStatus(downloading.getStatus());

				tmp.setAction(downloading.getAction());

				tmp.setDateCreation(downloading.getDateCreation());

				new Thread() {

					public void run() {
						// Status 3 is stored, the listener for "paperId_volumelId" is told about
						// the failure, and a network-error toast is shown on a thread with its own
						// Looper.
						tmp.setStatus(3);

						DownloadHandler.getInstance().update(tmp);

						Paper p = new Paper();
						p.setId(tmp.getPaperId());
						p = PaperHandler.getInstance().query(p);
						delegate = DownloadTask.progresses.get(tmp
								.getPaperId() + "_" + tmp.getVolumelId());

						if (delegate != null) {
							delegate.onDownloadFailure();
						}

						Looper.prepare();
						Toast.makeText(context,
								"下载《" + p.getName() + "》，"
										+ tmp.getVolumelName() + "失败，请检查您的网络！",
								200).show();
						Looper.loop();
					}
				}.start();

			}
		}

		// Frees the queue so that any task waiting at the top can proceed.
		isBlock = false;
		Logger.debug("is block :" + isBlock);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Resolves the delegate from the current volume's key on each call and forwards only the
		// first value.
		if (downloading != null) {
			delegate = DownloadTask.progresses.get(downloading
					.getPaperId() + "_" + downloading.getVolumelId());

			if (delegate != null) {
				Logger.debug("execute update progress :" + values[0]);
				delegate.onProgressUpdate(values[0]);
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	/**
	 * Streams the URL into saveFile and returns downloadedSize plus the bytes read, for example
	 * 500 + 100 = 600 and 60% when totalLength is 1000. A 404 response throws, which sends the
	 * caller to its failure path.
	 */
	private long downloadFile(Context context, String downloadUrl,
			File saveFile, long totalLength, long downloadedSize)
			throws IOException, Exception {
		Helpers.createNewFile(saveFile);
		long totalSize = downloadedSize;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		URL url = new URL(downloadUrl);
		httpConnection = (HttpURLConnection) url.openConnection();
		httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
		httpConnection.setConnectTimeout(10000 /* milliseconds */);
		httpConnection.setReadTimeout(20000);

		if (httpConnection.getResponseCode() == 404) {
			throw new RuntimeException("Response404");

		}

		is = httpConnection.getInputStream();
		fos = new FileOutputStream(saveFile, false);

		byte[] buffer = new byte[4096];
		int readsize = 0;
		int progress = 0;
		int value;
		// Stops early when the shared stop flag is set; the bytes already written stay in the
		// file.
		while (!isFinished && !isStop) {

			if (isPaused) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// While paused, it sleeps without reading and reports the frozen percentage to
				// onProgressPause.
				value = (int) (100 * totalSize / totalLength);
				progress = value;
				DownloadTask.progress = progress;
				Logger.debug(progress + " ,下载暂停。。。");
				if (delegate != null) {
					delegate.onProgressPause(progress);
				}
			} else {
				if ((readsize = is.read(buffer)) == -1) {
					break;
				}
				fos.write(buffer, 0, readsize);
				// With totalLength at -1 the byte count is not added, so the return value equals
				// the downloadedSize that was passed in.
				if (totalLength != -1) {
					totalSize = totalSize + readsize;
					value = (int) (100 * totalSize / totalLength);
					// A report is sent only when the whole-number percentage changes, which keeps
					// the callbacks to about 100 per download.
					if (value != progress) {
						progress = value;
						Logger.debug("下载百分比为：" + progress);
						onProgressUpdate(new Integer[] { progress });
					}
				}
			}
		}

		if (is != null) {
			is.close();
		}
		if (fos != null) {
			fos.close();
		}
		if (httpConnection != null) {
			httpConnection.disconnect();
		}

		return totalSize;
	}

	/**
	 * Downloads srcPath (with ".zip" appended if needed) into a temporary file, extracts it into
	 * destPath, and deletes the temporary file. It returns downloadedSize plus the archive bytes
	 * so the caller can chain plates.
	 */
	private long unZipFile(Context context, String srcPath, String destPath,
			long totalLength, long downloadedSize) throws IOException, Exception {
		
		long totalSize = downloadedSize;
		Helpers.verifyFileType(srcPath);
		File destDir = new File(destPath);
		InputStream is = null;
		ZipInputStream zis = null;
		if(!srcPath.endsWith(".zip")) {
			srcPath += ".zip";
		}
		Logger.debug("unZip file : " + srcPath);
		HttpURLConnection httpConnection = (HttpURLConnection) new URL(srcPath).openConnection();
		httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
		httpConnection.setConnectTimeout(10000 /* milliseconds */);
		httpConnection.setReadTimeout(20000);
		int count = httpConnection.getContentLength();
		if (httpConnection.getResponseCode() == 404) {
			throw new RuntimeException("Response404");
		}
		
		is = httpConnection.getInputStream();
		byte[] buf = new byte[4096];
		
		int value;
		int progress = 0;
		// The temporary file is named after the last part of the URL inside DOWNLOAD_CENTER_TEMP.
		File tmpFile = new File(FileDirProvider.DOWNLOAD_CENTER_TEMP
				+ "/" + Helpers.getFileNameFromUrl(srcPath));
		FileOutputStream fos = new FileOutputStream(tmpFile);
		
		
		
		while (!isFinished && !isStop) {
			if (isPaused) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				value = (int) (100 * totalSize / totalLength);
				progress = value;
				DownloadTask.progress = progress;
				Logger.debug(progress + " ,下载暂停1。。。");
				if (delegate != null) {
					delegate.onProgressPause(progress);
				}
			} else {
				if ((count = is.read(buf)) == -1) {
					break;
				}
				fos.write(buf, 0, count);
				totalSize = totalSize + count;
				// Bytes are always counted here, so totalLength must be positive; for example,
				// 254096 of 1000000 gives 25.
				value = (int) (100 * totalSize / totalLength);
				if (value != progress) {
					progress = value;
					Logger.debug("下载百分比为：" + progress);
					onProgressUpdate(new Integer[] { progress });
				}
			}

			
		}
		
		if(is != null) {
			is.close();
		}
		if(fos != null) {
			fos.close();
		}
		// Extraction runs whenever the temporary file exists, including after an early stop.
		if (tmpFile.exists()) {
			is = new FileInputStream(tmpFile);
			zis = new ZipInputStream(is);
			ZipEntry ze;
			String destDirPath = destDir.getCanonicalPath() + File.separator;
			while ((ze = zis.getNextEntry()) != null) {
				String filename = ze.getName();
				File destFile = new File(destPath + "/" + filename);
				// Each entry's canonical path must stay under destPath; an entry such as "../x"
				// resolves outside it, closes the stream and throws.
				if (!destFile.getCanonicalPath().startsWith(destDirPath)) {
					zis.close();
					throw new IOException("Zip entry outside of target directory: " + filename);
				}
				Helpers.createNewFile(destFile);
				FileOutputStream out = new FileOutputStream(destFile);
				byte[] buffer = new byte[1024];
				while ((count = zis.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}

				if (out != null) {
					out.close();
				}
			}

			if(is != null) {
				is.close();
			}
			
			if(zis != null) {
				zis.close();
			}
			
		}

		if (httpConnection != null) {
			httpConnection.disconnect();
		}
		
		// The temporary archive is deleted only when the method reaches this line.
		tmpFile.delete();
		return totalSize;
	}

	public static boolean isPaused() {
		return isPaused;
	}

	/**
	 * Affects every running download, because the flag is static.
	 */
	public static void setPaused(boolean isPaused) {
		DownloadTask.isPaused = isPaused;
	}

	public static boolean isStop() {
		return isStop;
	}

	/**
	 * Setting this makes the current read loops and the plate loop exit; executeDownloadQueue then
	 * resets the flag to false.
	 */
	public static void setStop(boolean isStop) {
		DownloadTask.isStop = isStop;
	}
}
