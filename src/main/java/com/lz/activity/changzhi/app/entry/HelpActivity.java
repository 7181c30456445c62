/*
 * Shows the help screens: the assets help2.png and help3.png become pages in a ScrollViewGroup,
 * with a ScrollPageControlView indicating the current page. The page control gets the page count,
 * draws page 0 first and is registered as the scroll callback, so it follows page changes.
 * onCreate then records in shared preferences that help has been shown. It also starts a
 * background thread that deletes the deprecated cache, download, favourite, menu cache, offline,
 * remind and temp directories, and the root entry.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.view.ScrollPageControlView;
import com.lz.activity.changzhi.app.entry.view.ScrollViewGroup;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.util.HelperPicture;
import com.lz.activity.changzhi.core.util.Helpers;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class HelpActivity extends Activity {
	private ScrollViewGroup scrollView;
	private ArrayList<Drawable> images = new ArrayList<Drawable>();
	private ScrollPageControlView scrollViewControl;

	private SharedPreferences preferences;

	private int downX;
	private int upX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);
		scrollView = (ScrollViewGroup) findViewById(R.id.helpScrollView);
		scrollViewControl = (ScrollPageControlView) findViewById(R.id.helpScrollControl);
		scrollViewControl.setActivity(this);// 分页滚动控制
		Bitmap in2 = HelperPicture.getAssertImage(this, "help2.png");
		SoftReference<Drawable> drawable2 = new SoftReference<Drawable>(new BitmapDrawable(in2));
		// get() is called at once and the drawable goes into images, a list of strong references,
		// so it stays reachable for the activity's lifetime.
		images.add(drawable2.get());
		Bitmap in3 = HelperPicture.getAssertImage(this, "help3.png");
		SoftReference<Drawable> drawable3 = new SoftReference<Drawable>(new BitmapDrawable(in3));
		images.add(drawable3.get());

		for (Drawable imageRes : images) {
			ImageView image = new ImageView(this);
			image.setBackgroundDrawable(imageRes);
			scrollView.addView(image);
		}
		// The count equals the number of pages just added, two here.
		scrollViewControl.setCount(scrollView.getChildCount());
		scrollViewControl.generatePageControl(0);
		scrollView.setScrollToScreenCallback(scrollViewControl);
		// The preferences file name is read from the app_preference system property.
		preferences = getSharedPreferences(
				System.getProperty("app_preference"), MODE_PRIVATE);

		SharedPreferences.Editor edit = preferences.edit();
		// help=yes marks the guide as already shown.
		edit.putString("help", "yes");
		edit.commit();

		// 删除废弃的缓存目录
		new Thread() {
			// Deletion runs on its own thread, so the file-system work stays off the UI thread.
			// ROOT is removed with deleteFile rather than deleteDir.
			@Override
			public void run() {
				// 缓存
				Helpers.deleteDir(new File(FileDirProvider.DeprecatedCache));
				// 下载
				Helpers.deleteDir(new File(FileDirProvider.DeprecatedDownload));
				// 收藏
				Helpers.deleteDir(new File(FileDirProvider.DeprecatedFavourite));
				// 目录缓存
				Helpers.deleteDir(new File(FileDirProvider.DeprecatedMenuCache));
				// 离线
				Helpers.deleteDir(new File(FileDirProvider.DeprecatedOffline));
				// 提醒
				Helpers.deleteDir(new File(FileDirProvider.DeprecatedRemind));
				// 临时
				Helpers.deleteDir(new File(FileDirProvider.DeprecatedTmp));
				// 根目录
				Helpers.deleteFile(new File(FileDirProvider.ROOT));
			}
		}.start();
	}
}
