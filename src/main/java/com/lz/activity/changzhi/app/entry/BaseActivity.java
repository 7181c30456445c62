package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.InstanceFactory;

/**
 * Base of the screens that set their layout and then call super.onCreate, which runs
 * initComponents, initDatas and setComponentListeners in that order. uiHandler takes message 1
 * (显示进度框) and 2 (关闭进度框). context and cacheManager are set when the instance is made, since
 * subclasses use cacheManager before super.onCreate.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * A field initializer can use this, so context is the activity itself and is usable in the
	 * instance initializer and in subclass fields.
	 */
	protected Context context = this;

	protected CacheManager cacheManager;

	private ProgressDialog mProgressDialog;

	/**
	 * Message 1 reuses the dialog once it exists. Message 2 only cancels it, so the same dialog is
	 * shown again on the next 1.
	 */
	protected Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 显示进度框
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				} else if (mProgressDialog == null) {
					mProgressDialog = ProgressDialog.show(context, getString(R.string.tip),
							getString(R.string.loading));
				}
				break;
			case 2:// 关闭进度框
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.cancel();
				break;
			}
		}
	};

	{
		// Runs when the activity is made, before onCreate. The first activity registers one
		// DefaultCacheManager with InstanceFactory, and later activities reuse it.
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
				DefaultCacheManager.class);
		if (cacheManager == null) {
			cacheManager = new DefaultCacheManager();
			InstanceFactory.getInstance().add(cacheManager);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initComponents looks up views, so the subclass must call setContentView before calling
		// this method.
		super.onCreate(savedInstanceState);
		initComponents();
		initDatas();
		setComponentListeners();
	}

	/**
	 * 初始化组件
	 */
	protected abstract void initComponents();

	/**
	 * 初始化数据
	 */
	protected abstract void initDatas();

	/**
	 * 设置组件监听
	 */
	protected abstract void setComponentListeners();
}
