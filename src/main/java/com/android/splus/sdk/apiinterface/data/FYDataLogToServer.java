/*
 * Adds device, channel, network and time fields to a game's data-log JSON and queues the result in
 * FYDataLogCache. dataActiveToServer checks the numeric app id in FYDataLogCache.dataLogAppid,
 * then runs getSdkPhoneInfo on a new thread because that method calls NetHttpUtil.getHttpGet for
 * the server time. The finished object comes back through handler, so it is added to the cache
 * only on the thread that built this object. The lifecycle methods forward to the same cache
 * singleton, so all instances share one cache.
 */
package com.android.splus.sdk.apiinterface.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.NetHttpUtil;
import com.android.splus.sdk.apiinterface.Phoneuitl;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.SdkChanelInfo;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FYDataLogToServer{

	Activity mActivity = null;
	
	String TAG = "FYDataLogToServer";
	
	/**
	 * Must run on a thread with a Looper, such as the main thread, because the handler field is
	 * built here with the no-argument Handler constructor.
	 */
	public FYDataLogToServer(Activity mActivity) {
		this.mActivity = mActivity;
	}
	
	public void onResume(){
		FYDataLogCache.getInstance(mActivity).onResume();
	}
	
	public void onPause(){
		FYDataLogCache.getInstance(mActivity).onPause();
	}
	
	public void onDestory(){
		FYDataLogCache.getInstance(mActivity).onDestory();
	}
	
	static boolean isSendLog = false;

	public void dataActiveToServer(final String paramJson){
		String dAppid = FYDataLogCache.dataLogAppid;
		SDKLog.d(TAG, "dAppid0" + dAppid);
		// Stays 0 when no app id is cached, so the check below rejects the log. A non-numeric id
		// makes parseInt throw out of this method, because the parse sits outside the try.
		Integer appid = 0;
		if(dAppid != null && !"".equals(dAppid)){
			appid = Integer.parseInt(dAppid);
		}
		
		// Only app ids from 1000009 upwards may send data logs
		if(appid>=1000009){
			
		}else{
			SDKLog.d(TAG, "isSendLog : -->无发送数据权限~");
			return;
		}
		
		SDKLog.d(TAG, "dataActiveToServer : -->" + paramJson);
			try {
				// A null or empty payload is dropped without a log. The try only guards starting
				// the thread, since getSdkPhoneInfo catches its own exceptions inside run.
				if(paramJson != null && !"".equals(paramJson)){
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							JSONObject dataJson = getSdkPhoneInfo(paramJson);
							SDKLog.d(TAG, "dataActiveToServer : AAA-->" + dataJson);
							Message message = new Message();
							message.obj = dataJson;
							handler.sendMessage(message);
						}
					}).start();
				}
			} catch (Exception e) {
				SDKLog.d(TAG, "dataActiveToServer : -->" + e.getLocalizedMessage());
			}

	}
	
	Handler handler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			JSONObject dataJson = (JSONObject) msg.obj;
			FYDataLogCache.getInstance(mActivity).addDataLog(dataJson);
		}
		
	};

	@SuppressWarnings("static-access")
	public JSONObject getSdkPhoneInfo(String paramJson){
		// Caller fields are copied first, so each fixed key put afterwards replaces a caller field
		// with the same name. For example, {"logType":"login","accountId":"42"} keeps its logType,
		// but accountId becomes FYDataLogCache.channelAccid.
		JSONObject jsonObj = new JSONObject();
				try {
					JSONObject paramObject = new JSONObject(paramJson);
					if(paramObject!=null){
						Iterator<String> iterator=paramObject.keys();
		                while(iterator.hasNext())
		                {
		                    String key=iterator.next();
		                    jsonObj.put(key, paramObject.get(key)) ;
		                }
					}
					jsonObj.put("appId", FYDataLogCache.dataLogAppid);
					jsonObj.put("deviceType", "2");
					jsonObj.put("platform", Phoneuitl.getApkPackageNameAndVersion(mActivity, "1"));
					jsonObj.put("channelAccid", FYDataLogCache.channelAccid);
					jsonObj.put("accountId", FYDataLogCache.channelAccid);
					jsonObj.put("appVersion",FYDataLogCache.getAppVersion(mActivity));
					String channelId = "";
					String subChannelId = "";
					// Without InitBean.initBean both ids stay empty. The channel is then empty
					// unless yiJieChannelId is set, and the referer falls back to bd_referer.
					if(InitBean.initBean != null){
						SdkChanelInfo sdkChanelInfo = InitBean.initBean.getSdkChanelInfo();
						 channelId = sdkChanelInfo.getChannelId();
						 subChannelId = sdkChanelInfo.getSubChannelId();
					}
					SDKLog.d(TAG, "subChannelId1 = " + subChannelId);
					if(subChannelId == null || "".equals(subChannelId)){
						subChannelId = InitBean.bd_referer;
					}
					SDKLog.d(TAG, "subChannelId2 = " + InitBean.bd_referer);
					jsonObj.put("channel", channelId);
					if(InitBean.yiJieChannelId !=null && !InitBean.yiJieChannelId.equals("")){
						jsonObj.put("channel", InitBean.yiJieChannelId);	
					}
					jsonObj.put("referer", subChannelId);
					jsonObj.put("mac",Phoneuitl.getLocalMacAddress(mActivity));
					jsonObj.put("imei", Phoneuitl.getIMEI_dvo(mActivity));
					
					 int mHeight = Phoneuitl.getHpixels(mActivity); 
					 int mWidth  = Phoneuitl.getWpixels(mActivity);
					 
					// Height comes first, so a height of 1920 and a width of 1080 give
					// "1920*1080".
					jsonObj.put("resolution", mHeight+"*"+mWidth);
					jsonObj.put("deviceName",Phoneuitl.MODE);
					jsonObj.put("systemName",Phoneuitl.OSVER);
					jsonObj.put("network",Phoneuitl.GetNetworkType(mActivity));
					if(FYDataLogCache.ip !=null && !"".equals(FYDataLogCache.ip)){
						jsonObj.put("ip",FYDataLogCache.ip);
					}else{
						jsonObj.put("ip", Phoneuitl.getPhoneIp());
					}
					jsonObj.put("country", Phoneuitl.getCountryZipCode(mActivity));
					
					
					String operators = Phoneuitl.getProvidersName(mActivity);
		           if(operators==null){
		        	   operators = "";
		           }
		            jsonObj.put("operators",operators);
					jsonObj.put("sex", "0");
					// Logout records take their time from the payload: loginTime "1000" and
					// onlineTime "60" give logTime "1060". A missing or non-numeric value throws,
					// and the catch returns the object without logTime.
					if(paramObject.has("logType") && "logout".equals(paramObject.getString("logType"))){
						long loginTime = Long.parseLong(paramObject.getString("loginTime"));
						long onlineTime = Long.parseLong(paramObject.getString("onlineTime"));
						jsonObj.put("logTime", loginTime+onlineTime +"");
						SDKLog.d(TAG, "直接拿登录时间"+"loginTime = "+loginTime + " onlineTime = "+onlineTime+"  d ="+(loginTime+onlineTime));
					}else{
						// Other records use the server's reply. An empty reply falls back to local
						// epoch seconds, "12345\n" loses its newlines and becomes "12345", and
						// anything else that is not all digits becomes "0".
						String loginTime = NetHttpUtil.getHttpGet(APIConstants.DATA_LOG_URL_TIME, mActivity);
						SDKLog.d(TAG, "loginTime = "+loginTime);
						if("".equals(loginTime)){
							// Fall back to the local time in seconds
							loginTime = String.valueOf(System.currentTimeMillis()/1000);
						}
						if(loginTime.endsWith("\n")){
							loginTime = loginTime.replace("\n", "");
						}
						if(!isNumeric(loginTime)){
							loginTime = "0";
						}

						SDKLog.d(TAG, "serverTime = "+loginTime);
						
						jsonObj.put("logTime", loginTime);
					}
			
					 
				} catch (Exception e) {
					// The partly filled object is still returned, and dataActiveToServer caches it
					// as it is.
					SDKLog.d(TAG, "dataActiveToServer : -->" + e.getLocalizedMessage());
				}
				return jsonObj;
			
	}
	

	
	/**
	 * True only for a run of ASCII digits with no sign or decimal point. Because of the star, the
	 * empty string matches too.
	 */
	public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        
        return isNum.matches();
        
     }

	
	@SuppressLint("DefaultLocale")
	public String toURLEncoded(String paramString){

		 if (paramString == null || paramString.equals("")) {
	            SDKLog.d(TAG, "toURLEncoded error:" + paramString);
	            return "";
	       }

	       String str = "";
	       
	       try{
	    	 // The whole encoded result is lowercased, including letters from the input and the
	    	 // hex digits of percent escapes, so "A b" becomes "a+b". Null or empty input and any
	    	 // exception both give "".
	    	 str = URLEncoder.encode(new String(paramString.getBytes(),  "UTF-8"),"UTF-8").toLowerCase();
	       }catch (Exception e){
	    	   
	       }
	       
	       return str;
	}
}
