/*
 * Shows a full-screen WebView that loads the server's wap login page, passing a signed query of
 * game, device and saved account values. The page calls back into Java through the object
 * registered as "sdk": sdkLogin parses the JSON result, builds a UserAccount, hands it to the
 * static mLoginCallBack and to InitBean, saves the username and password for the next launch and
 * closes the activity. A cancel from the page (onLoginCanle), or Back with no WebView history, is
 * reported as loginFaile with code 8002. InitBean.initBean and mLoginCallBack are expected to be
 * set before the activity starts.
 */
package com.android.splus.sdk.apiinterface.h5login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.AppSdkInfoUtil;
import com.android.splus.sdk.apiinterface.DateUtil;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.MD5Util;
import com.android.splus.sdk.apiinterface.NetHttpUtil;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.Phoneuitl;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.SdkSaveDataUtil;
import com.android.splus.sdk.apiinterface.UserAccount;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YhyH5LoginActivity extends Activity {

	/**
	 * Static, so the caller sets it before starting the activity; sdkLogin and onKeyDown read it
	 * at the moment they run, not when the activity was created.
	 */
	public static LoginCallBack mLoginCallBack = null;

	LinearLayout h5LinearLayout = null;
	WebView h5LoginWebView = null;
	YhyJavascriptInterface yhyJavascriptInterface = null;

	String tag = "YhyH5LoginActivity";

	Bundle h5Bundle = null;

	boolean isLoginSuccess = false;
	
	String loginUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		h5LinearLayout = new LinearLayout(this);
		h5LinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The empty layout becomes the content view first, and initWebView later adds the WebView
		// into it.
		setContentView(h5LinearLayout);
		
		String loginWapUrl = getLoginWapUrl();

		// 登录地址带有账号密码，日志中只输出不含参数的地址
		SDKLog.d(tag, "loginWapUrl = " + APIConstants.SPLUS_URL + "/wap/login");

		// initWebView creates h5LoginWebView, so it has to run before loadUrl below.
		initWebView();

		h5LoginWebView.loadUrl(loginWapUrl);

	}

	/**
	 * 拼接带签名、设备信息和已保存账号的网页登录地址
	 */
	private String getLoginWapUrl() {

		HashMap<String, Object> params = new HashMap<String, Object>();
		// InitBean.initBean is dereferenced here without a null check, so initialisation must have
		// completed before this activity opens.
		Integer gameid = InitBean.initBean.getGameid();
		String partner = InitBean.initBean.getPartner();
		String referer = InitBean.initBean.getReferer();
		long unixTime = DateUtil.getUnixTime();
		String deviceno = InitBean.initBean.getDeviceNo();

		// 签名
		String signStr = deviceno + gameid + partner + referer + unixTime
				+ InitBean.initBean.getAppKey();
		// The sign is the lowercase MD5 of deviceno, gameid, partner, referer, time and app key
		// joined in this order with no separators. For example, "d1", 5, "p", "r", 1000 and key
		// "k" hash the string "d15pr1000k", so the server must concatenate in the same order.
		String sign = MD5Util.getMd5toLowerCase(signStr);
				
		params.put("deviceno", deviceno);
		params.put("gameid", gameid);
		params.put("partner", partner);
		params.put("referer", referer);
		// The same unixTime that went into the sign is sent, so the server can rebuild the signed
		// string.
		params.put("time", unixTime);
		params.put("sign", sign);

		String imei = Phoneuitl.getIMEI_dvo(this);
		params.put("imei", imei);
		params.put("mode", Phoneuitl.MODE);
		params.put("os", "android");
		params.put("osver", Phoneuitl.OSVER);
		params.put("sdkver", AppSdkInfoUtil.getSDKVersion(this, partner));
		params.put("gamever", AppSdkInfoUtil.getGameVersion(this));
		params.put("mac", Phoneuitl.getLocalMacAddress(this));
		params.put("bundleName", AppSdkInfoUtil.getBundleId(this));
		params.put("yjChannelid", InitBean.yiJieChannelId);
		params.put("gameName", AppSdkInfoUtil.getGameName(this));
		
		params.put("partner_sessionid", "");
		params.put("partner_token", "");
		
		// These values come from the "changeLoginData" store, which sdkLogin fills after a
		// successful login, so the page can prefill the last account. This class never writes
		// login_partner_uid.
		String login_partner_uid = new SdkSaveDataUtil().getData(this, "changeLoginData", "login_partner_uid");
		params.put("partner_uid", login_partner_uid);
		
		params.put("partner_nickname", "");
		
		String login_11wan_wap_username = new SdkSaveDataUtil().getData(this, "changeLoginData", "login_11wan_wap_username");
		params.put("username", login_11wan_wap_username);
		
		String login_11wan_wap_userpwd = new SdkSaveDataUtil().getData(this, "changeLoginData", "login_11wan_wap_userpwd");
		params.put("password", login_11wan_wap_userpwd);
		
		// A null gameid becomes the text "null" here, because string concatenation is used instead
		// of a null check.
		params.put("partner_appid", InitBean.initBean.getGameid() + "");
				
		// The parameters are added as a query onto APIConstants.SPLUS_URL + "/wap/login", the same
		// path that is logged without its parameters in onCreate.
		String loginWapUrl = NetHttpUtil.hashMapTOgetParams(params, APIConstants.SPLUS_URL
				+ "/wap/login");
		return loginWapUrl;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("JavascriptInterface")
	private void initWebView() {

		h5LoginWebView = new WebView(this);
		h5LinearLayout.addView(h5LoginWebView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		h5LoginWebView.requestFocusFromTouch();

		// The webSettings field is assigned here and is later read by the WebViewClient callbacks
		// to lift the image block.
		webSettings = h5LoginWebView.getSettings();

		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// Network images stay blocked during the first load, and the block is lifted on the first
		// onLoadResource or onPageFinished. Because images load automatically, they appear once
		// the block is cleared.
		webSettings.setBlockNetworkImage(true);
		webSettings.setLoadsImagesAutomatically(true);
		// 设置开启本地DOMStorage 缓存
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 8M
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);

		h5LoginWebView.setHorizontalScrollBarEnabled(false);// 取消水平滚动条

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		yhyJavascriptInterface = new YhyJavascriptInterface(this);
		// Page script reaches this object as "sdk", for example sdk.sdkLogin(json) or
		// sdk.onLoginCanle(). Only methods marked @JavascriptInterface are callable on API 17 and
		// above.
		h5LoginWebView.addJavascriptInterface(yhyJavascriptInterface, "sdk");
		

		h5LoginWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		h5LoginWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		// 只要设置这个类，我们的应用就可以控制WebView
		h5LoginWebView.setWebViewClient(new WebViewClient() {
			// 控制页面流动，更改url，刷新内容
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				SDKLog.d(tag, "shouldOverrideUrlLoading : url = " + url);
				// 只打开SDK服务器的页面: 其他页面也能调用登录接口sdk
				if (!url.startsWith(APIConstants.SPLUS_URL + "/")) {
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
			// 接收到error时调用
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// onLoadResource fires for every resource, so images are unblocked as soon as the
				// first resource starts, without waiting for the page to finish.
				webSettings.setBlockNetworkImage(false);
				super.onLoadResource(view, url);
			}

			// 页面加载后调用
			@Override
			public void onPageFinished(WebView view, String url) {
				webSettings.setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first walks the WebView history. Only when there is nothing to go back to does it
		// report cancel 8002 and fall through to the default Back handling, which closes the
		// activity.
		SDKLog.d(tag, "goBack = " + h5LoginWebView.canGoBack());
		if ((keyCode == KeyEvent.KEYCODE_BACK) && h5LoginWebView.canGoBack()) {
			h5LoginWebView.goBack();
			return true;
		}
		// 没有可返回的页面时关闭登录页, 游戏收到取消登录
		if (keyCode == KeyEvent.KEYCODE_BACK && mLoginCallBack != null) {
			mLoginCallBack.loginFaile(8002, "");
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Wrapper that lets the inner YhyJavascriptInterface close the outer activity after a
	 * successful login.
	 */
	private void finishActivity() {

		finish();
	}
		

	private WebSettings webSettings = null;

	public class YhyJavascriptInterface {

		Context context = null;
		
		/**
		 * 用户id
		 */
		protected String mUid = "";	
		
		/**
		 * 是否切换账号的标识
		 */
		protected boolean isSwitchAccount = false;
		
		/**
		 * 用户名
		 */
		protected String mPassport = "";
		
		/**
		 * 用户密码
		 */
		protected String mPassword = "";
		
		/**
		 * 用户sessionid
		 */
		protected String mSessionid = "";
		
		/**
		 * 服务器返回的时间戳
		 */
		protected String mTimestamp = "";
		
		/**
		 * 服务器返回的校验的sign
		 */
		protected String mSign = "";
		
		/**
		 * 渠道用户id
		 */
		protected String mPartner_Uid = "";
		
		
		/**
		 * 渠道号id
		 */
		protected String mChanelId = "";
		
		/**
		 * 渠道号英文标识
		 */
		protected String mChanelLable = "";
		
		/**
		 * 渠道号中文名称
		 */
		protected String mChanelName = "";
		
		/**
		 * 渠道用户名
		 */
		protected String partnerUserName = "";
		
		
		/**
		 * 是否为新用户
		 */
		protected String isNewUser = "0";		


		public YhyJavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Runs on the WebView's JavaScript bridge thread, not the UI thread. It reports the cancel
		 * but leaves the activity open.
		 */
		@JavascriptInterface
		public void onLoginCanle() {
			SDKLog.d(tag, "onLoginCanle()");
			mLoginCallBack.loginFaile(8002, "");
		}

		/**
		 * 处理网页端返回的登录结果
		 * 
		 * @param msg
		 */
		@JavascriptInterface
		public void sdkLogin(String msg) {
			// 返回内容中含有密码，不写入日志
			SDKLog.d(tag, "onLoginSuccess");
			// The static callback is copied into a local once, so the null check and every later
			// call use the same reference.
			LoginCallBack mLoginCallBack = YhyH5LoginActivity.mLoginCallBack;

			if (mLoginCallBack != null) {
				// 成功后处理的事件
				try {
					JSONObject json = new JSONObject(msg);
					// Only code 1 counts as success. A missing code (optInt gives 0), any other
					// value, or a body that is not JSON (the exception is caught below) ends in
					// loginFaile 8002.
					if (json != null && json.optInt("code") == 1) {
						JSONObject data = json.optJSONObject("data");

						mUid = data.optString("uid");// 用户id
						mPassport = data.optString("username");// 用户名
						mPassword = data.optString("password");// 用户密码
						mSessionid = data.optString("sessionID");// 用户sessionid
						mTimestamp = data.optString("timestamp");// 服务器返回的时间戳
						mSign = data.optString("sign");// 服务器返回的校验的sign
						mPartner_Uid = data.optString("partner_uid");// 渠道用户id

						mChanelId = "";// 渠道号id
						if (data.has("partner")) {
							// partner is read as an int: a non-numeric value gives "0", and a
							// missing key also gives "0".
							mChanelId = String.valueOf(data.optInt("partner"));
						} else {
							mChanelId = "0";
						}
						mChanelLable   = "";// 渠道号英文标识
						if (data.has("partnerCode")) {
							mChanelLable = data.optString("partnerCode");
						} else {
							mChanelLable = "test";
						}
						mChanelName = "";// 渠道号中文名称
						if (data.has("partnerName")) {
							mChanelName = data.optString("partnerName");
						} else {
							mChanelName = "test";
						}
						partnerUserName = "";
						if(data.has("partnerUserName")){
							partnerUserName = data.optString("partnerUserName");
						}else{
							partnerUserName = "";
						}
						isNewUser = "";
						// Only the exact string "1" later triggers the new-account statistics; a
						// missing key defaults to "0".
						if(data.has("isNewUser")){
							isNewUser = data.optString("isNewUser");
						}else{
							isNewUser = "0";
						}

						// The anonymous class returns the interface's fields rather than copies
						// made now.
						UserAccount mUserModel = new UserAccount() {
							@Override
							public String getUserUid() {
								return mUid;
							}
							@Override
							public boolean isSwitchAccount() {
								return isSwitchAccount;
							}
							@Override
							public String getUserName() {
								return mPassport;
							}
							@Override
							public String getSession() {
								return mSessionid;
							}
							@Override
							public String getPartner_Uid() {
								return mPartner_Uid;
							}
							@Override
							public String getTimestamp() {
								return mTimestamp;
							}
							@Override
							public String getSign() {

								return mSign;
							}
							@Override
							public String getChannelId() {
								// 渠道号
								return mChanelId;
							}
							@Override
							public String getChannelLable() {
								// 渠道号英文标识
								return mChanelLable;
							}

							@Override
							public String getChannelName() {
								// 渠道号中文标识
								return mChanelName;
							}

							@Override
							public String getPartnerUserName() {
								return partnerUserName;
							}

							@Override
							public JSONObject getWeiXinUserInfo() {
								return null;
							}
						};
						// The account is also stored on InitBean so that other SDK code can reach
						// the current user.
						if(InitBean.initBean != null){
							InitBean.initBean.mChangeLoginUserModel = mUserModel;
						}
						// The callback runs on the bridge thread, before the credentials are saved
						// and the activity is closed.
						mLoginCallBack.loginSuccess(mUserModel);

						Map<String, String> map = new HashMap<String, String>();
						map.put("login_11wan_wap_username", mPassport);
						map.put("login_11wan_wap_userpwd", mPassword);
						// The saved username and password are read back by getLoginWapUrl the next
						// time the login page opens.
						new SdkSaveDataUtil().saveData(YhyH5LoginActivity.this, "changeLoginData", map);
						
						if("1".equals(isNewUser)){
							// The statistics call is posted to the UI thread because this method
							// runs on the JavaScript bridge thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									SDKLog.d(tag, "isNewUser = 1 发送账号新增数据到数据中心~~~");
									PayManager.getInstance().sendGameStatics(YhyH5LoginActivity.this, "3", mUid, "", "", "", "", "0", "", "0", "", "3");
								}
							});
						}
						
						// 关闭Activity
						YhyH5LoginActivity.this.finishActivity();
					} else {
						// 失败的回调
						mLoginCallBack.loginFaile(8002,
								"");
					}

				} catch (Exception e) {
					// This catches JSON errors, a missing "data" object (the later optString calls
					// then throw), and anything thrown further down the block, such as by the
					// callback or by saving. All of these are reported as failure 8002.
					mLoginCallBack.loginFaile(8002, "");

				}
			}

		}
		
	}
	
}
