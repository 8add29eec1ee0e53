/*
 * Sends tagged log calls at five entry points (debug, info, warn, error and error with a
 * throwable) through one replaceable static ILogger. By default that logger is a LogcatLogger,
 * which writes to Android Logcat only while PageType.isDebug() is true. Each dispatch method
 * checks the logger for null first, so clearing it silences them all.
 */
package com.bytedance.framwork.core.sdklib.apm6.safety;

import android.util.Log;

import com.bytedance.apm6.util.log.ILogger;
import com.bytedance.framwork.core.sdklib.apm6.PageType;

public class LogDispatcher {

	/**
	 * Starts as a Logcat-backed logger, so messages go somewhere before any setLogger call.
	 */
	private static ILogger logger = new LogcatLogger();

	/**
	 * Replaces the logger for every later dispatch call; passing null turns all of them into
	 * no-ops.
	 */
	public static void setLogger(ILogger logger) {
		LogDispatcher.logger = logger;
	}

	public static void debug(final String tag, final String msg) {
		if (logger != null) {
			logger.d(tag, msg);
		}
	}

	public static void info(final String tag, final String msg) {
		if (logger != null) {
			logger.i(tag, msg);
		}
	}

	public static void warn(final String tag, final String msg) {
		if (logger != null) {
			logger.w(tag, msg);
		}
	}

	public static void error(final String tag, final String msg) {
		if (logger != null) {
			logger.e(tag, msg);
		}
	}

	public static void errorWithThrowable(final String tag, final String msg, final Throwable throwable) {
		if (logger != null) {
			logger.e(tag, msg, throwable);
		}
	}

	/**
	 * Forwards each level to the matching android.util.Log method, but drops every message while
	 * PageType.isDebug() returns false.
	 */
	public static class LogcatLogger implements ILogger {
		@Override
		public void d(String tag, String msg) {
			if (PageType.isDebug()) {
				Log.d(tag, msg);
			}
		}

		@Override
		public void e(String tag, String msg) {
			if (PageType.isDebug()) {
				Log.e(tag, msg);
			}
		}

		@Override
		public void i(String tag, String msg) {
			if (PageType.isDebug()) {
				Log.i(tag, msg);
			}
		}

		@Override
		public void w(String tag, String msg) {
			if (PageType.isDebug()) {
				Log.w(tag, msg);
			}
		}

		@Override
		public void e(String tag, String msg, Throwable tr) {
			if (PageType.isDebug()) {
				Log.e(tag, msg, tr);
			}
		}

		@Override
		public void w(String tag, String msg, Throwable tr) {
			if (PageType.isDebug()) {
				Log.w(tag, msg, tr);
			}
		}

	}
}
