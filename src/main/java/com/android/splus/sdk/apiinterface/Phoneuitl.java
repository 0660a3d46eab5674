/*
 * Gathers device and app facts: device id, MAC, network type, screen size, country, carrier,
 * package name or version, and the first non-loopback IPv4 address. Most lookups catch exceptions
 * and return "" on failure; GetNetworkType, getProvidersName and the screen methods let exceptions
 * reach the caller.
 */
package com.android.splus.sdk.apiinterface;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息
 */
public class Phoneuitl {

	private static final String TAG = "Phoneuitl";

	/** 设备型号 */
	public static final String MODE = Build.MODEL;

	/** 系统版本 */
	public static final String OSVER = Build.VERSION.RELEASE;

	/**
	 * 可读时返回设备号, 否则生成UUID并由 writeReadImeiFileToSD 保存, 之后一直返回保存的值
	 */
	public static String getIMEI_dvo(Context context) {
		String imei = null;
		// getDeviceId can throw SecurityException without the phone permission; that is logged and
		// treated like no id.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			SDKLog.d(TAG, "getDeviceId " + e.getMessage());
		}
		// An empty string counts as missing, the same as null.
		if (imei != null && !"".equals(imei)) {
			return imei;
		}
		// A fresh random UUID is generated on every fallback call and handed to
		// writeReadImeiFileToSD, whose return value is what the caller gets.
		return new SdkSaveDataUtil().writeReadImeiFileToSD(context, UUID.randomUUID().toString());
	}

	public static String getLocalMacAddress(Context context) {
		// Any failure, such as a null WifiManager, returns ""; on success the value is whatever
		// WifiInfo reports.
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 网络类型: 0无网络 1wifi 2移动网络 4其他
	 */
	public static String GetNetworkType(Context context) {
		// No catch: a null ConnectivityManager or a missing network-state permission throws to the
		// caller.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "0";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "1";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "2";
		}
		// Any other connected type, e.g. Ethernet, reports "4"; "3" is never returned.
		return "4";
	}

	public static int getHpixels(Context context) {
		// Pixel sizes follow the current display metrics, so height and width swap when the
		// orientation changes.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int getWpixels(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static String getCountryZipCode(Context context) {
		String country = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			country = tm.getSimCountryIso();
		} catch (Exception e) {
		}
		// Falls back to the default locale's country when the SIM gives none, then uppercases,
		// e.g. "cn" becomes "CN"; if both are empty the result is "".
		if (country == null || "".equals(country)) {
			country = Locale.getDefault().getCountry();
		}
		return country.toUpperCase(Locale.US);
	}

	public static String getProvidersName(Context context) {
		// Unlike the other telephony lookups here, no exception is caught.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperatorName();
	}

	/**
	 * type "1" 返回包名, "2" 返回版本名
	 */
	public static String getApkPackageNameAndVersion(Context context, String type) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Any type other than "1" or "2", or a lookup failure, returns ""; versionName itself
			// can be null when the app declares none.
			if ("1".equals(type)) {
				return info.packageName;
			} else if ("2".equals(type)) {
				return info.versionName;
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getPhoneIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Returns the first match in interface enumeration order, so with several
					// networks up the chosen address depends on that order; an IPv6-only device
					// gets "".
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}
}
