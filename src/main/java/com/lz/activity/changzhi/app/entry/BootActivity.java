/*
 * Boot screen that saves the screen size in Resolution, sets up the boot image and progress bar,
 * and then either starts BootTask at once or first asks the user to accept an agreement. A stored
 * "accept" value of "yes" skips the agreement. Accepting it saves that value and asks about a
 * desktop shortcut, and either answer starts BootTask with the same argument array. Dialogs are
 * shown through MyDialogFragment, which maps one to three buttons onto AlertDialog slots. The
 * handler takes a Bitmap from a message and scales bootImage to the screen width.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.task.BootTask;
import com.lz.activity.changzhi.app.entry.widget.BootBar;
import com.lz.activity.changzhi.component.module.ModuleManager;
import com.lz.activity.changzhi.component.module.os.SystemModule;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Resolution;

public class BootActivity extends FragmentActivity {
	private Context context;
	private LinearLayout layout;
	private ImageView bootImage;
	private Bitmap bitmap;
	private BootBar bootBar;
	private ModuleManager moduleManager;
	private SystemModule systemModule;
	private SharedPreferences preferences;
	
	public static boolean detected = false;			// 设备是否检测过
	private static final int CWJ_HEAP_SIZE = 8 * 1024 * 1024;

	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive before onCreate has set the view and context are dropped.
			if(bootImage == null || context == null){
				return;
			}
			Bitmap temp = (Bitmap) msg.obj;
			if(temp != null){
				int w = temp.getWidth();
				int h = temp.getHeight();
				int sw = context.getResources().getDisplayMetrics().widthPixels;
				// Height keeps the bitmap's aspect ratio at full screen width: a 720x480 bitmap on
				// a 1080-pixel-wide screen gives 1080*480/720 = 720. Multiplying before dividing
				// avoids losing precision to integer division.
				int wwh = sw * h / w;
				bootImage.setLayoutParams(new LinearLayout.LayoutParams(sw, wwh));
				bootImage.setImageBitmap(temp);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dialogs are not restored: their listeners belong to the old activity, and
		// onCreate shows the dialog that is still due again.
		super.onCreate(null);
		setContentView(R.layout.boot);
		context = this;
		// Width and height must be stored before the layout code below, which sizes views from the
		// Resolution values.
		Resolution.getInstance().setScreenWidth(getWindowManager().getDefaultDisplay().getWidth());
		Resolution.getInstance().setScreenHeight(getWindowManager().getDefaultDisplay().getHeight());
		LauncherApplication lApplication = ((LauncherApplication) context.getApplicationContext()); 
		// When the application object holds an intent in fromWxToappValue, that intent is started
		// and this activity is finished.
		if(lApplication.fromWxToappValue != null){
			context.startActivity((Intent)lApplication.fromWxToappValue);
			((Activity)context).finish();
		}
		layout = (LinearLayout) findViewById(R.id.boot);
		bootImage = (ImageView) findViewById(R.id.boot_iv);
		// The image starts at 70% of the screen height, truncated to int: 1920 gives 1344. The
		// handler replaces this once a bitmap arrives.
		bootImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight()*0.7)));
		
		bootBar = (BootBar) findViewById(R.id.boot_bar);
		// Padding is 10% of the screen width on each side: a 1080-wide screen gives 108 pixels
		// left and right.
		bootBar.setPadding((int) (Resolution.getInstance().getScreenWidth() * 0.1), 0, (int) (Resolution.getInstance().getScreenWidth() * 0.1), 0);
		bootBar.setMax(100);
		bootBar.setProgress(0);
		preferences = getSharedPreferences(System.getProperty("app_preference"), 0);
		// The default is "no", so on first launch, or if the value was never saved, the agreement
		// dialog appears.
		if("yes".equals(preferences.getString("accept", "no"))){
			String module_manager = System.getProperty("module_manager");
			// The same positional array is built at all three BootTask start points, so a change
			// to its order or contents must be made in each of them.
			Object[] objects = new Object[] { context, preferences, module_manager, true, null, bootImage };
			new BootTask().execute(objects);
		}else{
			DialogInterface.OnClickListener accept = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("accept", "yes");
					// commit writes synchronously, so the acceptance is saved before the shortcut
					// question appears, and later launches skip the agreement.
					editor.commit();
					showDialog(context, R.string.tip, R.string.isShortCut,
							new int[]{R.string.sure, R.string.cancel},
							new DialogInterface.OnClickListener[]{
								new DialogInterface.OnClickListener() {
								@Override public void onClick(DialogInterface dialog, int which) {
									Helpers.installShortCut(context);
									String module_manager = System.getProperty("module_manager");
									Object[] objects = new Object[] { context, preferences, module_manager, true, null, bootImage };
									new BootTask().execute(objects);
								}
							}, new DialogInterface.OnClickListener() {
								@Override public void onClick(DialogInterface dialog, int which) {
									String module_manager = System.getProperty("module_manager");
									Object[] objects = new Object[] { context, preferences, module_manager, true, null, bootImage };
									new BootTask().execute(objects);
								}
							}});
				}
			};
			DialogInterface.OnClickListener exit = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining the agreement ends the whole process, not just this activity.
					System.exit(0);
				}
			};
			// With two button texts, MyDialogFragment makes "accept" the positive button and
			// "exit" the negative one.
			showDialog(context, R.string.protocol_title, R.string.protocol, 
					new int[]{R.string.accept, R.string.exit}, new DialogInterface.OnClickListener[]{accept,exit});
		}
	}
	
	/**
	 * The flag is static, so the value set here is shared by every instance and by any code that
	 * reads BootActivity.detected.
	 */
	public static void setDetected(boolean result) {
		detected = result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		System.gc();
	}
	
	//创建并显示DialogFragment
	void showDialog(Context context, int title, int message, int[] buttonTexts, DialogInterface.OnClickListener[] listeners){
		DialogFragment newFragment = MyDialogFragment.newInstance(context, title, message, buttonTexts, listeners);
        // Both dialogs use the tag "dialog" with the support fragment manager.
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

	//单独编写一个 DialogFragment类
	public static class MyDialogFragment extends DialogFragment {
		int title;
		int message;
		Context context;
		int[] buttonTexts;
		DialogInterface.OnClickListener[] listeners;
		public MyDialogFragment(Context context, int title, int message, int[] buttonTexts, DialogInterface.OnClickListener[] listeners){
			this.context = context;
			this.title = title;
			this.message = message;
			this.buttonTexts = buttonTexts;
			this.listeners = listeners;
		}
		static MyDialogFragment newInstance(Context context, int title, int message, int[] buttonTexts, DialogInterface.OnClickListener[] listeners) {
			MyDialogFragment f = new MyDialogFragment(context, title, message, buttonTexts, listeners);
			return f;
		}
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle(title);
			dialog.setMessage(message);
			// buttonTexts and listeners are indexed together, so listeners needs at least as many
			// entries as buttonTexts. Any length other than 1, 2 or 3 gives a dialog with no
			// buttons.
			if(buttonTexts.length == 1){
				dialog.setNeutralButton(buttonTexts[0], listeners[0]);
			}else if(buttonTexts.length == 2){
				dialog.setPositiveButton(buttonTexts[0], listeners[0]);
				dialog.setNegativeButton(buttonTexts[1], listeners[1]);
			}else if(buttonTexts.length == 3){
				dialog.setPositiveButton(buttonTexts[0], listeners[0]);
				dialog.setNeutralButton(buttonTexts[1], listeners[1]);
				dialog.setNegativeButton(buttonTexts[2], listeners[2]);
			}
			return dialog.create();
		}
	}
}
