package com.handmark.pulltorefresh.extras.listfragment;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
