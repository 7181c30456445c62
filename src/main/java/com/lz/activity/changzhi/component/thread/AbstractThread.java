/*
 * Base thread that looks up the ThreadManager singleton when built; ThreadListener declares hooks
 * for before and after execution.
 */
package com.lz.activity.changzhi.component.thread;

/**
 * 自定义Thread抽象类
 */
public abstract class AbstractThread extends Thread {

	private ThreadManager manager;

	public AbstractThread() {
		manager = ThreadManager.getInstance();
	}

	@Override
	public void run() {
		super.run();
	}

	interface ThreadListener {
		void preExecute();

		void postExecute();
	}
}
