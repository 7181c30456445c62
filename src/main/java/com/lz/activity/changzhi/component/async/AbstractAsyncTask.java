package com.lz.activity.changzhi.component.async;

import android.os.AsyncTask;

/**
 * 异步任务基类: keeps the parameters it was executed with (AsyncTaskManager re-executes a queued
 * task with getParams()) and tells an optional TaskListener when it starts and ends.
 */
public abstract class AbstractAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * Told before and after a task runs; AsyncTaskManager uses it to hold its queue meanwhile.
	 */
	public interface TaskListener {
		void preExecute();

		void postExecute();
	}

	private Params[] params;

	private TaskListener taskListener;

	public AbstractAsyncTask() {
	}

	public Params[] getParams() {
		return params;
	}

	public void setParams(Params... params) {
		this.params = params;
	}

	public void setTaskListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (taskListener != null) {
			taskListener.preExecute();
		}
	}

	/**
	 * Records the parameters; subclasses do their work and may call super.doInBackground.
	 */
	@Override
	protected Result doInBackground(Params... params) {
		// A subclass that overrides this without calling super keeps whatever setParams stored.
		this.params = params;
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (taskListener != null) {
			taskListener.postExecute();
		}
	}

	@Override
	protected void onCancelled() {
		// A cancelled task gets onCancelled instead of onPostExecute. The listener therefore still
		// sees one end for each start.
		super.onCancelled();
		if (taskListener != null) {
			taskListener.postExecute();
		}
	}
}
