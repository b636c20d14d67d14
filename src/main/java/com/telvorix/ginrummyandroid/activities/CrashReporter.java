package com.telvorix.ginrummyandroid.activities;

import android.content.Context;
import android.util.Log;

/**
 * Logs the process's uncaught exceptions while error reporting is on, then hands each on to the
 * handler that was installed before.
 */
public class CrashReporter {
	public static void initialize(final Context context) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				if(GameSettings.isErrorReportingEnabled(context)) {
					Log.e("CrashReporter", "Uncaught exception in " + thread.getName(), e);
				}
				if(previous != null) {
					previous.uncaughtException(thread, e);
				}
			}
		});
	}
}
