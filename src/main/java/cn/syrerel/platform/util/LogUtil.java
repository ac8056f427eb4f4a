/*
 * Logs text at debug level and throwables at warning level under one tag; a null message is
 * printed as null.
 */
package cn.syrerel.platform.util;

import android.util.Log;

public final class LogUtil {

	private static final String TAG = "platform";

	private LogUtil(){}

	public static void log(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void log(Throwable e) {
		Log.w(TAG, e);
	}
}
