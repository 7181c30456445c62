/*
 * Shows short toasts through one static Toast. Any previous toast is cancelled first, so a new
 * message replaces the old one instead of waiting behind it.
 */
package com.lz.activity.changzhi.core.util;

import android.content.Context;
import android.widget.Toast;

public class ToastTools extends Toast {
	
	private static Toast toastTools = null;
	private ToastTools(Context context) {
		super(context);
	}
	
	/**
	 * A null context shows nothing.
	 */
	public static void showToast(Context context,String text) {
		if(context != null) {	
			if(toastTools == null) {
				toastTools = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			} else {
				toastTools.cancel();
				toastTools = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			}
			
			toastTools.show();
		}
	}
	
	/**
	 * Same as the text overload, but takes a string resource id.
	 */
	public static void showToast(Context context,int text) {
		if(context != null) {
			if(toastTools == null) {
				toastTools = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			} else {
				toastTools.cancel();
				toastTools = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			}
			
			toastTools.show();
		}
	}
	
	/** 取消Toast提示 */
    public void cancelToast() {
        if(toastTools != null) {
        	toastTools.cancel();
        }
    }
}
