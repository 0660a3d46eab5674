/*
 * Thin Log wrappers; String.valueOf turns a null message into "null", so Log never receives null.
 */
package com.android.splus.sdk.apiinterface;

import android.util.Log;

public class SDKLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
