package com.lz.activity.changzhi;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
