/*
 * Runs queued asynchronous tasks on one background consumer thread, started when the singleton is
 * built. Callers enqueue tasks with put1, and the consumer polls every 500 ms. The listener from
 * getTaskListener sets the blocking flag in preExecute and clears it in postExecute. Once a task
 * calls preExecute, the consumer takes no further tasks until postExecute runs.
 */
package com.lz.activity.changzhi.component.async;

import com.lz.activity.changzhi.core.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 异步逻辑线程管理类
 * 
 */

public class AsyncTaskManager {

	private static AsyncTaskManager instance = new AsyncTaskManager();

	private LinkedBlockingQueue<AbstractAsyncTask> queue = new LinkedBlockingQueue<AbstractAsyncTask>();

	/**
	 * True between a task's preExecute and postExecute; while true the consumer skips taking
	 * tasks.
	 */
	private boolean blocking = false;

	private AsyncTaskManager() {
		new CustomerThread().start();
	}

	public static AsyncTaskManager getInstance() {
		return instance;
	}

	private AbstractAsyncTask.TaskListener taskListener = new AbstractAsyncTask.TaskListener() {
		@Override
		public void preExecute() {// 进行一个关闭操作
			blocking = true;
		}

		@Override
		public void postExecute() { // 进行一个开启操作
			blocking = false;
		}

	};

	public AbstractAsyncTask.TaskListener getTaskListener() {
		return this.taskListener;
	}

	/**
	 * 放入任务
	 * 
	 * @param task
	 */
	public void put1(AbstractAsyncTask task) {
		try {
			queue.put(task);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Logger.debug("put task : " + task + " error");
		}
	}

	/**
	 * 中断队列
	 */
	public void interrupt() {
		// Drops all pending tasks; a task the consumer has already taken is unaffected.
		queue.clear();
	}

	private class CustomerThread extends Thread {
		@Override
		public void run() {
			// 消费者线程 负责执行网络处理任务
			while (true) {
				if (!blocking) { // 如果没有阻塞
					Logger.debug("execute customer thread size is : " + queue.size());
					AbstractAsyncTask task = null;
					try {
						// Blocks until a task is available, so the loop waits here while the queue
						// is empty.
						task = queue.take(); // 获取队列头部的任务
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Logger.debug("task url :" + task.getParams().toString());
					if (task != null) {
						task.execute(task.getParams());
					}
				}

				try {
					// Runs on every pass, blocked or not, so at most about two tasks start per
					// second.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
