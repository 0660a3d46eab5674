/*
 * Polls an account-check endpoint on a timer and reacts to its reply through a main-thread
 * Handler. checkSdkInfo starts a Timer whose task signs the parameters from limitBean, sends a GET
 * and reads the JSON field code. A code of 2 stops polling and shows the server's msg in a dialog,
 * 1 with a changed time restarts the timer at the new period, and 3 stops polling. The timer
 * thread and the handler share activity, message, timer and maxTime, and the single instance comes
 * from getInstance.
 */
package com.android.splus.sdk.apiinterface.limit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.DateUtil;
import com.android.splus.sdk.apiinterface.NetHttpUtil;
import com.android.splus.sdk.apiinterface.SDKLog;

import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CheckLoginTOffline {

	Activity activity;
	LimitBean limitBean;
	String message;
	/**
	 * Polling period in ms, 10 × 60 × 1000 = 600000 by default; the server's time reply, given in
	 * minutes, replaces it.
	 */
	long maxTime = 10 * 60 *1000;
	private static CheckLoginTOffline checkLoginTOffline = null;
	public AlertDialog.Builder showTestDialog(Activity activity,
			String strTitle, String strMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(strTitle);
		builder.setMessage(strMsg);
		builder.setCancelable(false);
		return builder;
	}
	Timer timer = null;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
	 * that thread must have one, such as the main thread.
	 */
	Handler handler = new Handler() {
		// Runs on the handler's Looper thread. Case 1 cancels the running timer before
		// checkSdkInfo builds a new one, so polling goes on with one timer at the updated maxTime.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (timer != null) {
					timer.cancel();
				}
				SDKLog.d(tag, ":1->checkSdkInfo(activity)");
				checkSdkInfo(activity);
				break;
			case 2:
			    timer.cancel();
				message = (String) msg.obj;
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = showTestDialog(activity, "提示",
									message);
							builder.show();
						}

					});
				}
				break;
            case 3:
                if (timer != null) {
                    timer.cancel();
                }
                SDKLog.d(tag, "stop timer");
				break;
			}
		};
	};
	/**
	 * Lazily creates one shared instance; setLimitBean on it must come before checkSdkInfo,
	 * because each task run reads limitBean.
	 */
	public static CheckLoginTOffline getInstance(){
		if (checkLoginTOffline == null) {
			checkLoginTOffline = new CheckLoginTOffline();
		}
		return checkLoginTOffline;
	}
	String tag = "CheckLoginTOffline";
	TimerTask timerTask = null;
	public void checkSdkInfo(final Context context) {
		try {
			activity =(Activity) context;
			timer = new Timer();
			timerTask = new TimerTask() {
				public void run() {
					// Builds key=value pairs joined by &, in the HashMap's unspecified order, then
					// drops the trailing &; with a null map para stays empty and the URL ends in
					// ?.
					String para = "";
					Map<String, String> params = limitBean.getParams(String.valueOf(DateUtil
							.getUnixTime()));
					if (params != null) {
						Set<String> keys = params.keySet();
						for (String key : keys) {
							para += (key + "=" + params.get(key) + "&");
						}
					}
					if (para.endsWith("&")) {
						para = para.substring(0, para.length() - 1);
					}
					SDKLog.d(tag, APIConstants.CHECK_ACCOUNT_INFO_API + "?"
							+ para);
					String reply = NetHttpUtil.getHttpGet(
							APIConstants.CHECK_ACCOUNT_INFO_API + "?" + para,
							context);
					try {
						JSONObject jsonObject = new JSONObject(reply);
						SDKLog.d(tag, "reply ="+reply);
						if (jsonObject.has("code")) {
							// get returns the raw JSON value, so these comparisons match only when
							// code is sent as a string such as "2", not as a number.
							if (jsonObject.get("code").equals("2")) {
								Message message = new Message();
								message.what = 2;
								message.obj = jsonObject.get("msg");
								handler.sendMessage(message);
							} else if (jsonObject.get("code").equals("1")) {
								if (jsonObject.has("time")) {
									long time = jsonObject.getInt("time");
									// time is in minutes: a reply of 5 gives 300000 ms, which
									// differs from 600000, so maxTime changes and message 1
									// reschedules; a reply of 10 changes nothing.
									if (60*time * 1000 != maxTime) {
										maxTime = 60*time * 1000;
										SDKLog.d(tag, "服务端时间调整了:"+time);
										handler.sendEmptyMessage(1);
									}else{
										SDKLog.d(tag, "无封号行为,本次无服务端时间调整:"+time);
									}
								}
							}else if(jsonObject.get("code").equals("3")){
								SDKLog.d(tag, "其他行为:3");
								handler.sendEmptyMessage(3);
							}
						}

					} catch (Exception e) {

					}
				}
			};
			// 立即执行一次，之后每隔 maxTime 毫秒轮询一次
			timer.schedule(timerTask, 0, maxTime);
		} catch (Exception e) {
		}
	}
	public LimitBean getLimitBean() {
		return limitBean;
	}
	public void setLimitBean(LimitBean limitBean) {
		this.limitBean = limitBean;
	}
}
