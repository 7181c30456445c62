package com.handmark.pulltorefresh.extras.viewpager;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
