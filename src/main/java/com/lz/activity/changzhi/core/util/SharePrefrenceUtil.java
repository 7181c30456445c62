/*
 * Saves and reads booleans and strings in one named SharedPreferences file.
 */
package com.lz.activity.changzhi.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefrenceUtil {
	public  static final String PreferencesName = "changzhiribao";
	
	public static void saveBoolean(Context con,String key,boolean isfirst){
		// Mode 0 is MODE_PRIVATE, so only this app can read the file.
		SharedPreferences settings = con.getSharedPreferences(PreferencesName, 0);
		// commit writes synchronously, and its success result is ignored.
		settings.edit().putBoolean(key, isfirst).commit();
	}
	
	public static boolean getBoolean(Context con,String key,boolean defvalue){
		SharedPreferences settings = con.getSharedPreferences(PreferencesName, 0);
		return settings.getBoolean(key, defvalue);
	}
	public static void saveString(Context con,String key,String values){
		SharedPreferences settings = con.getSharedPreferences(PreferencesName, 0);
		settings.edit().putString(key, values).commit();
	}
	
	public static String getString(Context con,String key){
		SharedPreferences settings = con.getSharedPreferences(PreferencesName, 0);
		// Returns null when the key has never been saved.
		return settings.getString(key, null);
	}
}
