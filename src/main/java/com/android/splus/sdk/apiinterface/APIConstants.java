/*
 * Holds the server endpoint URLs as static strings that stay empty until setSplusUrl fills them
 * all from one base address.
 */
package com.android.splus.sdk.apiinterface;

/**
 * 服务器接口地址, 初始化时由 splusSplash/sdkGWebsite.properties 的地址设置
 */
public class APIConstants {

	public static String SPLUS_URL = "";

	public static String LOGIN_URL = "";

	public static String PAY_URL = "";

	public static String DATA_LOG_URL_API = "";

	public static String DATA_LOG_URL_TIME = "";

	public static String CHECK_ACCOUNT_INFO_API = "";

	public static String GAMESTATICS_URL = "";

	/**
	 * Appends fixed paths to the base without checking for a separator, e.g. base X gives
	 * LOGIN_URL X/api/login, so a base ending in a slash yields a double slash.
	 */
	public static void setSplusUrl(String url) {
		SPLUS_URL = url;
		LOGIN_URL = url + "/api/login";
		PAY_URL = url + "/api/pay";
		DATA_LOG_URL_API = url + "/datalog/api";
		DATA_LOG_URL_TIME = url + "/datalog/time";
		CHECK_ACCOUNT_INFO_API = url + "/api/checkAccount";
		GAMESTATICS_URL = url + "/api/gameStatics";
	}
}
