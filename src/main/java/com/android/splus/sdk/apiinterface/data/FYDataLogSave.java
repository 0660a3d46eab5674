/*
 * Keeps a queue of payment log records as one JSON array string under a single storage name and
 * key. payDataLogSave appends the record built by FYDataUtil.payRecord and then hands it to
 * PayManager for upload. successDelData later drops the records whose chOrderId appears among the
 * pay-type entries the server accepted. Each call reads, changes and rewrites the whole stored
 * array, so both methods must use the same name and key.
 */
package com.android.splus.sdk.apiinterface.data;

import android.app.Activity;

import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.SdkSaveDataUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值日志: 保存在本地直到服务器收下
 */
public class FYDataLogSave {

	String TAG = "FYDataLogSave";

	/**
	 * Storage name shared by both methods; a different name would make removals miss the saved
	 * records.
	 */
	private static final String SAVE_NAME = "paydatalog";

	private static final String SAVE_KEY = "paydatalogkey";

	/**
	 * Any exception, such as stored text that is not a JSON array, is only logged; the record is
	 * then neither stored nor sent.
	 */
	public void payDataLogSave(Activity activity, RechargeBean rechargeBean) {
		try {
			JSONObject json = FYDataUtil.payRecord(rechargeBean);

			SdkSaveDataUtil dataUtil = new SdkSaveDataUtil();
			String saved = dataUtil.getData(activity, SAVE_NAME, SAVE_KEY);
			// An empty string means nothing is stored yet, so the queue starts as a new array.
			JSONArray payLogs = "".equals(saved) ? new JSONArray() : new JSONArray(saved);
			payLogs.put(json);
			Map<String, String> map = new HashMap<String, String>();
			map.put(SAVE_KEY, payLogs.toString());
			dataUtil.saveData(activity, SAVE_NAME, map);
			SDKLog.d(TAG, "payDataLogSave " + json);

			// The record is stored before upload, so a failed upload still leaves it in the queue;
			// removal waits for successDelData.
			PayManager.getInstance().onGameDataLogToServer(activity, json.toString());
		} catch (Exception e) {
			SDKLog.d(TAG, "payDataLogSave " + e.getMessage());
		}
	}

	/**
	 * 服务器收下的充值日志(按chOrderId)从本地删除
	 */
	public void successDelData(Activity activity, String sentLogs) {
		// Example: stored [{chOrderId:"1"},{chOrderId:"2"}] and sent
		// [{logType:"pay",chOrderId:"1"}] leave [{chOrderId:"2"}] saved. Parse errors are only
		// logged and leave the store unchanged.
		try {
			SdkSaveDataUtil dataUtil = new SdkSaveDataUtil();
			String saved = dataUtil.getData(activity, SAVE_NAME, SAVE_KEY);
			// With nothing stored or nothing reported as sent, the method returns without
			// rewriting the store.
			if ("".equals(saved) || sentLogs == null || "".equals(sentLogs)) {
				return;
			}
			JSONArray sent = new JSONArray(sentLogs);
			JSONArray payLogs = new JSONArray(saved);
			JSONArray kept = new JSONArray();
			// Every stored record is compared with every sent entry, so the cost is stored count
			// times sent count.
			for (int i = 0; i < payLogs.length(); i++) {
				JSONObject payLog = payLogs.getJSONObject(i);
				boolean isSent = false;
				for (int j = 0; j < sent.length(); j++) {
					JSONObject sentLog = sent.getJSONObject(j);
					// Only sent entries whose logType is "pay" can remove a record; a matching
					// chOrderId under any other logType keeps it.
					if ("pay".equals(sentLog.optString("logType"))
							&& payLog.optString("chOrderId").equals(sentLog.optString("chOrderId"))) {
						isSent = true;
					}
				}
				if (!isSent) {
					kept.put(payLog);
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put(SAVE_KEY, kept.toString());
			// The kept array is written back even when no record was removed.
			dataUtil.saveData(activity, SAVE_NAME, map);
			SDKLog.d(TAG, "successDelData kept = " + kept.length());
		} catch (Exception e) {
			SDKLog.d(TAG, "successDelData " + e.getMessage());
		}
	}
}
