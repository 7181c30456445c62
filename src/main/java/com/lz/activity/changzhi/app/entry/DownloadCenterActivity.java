/*
 * Download center screen that puts the download_center layout into a FrameLayout and fills its
 * list with LoadDownloadedPaperTask. The add button overlays a downpanel view filled by
 * LoadAllVolumelTask, and closing that panel reloads the list. Background tasks receive the
 * handler, either in their argument arrays or through getHandler, and post messages coded by
 * "what". The codes are 1/-1 to show or hide the progress dialog, 2 for per-item progress text, 3
 * for a completion toast, 4 to refresh the list, and 5 to remove a tagged view. The handler also
 * changes static state in DownloadTask: its progresses map and downloadingQueue.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.adapter.DownProductAdapter;
import com.lz.activity.changzhi.app.entry.task.DownloadTask;
import com.lz.activity.changzhi.app.entry.task.LoadAllVolumelTask;
import com.lz.activity.changzhi.app.entry.task.LoadDownloadedPaperTask;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Resolution;
import com.lz.activity.changzhi.core.util.ToastTools;

public class DownloadCenterActivity extends Activity{
	private Context context;
	private FrameLayout container;
	private ListView paperListView;
	private Button backBtn;
	private ImageButton addBtn;
	private ProgressDialog mProgressDialog;
	private View allVolumelView;
	
	public Handler getHandler() {
		return handler;
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://显示屏蔽层
				// A hidden dialog is shown again. In every other case Helpers.showProgressDialog
				// builds a new one.
				if (mProgressDialog != null && !mProgressDialog.isShowing()){
					mProgressDialog.show();
				}else {
					mProgressDialog = Helpers.showProgressDialog(context, R.string.tip, R.string.loading);
				}
				break;
			case -1://关闭屏蔽层
				if (mProgressDialog!=null && mProgressDialog.isShowing()) mProgressDialog.cancel();
				break;
			case 2://跟新进度条
				// msg.obj must be the row's progress TextView. The data bundle carries the text
				// under "content" and the progress entry's key under "key".
				TextView tv = (TextView)msg.obj;//获取要更新进度的TextView
				String content = msg.getData().getString("content");
				tv.setText(content);
				// Completion is detected only by the exact text "100%". The row's title then turns
				// black, the progress area is hidden, and the key is removed from
				// DownloadTask.progresses.
				if (content.equals("100%")) {
					// Assumes the TextView's grandparent is a LinearLayout whose first child is
					// the title TextView.
					LinearLayout layout = (LinearLayout)tv.getParent().getParent();
					((TextView)layout.getChildAt(0)).setTextColor(Color.BLACK);
					((View)tv.getParent()).setVisibility(View.GONE);
					DownloadTask.progresses.remove(msg.getData().getString("key"));
				}
				break;
			case 3://下载完成提示
				Paper p = (Paper)msg.obj;
				String volumelName = msg.getData().getString("volumelName");
				Toast.makeText(context, "《"+p.getName()+"》，"+volumelName+ " 下载完成！", 200).show();
				break;
			case 4://更新下载的期数个数
				if(paperListView != null){
					((DownProductAdapter)paperListView.getAdapter()).notifyDataSetChanged();// 通知适配器刷新数据列表
					// Once the adapter holds no items, the static download queue is emptied as
					// well.
					if(((DownProductAdapter)paperListView.getAdapter()).getCount()<=0){
						DownloadTask.downloadingQueue.clear();
					}
				}
				break;
			case 5://删除
				// Walks a fixed path: child 1 of the frame (the downpanel overlay, since child 0
				// is the download_center view), then its child 1, then that view's child 0. The
				// view whose tag matches "tag" is removed from there, so this message only works
				// while the panel is open.
				ViewGroup container = (ViewGroup)DownloadCenterActivity.this.container.getChildAt(1);
				ViewGroup linearParent = (ViewGroup)container.getChildAt(1);
				ViewGroup linearChild = (ViewGroup)linearParent.getChildAt(0);
				String tag = msg.getData().getString("tag");
				View vv = linearChild.findViewWithTag(tag);
				linearChild.removeView(vv);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_container);
		context=this;
		container = (FrameLayout)findViewById(R.id.welcomeFrame);//welcomeFrame布局中添加download_center布局容器
		View dcView= View.inflate(context, R.layout.download_center, null);
		container.addView(dcView);
		
		//标题部分处理模块
		RelativeLayout dcTop = (RelativeLayout)dcView.findViewById(R.id.dcTopLayout);
		dcTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight()*0.093)));
		backBtn = (Button)dcView.findViewById(R.id.dcBackbtn);
		backBtn.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		addBtn = (ImageButton)dcView.findViewById(R.id.dcAddBtn);
		addBtn.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Without a network connection only a toast is shown and no panel is
						// opened.
						if (!Helpers.isWireStateNoTip(context)) {
							ToastTools.showToast(context, R.string.nonet);
							return;
						}
						showProgress();
						allVolumelView = View.inflate(context, R.layout.downpanel, null);
						LinearLayout downpanelTitleLayout = (LinearLayout)allVolumelView.findViewById(R.id.downpanelTitleLayout);
						downpanelTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight()*0.093)));
						container.addView(allVolumelView);
						// Hiding child 0, the download_center view, leaves only the overlay panel
						// visible.
						container.getChildAt(0).setVisibility(View.GONE);
						Button closeBtn =(Button)allVolumelView.findViewById(R.id.close);
						closeBtn.setVisibility(View.VISIBLE);
						closeBtn.setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										container.getChildAt(0).setVisibility(View.VISIBLE);
										container.removeView(allVolumelView);
										// Reloading lets papers downloaded from the panel appear
										// in the list after it closes.
										Object[] objs=new Object[]{context, handler, paperListView, container};
										new LoadDownloadedPaperTask().execute(objs);
									}
								});
						// LoadAllVolumelTask gets the context and the panel view, with the last
						// two slots left null.
						Object[] objs=new Object[]{context, allVolumelView, null, null};
						new LoadAllVolumelTask().execute(objs);
					}
				});
		//期刊列表显示区
		paperListView = (ListView)dcView.findViewById(R.id.dcPaperList);
		// Argument order is context, handler, list, frame, and the same order is used when the
		// panel closes.
		Object[] objs=new Object[]{context, handler, paperListView, container};
		new LoadDownloadedPaperTask().execute(objs);
	}
	
	//显示屏蔽层
	public void showProgress() {
		// Going through the handler lets showProgress and closeProgress be called from other
		// threads. The handler was created with the activity on the main thread, so the dialog is
		// touched only there.
		Message msg = handler.obtainMessage();
    	msg.what = 1;
    	handler.sendMessage(msg);
	}
	
	//关闭屏蔽层
	public void closeProgress() {
		Message msg = handler.obtainMessage();
    	msg.what = -1;
    	handler.sendMessage(msg);
	}
}
