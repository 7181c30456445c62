/*
 * Lists volumes in the download queue with their status text and progress. getView builds a key
 * for each row from the paper id, an underscore and the volume id, and reads the last saved
 * percentage for that key. For rows not yet finished, it registers a delegate in
 * DownloadTask.progresses under the same key. When the download reports progress, the delegate
 * updates the bound row, saves the value in volumeProgress and calls notifyDataSetChanged. The
 * next rebind then shows the saved figure.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.task.DownloadTask;
import com.lz.activity.changzhi.core.db.bean.Download;
import com.lz.activity.changzhi.core.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownVolumeAdapter extends BaseAdapter {
	
	List<Download> volumeList;
	LayoutInflater inflater;
	private ViewHolder viewHolder;
	Context context;    
    /**
     * The last progress reported for each volume, keyed "paperId_volumeId".
     */
    private final Map<String, Integer> volumeProgress = new HashMap<String, Integer>();

	public List<Download> getProductList() {
		return volumeList;
	}

	public void setProductList(List<Download> volumeList) {
		this.volumeList = volumeList;
	}

	/**
	 * The list is held as given and must be non-null, since getCount and getView read it directly.
	 */
	public DownVolumeAdapter(Context context, List volumeList) {
		this.context = context;
		this.volumeList = volumeList;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return volumeList.size();
	}

	public Object getItem(int position) {
		return volumeList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.volumebrowser_item, null);
			viewHolder.volume_name = (TextView) convertView
					.findViewById(R.id.volume_name);
			viewHolder.progress_bar = (ProgressBar) convertView
					.findViewById(R.id.down_progress);
			viewHolder.progress_info = (TextView) convertView
					.findViewById(R.id.progress_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Download downVolume = volumeList.get(position);
		String VolumeName = downVolume.getVolumelName();
		int downStatus = downVolume.getStatus();
		// Paper 3 and volume 15 give "3_15". The same key links this row, its saved progress and
		// the delegate that DownloadTask calls.
		final String key = downVolume.getPaperId() + "_" + downVolume.getVolumelId();
		Integer savedProgress = volumeProgress.get(key);
		// A volume with no saved progress starts at 0.
		int rowProgress = savedProgress == null ? 0 : savedProgress;
		final ViewHolder holder = viewHolder;
		viewHolder.volume_name.setText(VolumeName);
		Logger.debug("down status : " + downStatus);
		// 0: waiting, 1: downloading, 2: finished
		switch (downStatus) {
		// Status values other than 0, 1 and 2 match no case, so visibility and text stay as the
		// recycled view had them.
		case 0:
			viewHolder.progress_bar.setVisibility(View.VISIBLE);
			viewHolder.progress_info.setVisibility(View.VISIBLE);
			viewHolder.progress_info.setText("等待下载");
			break;
		case 1:
			viewHolder.progress_bar.setVisibility(View.VISIBLE);
			viewHolder.progress_info.setVisibility(View.VISIBLE);
			viewHolder.progress_info.setText(rowProgress + "%");
			break;
		case 2:
			viewHolder.progress_bar.setVisibility(View.GONE);
			viewHolder.progress_info.setVisibility(View.GONE);
			viewHolder.progress_info.setText("已完成");
			break;
		}
		// For waiting or downloading rows, a saved percentage overrides the status text. For
		// example, status 0 with a saved 40 shows "40%". A saved 100 shows the finished text even
		// before the status becomes 2.
		if (downStatus!=2) {
			// 如果progress不为0,说明之前下载过，重新进入下载列表需要显示进度
			if(rowProgress!=0){
				viewHolder.progress_info.setText(rowProgress + "%");
			}
			if (rowProgress == 100) {
				viewHolder.progress_info.setText("已完成");
			}
			// The delegate captures the holder bound for this row.
			DownloadTask.DownloadDelegate delegate = new DownloadTask.DownloadDelegate() {
				public void onProgressUpdate(int value) {
					Logger.debug("delegate on progress update :" + value);
					holder.progress_bar.setProgress(value);
					volumeProgress.put(key, value);
					holder.progress_info.setText(value + "%");
					holder.progress_info.postInvalidate();
					Logger.debug("viewHolder.progress_info"
							+ holder.progress_info.getText());
					// Rebinding rereads volumeProgress, so the text stays right after rows are
					// recycled.
					DownVolumeAdapter.this.notifyDataSetChanged();
				}

				// Pause and failure events are received but change nothing in the row.
				@Override
				public void onProgressPause(int progress) {

				}

				@Override
				public void onDownloadFailure() {

				}
			};
			// Putting under the same key replaces any earlier delegate, so updates reach the
			// holder bound most recently for this volume. Finished rows register no delegate.
			DownloadTask.progresses.put(key, delegate);
		}
		return convertView;
	}

	public final class ViewHolder {
		TextView volume_name;
		ProgressBar progress_bar;
		TextView progress_info;
	}

}
