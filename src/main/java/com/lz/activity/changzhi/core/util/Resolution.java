/*
 * Holds the screen and status bar sizes in one shared instance; each defaults to -1 until its
 * setter runs. It can swap width and height, and it can check the current size against the
 * supported resolutions in a Properties config. For an unsupported size it shows a dialog that
 * either opens a prefilled feedback email or ends the app.
 */
package com.lz.activity.changzhi.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.lz.activity.changzhi.app.entry.Global;

import java.util.Collection;
import java.util.Properties;

public class Resolution {
	 private static Resolution instance=new Resolution();
	 private int screenWidth =-1;
	 private int screenHeight=-1;
	 private int statusHeight=-1;
	 
	 public static Resolution getInstance(){
		return instance; 
	 }
	
	 public int getStatusHeight() {
		return statusHeight;
	 }
	
	public void setStatusHeight(int statusHeight) {
		this.statusHeight=statusHeight;
	}
	
	 public int getScreenWidth() {
		return screenWidth;
	 }
	
	 public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	 }
	
	 public int getScreenHeight() {
		return screenHeight;
	 }
	
	 public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
		// Also copies the height into Global.screenheight, so code reading that field sees the
		// same value.
		Global.screenheight=screenHeight;
	 }
	 
	 /**
	  * Swaps width and height without a temporary: for 480 by 800, width becomes 1280, height
	  * becomes 1280-800=480, then width becomes 1280-480=800.
	  */
	 public void exchange(){
		 screenWidth+=screenHeight;
		 screenHeight=(screenWidth-screenHeight);
		 screenWidth-=screenHeight;
	 }
	 
	 /**
	  * Builds "width*height", for example "480*800", and checks it against the collection parsed
	  * from the config's resolution entry. That entry must exist, or toString is called on null.
	  */
	 public boolean isScreenAdapter(Properties config){
		 Collection<String> resolutions=(Collection<String>) Helpers.stringToCollection(config.get("resolution").toString().trim());
		 String currentScreen=getScreenWidth()+"*"+getScreenHeight();
		 return resolutions.contains(currentScreen) ;
	 }
	 public void promptNoResolution(final Context context) {
		final String resolution=getScreenWidth()+"*"+getScreenHeight();
		// The dialog cannot be dismissed with back, so the user must pick one of its two buttons.
		new AlertDialog
				.Builder(context)
				.setTitle("提示！")
				.setMessage("您手机分辨率为:"+resolution+";软件暂不支持此分辨率\n是否将问题进行反馈？")
				.setPositiveButton("是",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						try {
							// ACTION_SENDTO with a mailto address asks an email app to open a
							// draft. If no app can handle it, the exception path shows a toast
							// instead.
							Intent data = new Intent(Intent.ACTION_SENDTO);
							data.setType("text/plain");// 采用文本
							data.setData(Uri.parse("mailto:support@feedback.example"));// 收件人，接收者电子邮件地址
							data.putExtra(Intent.EXTRA_SUBJECT, "分辨率不兼容问题");// 设置邮件主题
							data.putExtra(Intent.EXTRA_TEXT,
									            "\n\n-------------------------------------" + 
									            "\n屏幕分辨率为："+resolution + 
									            "\n手机型号为：" + Build.MANUFACTURER + " " + Build.MODEL + 
									            "\n系统版本号为：Android OS " + Build.VERSION.RELEASE + 
									            "\n您所遇到的问题是:软件不支持"+resolution+"分辨率。" + 
									            "欢迎您对闻道Android手机版提出宝贵意见！" +
									            "\n" +
									            "-------------------------------------" + 
									            "\n");// 设置发送的文本内容
							context.startActivity(data);// 调用系统的邮件系统
							Logger.debug("Ready to send eamil.");
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "您的手机不支持通知邮件反馈！", 300).show();
						}
					}
				})
				.setNegativeButton("否",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				})
				.setCancelable(false)
				.create()
				.show();
	}
}
