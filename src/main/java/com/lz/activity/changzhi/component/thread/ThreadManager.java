/*
 * Eagerly created singleton holding a task queue and a blocking flag; its ThreadListener sets the
 * flag in preExecute and clears it in postExecute.
 */
package com.lz.activity.changzhi.component.thread;

import com.lz.activity.changzhi.component.async.AbstractAsyncTask;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 全局线程管理，采用单例模式
 */

public class ThreadManager {
	private static ThreadManager instance = new ThreadManager();

	private LinkedBlockingQueue<AbstractAsyncTask> queue;

	private boolean blocking;

	private AbstractThread.ThreadListener threadListener = new AbstractThread.ThreadListener() {

		@Override
		public void preExecute() {
			blocking = true;
		}

		@Override
		public void postExecute() {
			blocking = false;
		}
	};

	/**
	 * Private, so getInstance is the only way to reach the single instance.
	 */
	private ThreadManager() {
		queue = new LinkedBlockingQueue<AbstractAsyncTask>();
		blocking = false;
	}

	public static ThreadManager getInstance() {
		return instance;
	}
}
