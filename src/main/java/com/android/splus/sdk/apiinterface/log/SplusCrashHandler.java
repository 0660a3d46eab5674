/*
 * A process-wide singleton that, once init installs it as the default uncaught-exception handler,
 * logs each crash's thread name, package name and stack trace. It then passes the crash to the
 * handler that was installed before it. init also stores the Context used for the package name.
 */
package com.android.splus.sdk.apiinterface.log;

import android.content.Context;

import com.android.splus.sdk.apiinterface.SDKLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常写入日志后交给原来的处理器
 */
public class SplusCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "SplusCrashHandler";

	/**
	 * Created eagerly, so getInstance always returns the same object.
	 */
	private static SplusCrashHandler instance = new SplusCrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private SplusCrashHandler() {
	}

	public static SplusCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// Guards against a second init storing this handler as its own predecessor, which would
		// make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		// mContext is set here, because the only path shown that installs this handler is init,
		// which assigns mContext first.
		SDKLog.d(TAG, "crash in " + thread.getName() + " (" + mContext.getPackageName() + "):\n" + writer);
		// With no earlier handler, the crash is only logged and nothing more is done here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
