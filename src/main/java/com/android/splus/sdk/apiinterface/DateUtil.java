/*
 * Gives the current time as whole Unix seconds, dropping milliseconds.
 */
package com.android.splus.sdk.apiinterface;

public class DateUtil {

	/**
	 * 当前Unix时间, 单位秒
	 */
	public static long getUnixTime() {
		return System.currentTimeMillis() / 1000;
	}
}
