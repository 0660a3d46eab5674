/*
 * Buffers data-log JSON objects in one static array and uploads them from a once-per-second tick
 * loop driven by a Handler. addDataLog queues an entry and then, depending on its logType, starts
 * the loop, forces an upload on the next tick for pay logs, or uploads at once for logout logs.
 * sendDataLogToServer merges entries left in SharedPreferences by earlier attempts, removes
 * duplicates with disArrayData, stores the batch locally and sends it. The callback clears the
 * stored copy on success or stretches the tick interval on failure. getInstance must run first so
 * mActivity is set, and the lifecycle hooks restart, flush or stop the loop.
 */
package com.android.splus.sdk.apiinterface.data;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.NetHttpUtil;
import com.android.splus.sdk.apiinterface.Phoneuitl;
import com.android.splus.sdk.apiinterface.RequestModel;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.SdkSaveDataUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FYDataLogCache {
	private static FYDataLogCache fyDataLogCache = null;
	/**
	 * The buffer is static, so it outlives any one instance, and it is only created when null.
	 */
	private static JSONArray dataJSONArray = null;

	public static  String dataLogAppid = "";
	public static  String channelAccid = "";
	public static  String appVersion = "";
	public static  String ip = "";
	/**
	 * Replaced by every getInstance call and used as the Context for preferences and the HTTP
	 * request, so it holds the most recently passed activity.
	 */
	private static Activity mActivity = null;
	
	/**
	 * True while logs are waiting to be sent. Only the first ordinary log starts the tick loop
	 * because of this flag, and the lifecycle hooks act only when it is set.
	 */
	private boolean isAddDataLog = false;
	/**
	 * Ticks counted by message 2 since the last reset; an upload fires when the count equals
	 * sendTicks.
	 */
	private int tickCount = 0;
	/**
	 * Upload interval in ticks, 20 by default. Each failure multiplies it by failCount*2, so 20
	 * becomes 40, 160, 960 and 7680 over four failures, and a fifth failure resets it to 20.
	 */
	private int sendTicks = 20;
	private int failCount = 0;
	String tag = "FYDataLogCache"; 
	
	/**
	 * Caches the version after the first non-empty lookup; an empty result is looked up again on
	 * the next call.
	 */
	public static String getAppVersion(Context context){
		if("".equals(appVersion)){
			appVersion = Phoneuitl.getApkPackageNameAndVersion(context,"2");
		}
		return appVersion;
	}
	/**
	 * Creates the shared instance on the first call; later calls only replace mActivity.
	 */
	public static FYDataLogCache getInstance(Activity activity){
		mActivity = activity;
		if(fyDataLogCache== null){
			fyDataLogCache = new FYDataLogCache();
		}
		return fyDataLogCache;
	}
	public FYDataLogCache() {
		if (dataJSONArray ==null) {
			dataJSONArray = new JSONArray();
		}
	}
	/**
	 * An entry without logType is queued but schedules nothing, so it goes out with the next
	 * upload started by another log or a lifecycle hook.
	 */
	public void addDataLog(JSONObject paramJson ){
		if (dataJSONArray!=null) {
			dataJSONArray.put(paramJson);
		}
		SDKLog.d(tag, "dataJSONArray = " + dataJSONArray);
		if (paramJson.has("logType")) {
		 try {
			String logType = paramJson.getString("logType");
			if ("pay".equals(logType)) {
				//充值日志立刻发送
				tickCount = sendTicks-1;
				// 只保留一条定时链
				handler.removeMessages(2);
				// tickCount was set to sendTicks-1 (19 with the default 20), so this immediate
				// tick reaches sendTicks and uploads, after which the chain keeps ticking every
				// second.
				handler.sendEmptyMessage(2);
			}else if("logout".equals(logType)){
				//退出日志立刻发送
				SDKLog.d(tag, "logout sendDataLogToServer---->");
				// Uploads within this call, then stops the tick chain. sendDataLogToServer leaves
				// isAddDataLog true, so the lifecycle hooks can still flush later.
				sendDataLogToServer();
				handler.removeMessages(2);
				tickCount = 0;
			}else{
				if (!isAddDataLog) {
					handler.sendEmptyMessage(1);//启动定时任务
					tickCount = 0;
				}
				isAddDataLog = true;
			}
		} catch (JSONException e) {
			// If reading logType fails, the entry is handled like an ordinary log.
			if (!isAddDataLog) {
				handler.sendEmptyMessage(1);//启动定时任务
				tickCount = 0;
			}
			isAddDataLog = true;
		 }
		}
		
	}
	
	/**
	 * Appends entries left over from earlier calls and deduplicates the merged array. The result
	 * is written back to preferences before the request, so a failed or interrupted send is
	 * retried on a later call. Exceptions are swallowed.
	 */
	public void sendDataLogToServer(){
		try {
			if (dataJSONArray!=null) {
				isAddDataLog = true;
				SdkSaveDataUtil dataUtil = new SdkSaveDataUtil();
				String logKey = "datalogkey";
				String saveName = "datalog";
				String  localValue = dataUtil.getData(mActivity, saveName, logKey);
				SDKLog.d(tag,"localValue = " + localValue);
				if (!"".equals(localValue)) {
					JSONArray localdataArray = new JSONArray(localValue);
					for (int i = 0; i < localdataArray.length(); i++) {
						SDKLog.d(tag,"localdataArray = " + localdataArray.get(i));
						dataJSONArray.put(localdataArray.get(i));
					}
				}
				
				SDKLog.d(tag,"logList.size = " + dataJSONArray.length() + "   dataJSONArray = " + dataJSONArray.toString());
				
				disArrayData();
				if (dataJSONArray.length()>0) {
					String dataLog ;
					// A single entry is sent as a bare object and several as a JSON array, for
					// example {...} versus [{...},{...}].
					if (dataJSONArray.length() == 1) {
						dataLog =  String.valueOf(dataJSONArray.getJSONObject(0));
					}else {
						dataLog =  dataJSONArray.toString();
					}
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("data", dataLog);
					SdkSaveDataUtil saveDataUtil = new SdkSaveDataUtil();
					Map<String, String> map = new HashMap<String, String>();
					map.put(logKey, dataJSONArray.toString());
					saveDataUtil.saveData(mActivity, saveName, map);
					NetHttpUtil.getDataFromServerGET(mActivity,
							new RequestModel(APIConstants.DATA_LOG_URL_API, params, new FYDataLogParser()),
							new NetHttpUtil.DataCallback<JSONObject>() {

						@Override
						public void callbackSuccess(JSONObject paramObject) {
							//返回数据需要验证
							SDKLog.d(tag, "paramObject" + paramObject);
							boolean isSucess = false;
							// Only code "1" counts as success; a null response or any other code
							// takes the failure path.
							if (paramObject != null && "1".equals(paramObject.optString("code"))) {
								isSucess = true;
								sendTicks = 20;
							}


							SdkSaveDataUtil saveDataUtil = new SdkSaveDataUtil();
							Map<String, String> map = new HashMap<String, String>();
							if (isSucess) {
								SdkSaveDataUtil dataUtil = new SdkSaveDataUtil();
								String logKey = "datalogkey";
								String saveName = "datalog";
								String  localValue = dataUtil.getData(mActivity, saveName, logKey);
								FYDataLogSave dataLogSave = new FYDataLogSave();
								// The stored batch goes to FYDataLogSave before the preference
								// entry is blanked.
								dataLogSave.successDelData(mActivity,localValue);
								map.put(logKey, "");
								SDKLog.d(tag,"map = " + map.toString());
								saveDataUtil.saveData(mActivity, saveName, map);
								isAddDataLog = false;
								// Message 3 stops the tick chain and restores the default
								// counters.
								handler.sendEmptyMessage(3);
							}else{
								failCount++;
								sendTicks = sendTicks*failCount*2;
								// After a fifth failure without a success in between, the loop
								// stops until new logs restart it.
								if (failCount>4) {
									//不在继续发送，跳闸
									failCount = 0;//重置初始数据
									sendTicks = 20;
									isAddDataLog = false;
									handler.sendEmptyMessage(3);
								}
							}
						}
						@Override
						public void callbackError(String error) {
							SDKLog.d(tag, "error" + error);
							failCount++;
							sendTicks = sendTicks*failCount*2;
							if (failCount>4) {
								//不在继续发送，跳闸
								failCount = 0;//重置初始数据
								sendTicks = 20;
								isAddDataLog = false;
								handler.sendEmptyMessage(3);
							}
						}
                     });
					// The buffer is emptied as soon as the request is issued; unsent entries
					// survive only in the preferences copy saved above.
					dataJSONArray = new JSONArray();
				}
		   }
		 } catch (Exception e) {
		 }
	}
	
	/**
	 * Keeps the first of each group of entries that share both logType and logTime strings, in
	 * their original order. The first entry is added and then compared with itself, which marks it
	 * as a duplicate so it is not added twice. An entry missing either field throws, and the catch
	 * leaves dataJSONArray unchanged.
	 */
	public void disArrayData(){
		try {
			if (dataJSONArray!=null) {
				JSONArray newJsonArray = new JSONArray();
				SDKLog.d(tag,"排重数据start....  " + dataJSONArray.length());
				for (int i = 0; i < dataJSONArray.length(); i++) {
					JSONObject oldObj = dataJSONArray.getJSONObject(i);
					boolean isDuplicate = false;
					if (newJsonArray.length() == 0) {
						newJsonArray.put(oldObj);
					}
					for (int j = 0; j < newJsonArray.length(); j++) {
						JSONObject newObj = newJsonArray.getJSONObject(j);
						if (oldObj.getString("logType").equals(newObj.getString("logType"))&&oldObj.getString("logTime").equals(newObj.getString("logTime"))) {
							SDKLog.d(tag,"是同一条数据");
							isDuplicate = true;
						}else {
							SDKLog.d(tag,"不是同一条数据,add到array中");
						}
					}
					if (!isDuplicate) {
						newJsonArray.put(oldObj);
					}
				}
				if (newJsonArray.length()!=0) {
					dataJSONArray = newJsonArray;
				}
			    SDKLog.d(tag,"排重数据end....  " + dataJSONArray.length());
			}
		}catch (Exception e) {
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this instance. Message 1 starts the chain after one second, message 2 is the self-reposting
	 * one-second tick, and message 3 stops the chain and resets the counters.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
					handler.sendEmptyMessageDelayed(2, 1000);
				break;
             case 2:
            	 tickCount = tickCount +1;
            	 SDKLog.d(tag, "tickCount = " + tickCount);
            	 // Equality, not >=, so tickCount must count up exactly to sendTicks.
            	 if (tickCount == sendTicks) {
            		 SDKLog.d(tag, "tickCount = " + tickCount);
            		 tickCount = 0;
            		 sendDataLogToServer();
            	 } 
            	 handler.sendEmptyMessageDelayed(2, 1000);
                 break;
             case 3:
            	 tickCount = 0;
            	 handler.removeMessages(2);
            	 failCount = 0;//重置初始数据
            	 sendTicks = 20;
                 break;
			default:
				break;
			}
		};
	};
	
   /**
    * Starts a fresh one-second chain from zero when logs are pending.
    */
   public void onResume(){
	   if (isAddDataLog) {
		   handler.removeMessages(2);
		   tickCount = 0;
		   handler.sendEmptyMessageDelayed(2, 1000);
	}
		   
   }
   /**
    * Flushes pending logs and halts the chain while paused; onResume starts it again.
    */
   public void onPause(){
	   if (isAddDataLog) {
		   sendDataLogToServer();
		   handler.removeMessages(2);
		   tickCount = 0;
	}
   }
   
   /**
    * Same flush and stop as onPause, but tickCount is not reset.
    */
   public void onDestory(){
	   if (isAddDataLog) {
		sendDataLogToServer();
		handler.removeMessages(2);
	}
   }
}
