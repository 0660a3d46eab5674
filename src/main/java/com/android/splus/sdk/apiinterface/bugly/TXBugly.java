/*
 * Starts Tencent Bugly crash reporting from an app id in a bundled properties file. CrashReport is
 * called only when that id is present, and the reporter's debug mode follows the static
 * SplusLogToServer.isDebug flag.
 */
package com.android.splus.sdk.apiinterface.bugly;

import android.app.Activity;

import com.android.splus.sdk.apiinterface.AppSdkInfoUtil;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.log.SplusLogToServer;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Properties;

/**
 * 腾讯Bugly崩溃上报, appid 读取 splusSplash/sdkConfig.properties 的 buglyAppId
 */
public class TXBugly {

	private static final String TAG = "TXBugly";

	public void initTXBugly(Activity activity) {
		Properties properties = AppSdkInfoUtil.getProperties(activity, "splusSplash/sdkConfig.properties");
		// An unreadable properties file gives a null id here instead of an exception.
		String appId = properties == null ? null : properties.getProperty("buglyAppId");
		SDKLog.d(TAG, "initTXBugly appId = " + appId);
		// A missing or empty id skips initialization, so no crash reports are sent.
		if (appId != null && !"".equals(appId)) {
			// Passing the application context keeps the reporter from holding on to this activity.
			CrashReport.initCrashReport(activity.getApplicationContext(), appId, SplusLogToServer.isDebug);
		}
	}
}
