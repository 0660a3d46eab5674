/*
 * Holds a process-wide static debug flag that other code reads, such as TXBugly for the crash
 * reporter's debug mode.
 */
package com.android.splus.sdk.apiinterface.log;

public class SplusLogToServer {

	/** setDBUG(true) 后为true, onCreate 时安装崩溃处理 */
	public static boolean isDebug = false;
}
