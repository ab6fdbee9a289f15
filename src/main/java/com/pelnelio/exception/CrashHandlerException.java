/*
 * Installs a process-wide handler for uncaught exceptions that writes the time, app version and
 * stack trace to a log file under SD_ROOT_PATH/crash/. It then uploads that file on a helper
 * thread for up to ten seconds and passes the exception to whichever handler was installed before.
 * init must run once with a Context before any crash, because saving the file reads the package
 * info through that Context.
 */
package com.pelnelio.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelnelio.service.MyApplication;
import com.pelnelio.tools.FileUtil;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局未捕获异常处理：把异常信息写入 SD_ROOT_PATH/crash/ 下的文件并上传到服务器，
 * 然后交给系统原来的处理器
 */
public class CrashHandlerException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandlerException";
	/**
	 * 等待上传的最长时间(毫秒)
	 */
	private static final long UPLOAD_WAIT = 10000;
	/**
	 * Created eagerly, so getInstance always returns the same object and init can spot a repeat
	 * install by identity.
	 */
	private static CrashHandlerException instance_ = new CrashHandlerException();
	// 系统默认的异常处理器
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private CrashHandlerException() {
	}

	public static CrashHandlerException getInstance() {
		return instance_;
	}

	public void init(Context context) {
		mContext = context;
		// 已经安装过时保留原来的处理器，避免把自己当成上一个处理器
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A null name means the file could not be written, so the upload is skipped but the
		// previous handler still runs.
		final String fileName = saveCrashInfoToFile(ex);
		if (fileName != null) {
			// 网络操作不能在主线程进行，在单独的线程上传并等待其完成
			Thread upload = new Thread(new Runnable() {
				@Override
				public void run() {
					// 上传线程里的异常也会交到本处理器，这里截住以免反复上传
					try {
						ReportExceptionLog.uploadFile(fileName);
					} catch (Throwable e) {
						Log.e(TAG, "upload " + fileName + " failed: " + e);
					}
				}
			});
			upload.start();
			try {
				// Waits at most UPLOAD_WAIT ms. If the upload is slower, the crash still goes on
				// to the default handler, which may end the process before the upload finishes.
				upload.join(UPLOAD_WAIT);
			} catch (InterruptedException e) {
				Log.e(TAG, "upload interrupted");
			}
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 保存时间、版本和异常堆栈，返回文件名；保存失败返回null
	 */
	private String saveCrashInfoToFile(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		long timestamp = System.currentTimeMillis();
		sb.append("time=").append(formatter.format(new Date(timestamp))).append("\n");
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			sb.append("versionName=").append(pi.versionName).append("\n");
			sb.append("versionCode=").append(pi.versionCode).append("\n");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no package info");
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		sb.append(writer.toString());
		try {
			// The millisecond timestamp gives each crash its own file name, of the form
			// crash-<millis>.log.
			String fileName = "crash-" + timestamp + ".log";
			String path = MyApplication.SD_ROOT_PATH + "crash/";
			FileUtil.createDir(path);
			FileOutputStream fos = new FileOutputStream(path + fileName);
			fos.write(sb.toString().getBytes("UTF-8"));
			fos.close();
			return fileName;
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
		}
		return null;
	}
}
