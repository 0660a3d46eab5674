/*
 * Treats the device as an emulator when the baseband property has no value, caching that answer in
 * a lazily made instance and showing a blocking notice on request.
 */
package com.android.splus.sdk.apiinterface.limit;

import android.app.Activity;
import android.app.AlertDialog;

import com.android.splus.sdk.apiinterface.SDKLog;

import java.lang.reflect.Method;

public class SimulatorUtil {
	static SimulatorUtil simulatorUtil = null;
	public SimulatorUtil() {
		super();
		// Field initializers run before this body, so the false at the declaration is overwritten
		// by the probe result.
		this.isSimulatorBool = isSimulator();
	}
	public boolean isSimulatorBool = false;
	
	public static boolean boolSimulatorInfo(){
		if (simulatorUtil == null) {
			 simulatorUtil = new SimulatorUtil();
		}
		return  simulatorUtil.isSimulatorBool;
	}
	public void exitSDKGame(final Activity activity,final String simulator) {
		// Any value other than "0", null included, runs a fresh probe; the dialog is not
		// cancelable and has no buttons, and it is shown on the UI thread.
		if(!"0".equals(simulator)){
			boolean isSimulator = isSimulator();
			if (isSimulator) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						AlertDialog.Builder builder = showTestDialog(activity, "提示", "为了正常的体验游戏，请改为手机体验.");
						builder.show();
					}
				});
		}
		}
	}
	public  AlertDialog.Builder showTestDialog(final Activity activity,String strTitle,String  strMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(strTitle);
			builder.setMessage(strMsg);
			builder.setCancelable(false);
			return builder;
	}
	public boolean isSimulator() {
		try {
			 Class<?> systemProperties = Class.forName("android.os.SystemProperties");  
			 // SystemProperties is reached by reflection; get(key, default) returns the default,
			 // here "no message", when the property is empty, and any reflection failure falls
			 // through to false.
			 Method get = systemProperties.getMethod("get", String.class,String.class);  
			 String baseband = (String)get.invoke(null, "gsm.version.baseband", "no message");  
			 SDKLog.d("simcheck", "基带版本: "+baseband);
			 if ("no message".equals(baseband)) {
				 SDKLog.d("SimulatorUtil", "是模拟器: ");
				 return true;
			}else{
				SDKLog.d("SimulatorUtil", "是手机:");
				return false;
			}
		 } catch (Exception e) {
			 SDKLog.d("simcheck", "获取基带版本异常，默认为手机:");
		 }
		 return false;
	}

}
