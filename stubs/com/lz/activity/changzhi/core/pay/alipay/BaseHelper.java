// Stand-in for the Alipay secure-pay demo helper BaseHelper: a message dialog and a progress dialog.
package com.lz.activity.changzhi.core.pay.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class BaseHelper {

	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message).setPositiveButton("确定", null)
				.show();
	}

	public static ProgressDialog showProgress(Context context, CharSequence title, String message, boolean indeterminate,
			boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
