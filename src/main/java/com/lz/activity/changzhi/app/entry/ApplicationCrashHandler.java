/*
 * Records uncaught exceptions in a log file and then passes them on. getInstance returns the
 * single eagerly built instance. init must run before any crash, because it stores the context
 * used for the version lines and installs the instance as the default handler, remembering
 * whichever handler was there before. On a crash, uncaughtException has saveCrashReport build the
 * text and write it under FileDirProvider.LOG, then forwards the same thread and exception to the
 * remembered handler.
 */
package com.lz.activity.changzhi.app.entry;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.lz.activity.changzhi.core.FileDirProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 捕获异常: the process-wide handler of uncaught exceptions. It writes a crash report (time,
 * version, device and stack trace) into FileDirProvider.LOG as crash-yyyyMMdd-HHmmss.log and then
 * hands the exception on to the handler that was installed before it.
 */
public class ApplicationCrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "ApplicationCrashHandler";

	private static ApplicationCrashHandler instance = new ApplicationCrashHandler();

	private Context context;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private ApplicationCrashHandler() {
	}

	public static ApplicationCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// A later init still replaces the context, even though the handler chain is left as it
		// was.
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init keeps the first previous handler, so the chain never points at itself.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any Throwable from building or writing the report is caught and logged, so the
		// forwarding below still runs when, for example, the log directory cannot be written.
		try {
			File file = saveCrashReport(thread, ex);
			Log.e(TAG, "Crash report written to " + file, ex);
		} catch (Throwable e) {
			Log.e(TAG, "Writing the crash report failed.", e);
		}
		// When no default handler existed before init, nothing further is called after the report.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Writes the report and returns its file.
	 */
	public File saveCrashReport(Thread thread, Throwable ex) throws Exception {
		// One Date serves both the time line and the file name, so the two match to the second.
		Date now = new Date();
		StringBuilder report = new StringBuilder();
		report.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now)).append('\n');
		// Without init the context is null and the report has no version lines.
		if (context != null) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				report.append("versionName=").append(info.versionName).append('\n');
				report.append("versionCode=").append(info.versionCode).append('\n');
			} catch (PackageManager.NameNotFoundException e) {
				report.append("versionName=unknown\n");
			}
		}
		report.append("model=").append(Build.MODEL).append('\n');
		report.append("manufacturer=").append(Build.MANUFACTURER).append('\n');
		report.append("release=").append(Build.VERSION.RELEASE).append('\n');
		report.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
		report.append("thread=").append(thread == null ? "" : thread.getName()).append("\n\n");
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		report.append(writer.toString());

		File dir = new File(FileDirProvider.LOG);
		// The mkdirs result is not checked; if the directory is still missing, the
		// FileOutputStream constructor throws to the caller.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(now) + ".log");
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(report.toString().getBytes("utf-8"));
		fos.close();
		return file;
	}
}
