/*
 * Runs a channel login against the platform's own server, creates orders there, and keeps the
 * resulting account state. loginSuccessSplus signs the channel credentials into a parameter map,
 * stores the map and posts it. mLogindataCallback turns the reply into the protected m* fields and
 * a live UserAccount view; on failure it shows a retry dialog that resends the stored map until
 * failNum reaches 5. getSplusRecharge signs an order request from a RechargeBean and that account
 * state, and parseSplusJson turns the reply into an order id, an H5 payment screen or a failure
 * callback. Lifecycle hooks time each foreground period for an online-duration report, and most
 * other IPayManager methods are empty defaults.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.splus.sdk.apiinterface.bugly.TXBugly;
import com.android.splus.sdk.apiinterface.config.SplusLanguage;
import com.android.splus.sdk.apiinterface.data.FYDataLogCache;
import com.android.splus.sdk.apiinterface.data.FYDataLogSave;
import com.android.splus.sdk.apiinterface.data.FYDataUtil;
import com.android.splus.sdk.apiinterface.h5pay.YhyH5PayActivity;
import com.android.splus.sdk.apiinterface.limit.CheckLoginTOffline;
import com.android.splus.sdk.apiinterface.limit.LimitBean;
import com.android.splus.sdk.apiinterface.log.SplusCrashHandler;
import com.android.splus.sdk.apiinterface.log.SplusLogToServer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete base that implements every IPayManager method, most as empty defaults. It keeps login,
 * order and session-timing state in instance fields; only mserverId is static and shared.
 */
public class AbstractIPayManager implements IPayManager{
	
	/**
	 * A single spinner shared by showProgressDialog and closeProgressDialog; at most one is kept,
	 * because showing a new one dismisses the old one first.
	 */
	protected ProgressDialog mProgressDialog;
	/**
	 * Account used to sign orders. When it is null at recharge time it falls back to
	 * InitBean.initBean.mChangeLoginUserModel, and a successful login replaces it with a view over
	 * the fields below.
	 */
	protected UserAccount mUserModel=null;
	/**
	 * Current platform uid. Empty means no login has succeeded yet, and that also gates the
	 * session timing in onStart and onStop.
	 */
	protected String mUid = ""; 
	/**
	 * True only when the last successful login returned a uid that differs from a non-empty
	 * previous uid.
	 */
	protected boolean isSwitchAccount = false;
	
	protected String mPassport="";
	protected String mSessionid = "";//登录校验后获得的session
	protected String mTimestamp = "";
	protected String mSign = "";
	protected String mPartner_Uid = "";//渠道用户id	
	protected String mChanelId = "";//渠道id
	protected String mChanelLable = "";
	protected String mChanelName = "";
	protected String partnerUserName = "";
	protected JSONObject weixinUserInfo=null;//微信用户信息
	protected String isNewUser = "0"; //1为新用户，0不是新用户
	public static final String TAG = "11WAN_LOG";
	protected LoginCallBack mLoginCallBack = null;	
	private FuctionManager fuctionManager = null;
	private LoginExtCallBack mLoginExtCallBack = null;
	/**
	 * When true, mLoginCallBack.loginSuccess is not called after a successful login; the ext
	 * object is still delivered whenever the reply contains one.
	 */
	private boolean isLoginCallback = false;
	
	/**
	 * Extra pairs merged last into the login request, so they override any built-in key of the
	 * same name.
	 */
	private Map<String, String> loginExParams = null;
	/**
	 * Extra pairs merged last into the order request, so they override any built-in key of the
	 * same name.
	 */
	private Map<String, String> rechargeParams = null;
	LoginFailrCallBack loginFailrCallBack = null;
	/**
	 * Sent with each order as goodsID, but only when non-empty.
	 */
	private String goodsID = "";
	public void setgoodsID(String goodsId){
		this.goodsID = goodsId;
	}
	
	public void loginSetParams(Map<String, String> map) {
		loginExParams = map;
	}
	
	public void rechargeSetParams(Map<String, String> map) {
		rechargeParams = map;
	}
	
	private int screenType = 1; //横竖屏值
	protected boolean isTestSavePuid = false;
	/**
	 * Static, so it holds the last serverId passed to the nine-argument sendGameStatics across all
	 * instances, including null or empty values.
	 */
	public static String mserverId = "";
	/**
	 * While this stays true, onWindowFocusChanged never reports a cancelled login; the 8003 path
	 * needs it set to false.
	 */
	protected boolean isSdkLoginCanle = true;
	
	/**
	 * Optional override of APIConstants.LOGIN_URL; null selects the default, both for the first
	 * request and for every retry.
	 */
	private String mPexLogin_Url = null;
	/**
	 * Optional override of APIConstants.PAY_URL. When it is set, parseSplusJson returns the whole
	 * reply as text instead of the bare order id.
	 */
	private String mPexPay_Url = null;
	public void setPexLogin_Url(String loginUrl){
		mPexLogin_Url = loginUrl;
	}
	public void setPexPayUrl(String payUrl){
		mPexPay_Url = payUrl;
	}
	
	/**
     * * 登录失败回调接口
     *  
     */		 
    public interface LoginFailrCallBack{	
    	public void callBack();
    }	

	    /**
	     * Only logs; order ids reach the caller through the RechargeOriderCallBack passed to
	     * getSplusRecharge.
	     */
	    @Override
	    public void oriderCallback(){	
	    	SDKLog.d(TAG, "oriderCallback() mOriderCallBack.callBack(mOride)");
	    }	
	
	/**
	 * Arms the cancel check in onWindowFocusChanged: a login counts as started and no reply has
	 * arrived until loginSuccessSplus or a reply sets isSplusLoginBack.
	 */
	public void setLoginCallBack(LoginCallBack callBack) {
		this.mLoginCallBack = callBack;
		isStartSdkLogined = true;
		isSplusLoginBack = false;
	}
	

	@Deprecated
	public void setLoginFailrCallBack(LoginFailrCallBack callBack) {
		this.loginFailrCallBack = callBack;
	}
	/**
	 * Passing true suppresses loginSuccess on mLoginCallBack, leaving the ext callback as the only
	 * success signal when ext is present.
	 */
	public void setLoginExtCallBack(LoginExtCallBack callBack,boolean islogincallback) {
		mLoginExtCallBack = callBack;
		this.isLoginCallback = islogincallback;
	}
	@Deprecated
	public void setmUserModel(UserAccount userModel) {
		this.mUserModel = userModel;
	}
	/**
	 * Assigned only by loginSuccessSplus in this class. closeProgressDialog, the login callbacks
	 * and the H5 launch in parseSplusJson all read it, so a login must have started before any of
	 * them runs.
	 */
	Activity activity;
	RechargeOriderCallBack mOriderCallBack = null;
	/**
	 * Order id from the latest successful order reply, reset to empty at the start of each
	 * recharge; it is used when the parser returns -1.
	 */
	String mOride = "";
	/**
	 * Builds a signed order request and posts it. Nothing is sent, and no callback fires, when
	 * rechargeBean or its InitBean is null. The reply goes through parseSplusJson, whose return
	 * value picks the outcome: a real id goes to oriderCallBack, -1 means the parser already dealt
	 * with the order, and empty reports failure -1.
	 */
	public void getSplusRecharge(final Activity activity, final RechargeBean rechargeBean,final RechargeCallBack rechargeCallBack,RechargeOriderCallBack oriderCallBack){
		mOriderCallBack = oriderCallBack;
		mOride ="";
		if(rechargeBean!=null){
			
			InitBean mInitBean = rechargeBean.getInitBean();
			HashMap<String, Object> params = new HashMap<String, Object>();
			
			if(mInitBean!=null){
				Integer gameid = mInitBean.getGameid();
				String partner=mInitBean.getPartner();
				String referer=mInitBean.getReferer();
				if(InitBean.sdkChanelInfo!=null){
					String subChannelId=InitBean.sdkChanelInfo.getSubChannelId();
					SDKLog.d(TAG, "getSubChannelId = "+subChannelId);
					// A non-empty sub-channel id replaces the InitBean referer in the request.
					if(!(subChannelId==null||"".equals(subChannelId))){
						referer=subChannelId;
						SDKLog.d(TAG, "referer = "+referer);
					}
				}
				SDKLog.d(TAG, "referer = "+referer);
				long time =DateUtil.getUnixTime();
				String deviceno = mInitBean.getDeviceNo();
				
				String serverName = rechargeBean.getServerName();
				float money = rechargeBean.getMoney();
				String payway = rechargeBean.getmPayway();
				Integer serverId = rechargeBean.getServerId();	
				String roleId = rechargeBean.getRoleId();
				String roleName=rechargeBean.getRoleName();
				String pext =rechargeBean.getPext();
				String roleLevel=rechargeBean.getRoleLevel();
				String productId = String.valueOf(rechargeBean.getProductId());
				String outOrderid = rechargeBean.getOutOrderid();
				// Falls back to the saved switch-login account when this instance has no login. If
				// both are null, mUid and mPassport keep their previous values.
				if(mUserModel==null){
					mUserModel = InitBean.initBean.mChangeLoginUserModel;
				}
				if(mUserModel!=null){
					mUid =mUserModel.getUserUid();
				}
				if(mUserModel!=null){
					mPassport = mUserModel.getUserName();
				}
				// The concatenation order is fixed, and the float money uses Java's text form, so
				// 6 becomes 6.0. For example, gameid 10, deviceno D, partner 3, uid 7, money 6,
				// time 100 and key K hash the text 10D376.0100K.
				String signStr = gameid+deviceno+partner+mUid+money+time+mInitBean.getAppKey();
				String sign = MD5Util.getMd5toLowerCase(signStr);
				params.put("deviceno", deviceno);
				params.put("gameid", gameid);
				params.put("partner", partner);
				params.put("referer", referer);
				String imei = Phoneuitl.getIMEI_dvo(activity);
				params.put("imei", imei);
				params.put("time", time);
				params.put("sign", sign);
				params.put("uid", mUid);
				params.put("productId", productId);
				params.put("productName", rechargeBean.getProductName());
				params.put("passport", mPassport);
				params.put("serverId", serverId);
				params.put("serverName", serverName);
				
				params.put("roleId", roleId);
				params.put("roleName", roleName);
				
				// A missing level, the literal text null and an empty string are all sent as 0.
				if("".equals(roleLevel)||"null".equals(roleLevel)||roleLevel==null){
					roleLevel="0";
				}
				
				params.put("roleLevel", roleLevel);
				
				params.put("money", money);
				params.put("pext", pext);
				params.put("payway", payway);
				params.put("mode", Phoneuitl.MODE);
				params.put("os", "android");
				params.put("osver", Phoneuitl.OSVER);
				params.put("sdkver", AppSdkInfoUtil.getSDKVersion(activity,partner));
				params.put("gamever", AppSdkInfoUtil.getGameVersion(activity));
				params.put("mac", Phoneuitl.getLocalMacAddress(activity));
				params.put("bundleName", AppSdkInfoUtil.getBundleId(activity));
				params.put("gameName", AppSdkInfoUtil.getGameName(activity));
				
				// type is 1 for a positive amount and 0 for zero or negative money.
				int type = 0;
				if(money>0){
					type=1;
				}
				params.put("osType", "2");
				params.put("type", type);
				params.put("debug", 1);
				params.put("gameOrderid", outOrderid);
				params.put("account", mPassport);
				params.put("yjChannelid",InitBean.yiJieChannelId);
				// getIsClient must return non-null here; only the exact text 1 selects sdkType 1.
				if(mInitBean.getIsClient().equals("1")){
					params.put("sdkType","1");
				}else{
					params.put("sdkType","0");
				}
				SDKLog.d(TAG, "iscliect = "+mInitBean.getIsClient());
				// Uses the data-layer account id and VIP level when they are set, falling back to
				// the uid and 0.
				params.put("accountId",FYDataUtil.mAccountId == null ? mUid : FYDataUtil.mAccountId);
				params.put("vipLevel",FYDataUtil.mVipLevel == null ? "0" : FYDataUtil.mVipLevel);
				// Device probes that throw fall back to fixed values (network 4, resolution 0*0,
				// empty operator), so one failing lookup does not abort the order.
				try {
					params.put("network", Phoneuitl.GetNetworkType(activity));
				} catch (Exception e) {
					params.put("network", "4");
				}
				try {
					int mHeight = Phoneuitl.getHpixels(activity);
					int mWidth = Phoneuitl.getWpixels(activity);
					params.put("resolution",mHeight+"*"+mWidth);
				} catch (Exception e) {
					params.put("resolution","0*0");
				}
				params.put("country",Phoneuitl.getCountryZipCode(activity));
				try {
					String operators = Phoneuitl.getProvidersName(activity);
					if(operators==null)
						operators = "";
					params.put("operators",operators);
				} catch (Exception e) {
					params.put("operators", "");
				}
				if(goodsID!=null&&!"".equals(goodsID)){
					params.put("goodsID", goodsID);
				}
					// Merged after every built-in key, so an entry here overrides it. Each value
					// is stringified, and a null value becomes the text null.
					if(rechargeParams!=null&&rechargeParams.size()>0){ 
						Set<String> keySet = rechargeParams.keySet();
						for(final String key : keySet){
							params.put(key,String.valueOf(rechargeParams.get(key)));
						}
					}
					String payUrlWithParams = NetHttpUtil.hashMapTOgetParams(params,mPexPay_Url==null?APIConstants.PAY_URL:mPexPay_Url);
					SDKLog.d(TAG, payUrlWithParams);
					// logRequestUrl always holds the URL of the latest login, order or statistics
					// request built by this class.
					this.logRequestUrl=payUrlWithParams;
					SDKLog.d(TAG, "PAY_URL paras: "+payUrlWithParams);
					final RequestModel model = new RequestModel(mPexPay_Url==null?APIConstants.PAY_URL:mPexPay_Url, params, new LoginParser());
							NetHttpUtil.getDataFromServerPOST(activity,model,new NetHttpUtil.DataCallback<JSONObject>() {
							@Override
							public void callbackSuccess(JSONObject result) {
								// Parsing runs first because it sets FYDataUtil.isSendrecharge
								// from this reply's data before the flag is read below.
								String orider = parseSplusJson(result,rechargeBean, rechargeCallBack);
								 if( FYDataUtil.isSendrecharge ){
							        	FYDataUtil.rechargeBean = rechargeBean;
							        	// "-1": H5支付等已处理的订单, 订单号在mOride中
							        	FYDataUtil.rechargeBean.setZhOrderId("-1".equals(orider) ? mOride : orider);
							        	FYDataLogSave dataLogSave = new FYDataLogSave();
										dataLogSave.payDataLogSave(activity, rechargeBean);
							        }
								// -1 is non-empty but gets no oriderCallBack call, because the
								// parser already handled that order itself.
								if(orider!=null&&!"".equals(orider)){
									SDKLog.d(TAG, "oriderCallBack.callBack(orider)");
									if(!"-1".equals(orider)){
									oriderCallBack.callBack(orider);}
								}else{
									rechargeCallBack.rechargeFaile(-1, "");
									sdkRechargeLog("服务器返回null");
								}
							}
							@Override
							public void callbackError(String error) {
								rechargeCallBack.rechargeFaile(1003, error);
								sdkRechargeLog(error);
							}
						});
			}
			
		}
		
	}
	
	/**
	 * Empty log hooks. The order and login paths call them with raw replies or error text, so
	 * overriding them captures every failure detail.
	 */
	public void sdkRechargeLog(String data) {
	}
	public void sdkLoginLog(String data) {
	}
	
	/**
	 * Returns the order id for code 1, -1 when the order was handled here, or whatever splusOrider
	 * holds after a failure. Only a code-1 reply with data gets rechargeOrderId with code 1011
	 * plus productId, channelId and channelLable; a reply without data still returns its id. Any
	 * exception, such as a paySwitch that is not an integer, goes to the catch, which sends code
	 * 1012 when data exists.
	 */
	public String parseSplusJson(JSONObject json,RechargeBean mRechargeBean,RechargeCallBack rechargeCallBack){
		String splusOrider = "";
		try {
			if(json!=null){
				int code = json.optInt("code");
				if((1==code)){
					splusOrider = json.optString("orderid");
					if(json.has("data")){
						JSONObject codeJson = json.getJSONObject("data");
						JSONObject orderJson = new JSONObject();
						orderJson.put("code","1011");
						orderJson.put("orderid", splusOrider);
						// paySwitch defaults to 0, the plain path; 1 selects H5 payment, and -1
						// stops with no callback at all.
						String  paySwith = "0";
						if(codeJson.has("paySwitch")){
							paySwith = String.valueOf(codeJson.getInt("paySwitch"));
						}
						if(codeJson.has("productId")){
							orderJson.put("productId",codeJson.getString("productId"));
						}
						if(codeJson.has("partner")){
							orderJson.put("channelId",codeJson.getString("partner"));
						}
						if(codeJson.has("partnerCode")){
							orderJson.put("channelLable",codeJson.getString("partnerCode"));
						}
						
						// A missing isSendPayData counts as 1, so payment data is logged unless
						// the server sends a value other than 1.
						if(codeJson.has("isSendPayData")){
							String isSendPayData = codeJson.getString("isSendPayData");
							if("1".equals(isSendPayData)){
								FYDataUtil.isSendrecharge = true;
							}else{
								FYDataUtil.isSendrecharge = false;
							}
						}else{
							FYDataUtil.isSendrecharge = true;
						}
						SDKLog.v(TAG, "回调订单号:"+orderJson);
						// Stored before the branches so getSplusRecharge can use it as the order
						// id when -1 comes back.
						mOride = splusOrider;
						if(paySwith.equals("1")){//h5支付直接返回
							try {
								// With a payUrl, the H5 screen owns the result through the static
								// h5RechargeCallBack and -1 is returned. Without one, partner 0
								// returns the id as a normal order and any other partner returns
								// -1. A missing partner throws and ends in failure 1002.
								if(codeJson.has("payUrl")){
									YhyH5PayActivity.h5RechargeCallBack = rechargeCallBack;
									Intent payIntent = new Intent(activity,YhyH5PayActivity.class);
								 	Bundle payBundle = new Bundle();
								 	payBundle.putString("h5payKey",codeJson.getString("payUrl"));
									payIntent.putExtras(payBundle);
									activity.startActivity(payIntent);
								}else if("0".equals(codeJson.getString("partner"))){
									return splusOrider;
								}
								return "-1";
							} catch (Exception e) {
								rechargeCallBack.rechargeFaile(1002, json.optString("msg"));
								return "-1";
							}
							
						}else if(paySwith.equals("-1")){
							return "-1";
						}
						// Reached only when paySwitch is neither 1 nor -1, so the caller gets the
						// 1011 order reply before the id is returned.
						rechargeCallBack.rechargeOrderId(String.valueOf(orderJson));
					}
					// With a custom pay URL, the caller gets the entire reply JSON as text instead
					// of the order id.
					if(mPexPay_Url!=null){
						splusOrider = String.valueOf(json);
					}
				} else{
					sdkRechargeLog(json.toString());
					
					// A failed reply that still carries data sends code 1012 through
					// rechargeOrderId before the 1002 failure.
					if(json.has("data")){
						JSONObject orderJson = new JSONObject();
						orderJson.put("code","1012");
						rechargeCallBack.rechargeOrderId(String.valueOf(orderJson));
					}
					rechargeCallBack.rechargeFaile(1002, json.optString("msg"));
				}
			}else{
				sdkRechargeLog("获取订单失败，服务器返回null");
				rechargeCallBack.rechargeFaile(-1, "获取订单失败");
			}
			
			
		} catch (Exception e) {
			
			// Sends a fallback order reply with empty fields, so the caller still gets a 1012
			// order result.
			if(json.has("data")){
				JSONObject orderJson = new JSONObject();
				try {
					orderJson.put("code","1012");
					orderJson.put("orderId","");
					orderJson.put("productId","");
					orderJson.put("chanelId","");
					orderJson.put("chanelLable","");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				rechargeCallBack.rechargeOrderId(String.valueOf(orderJson));
			}
		}
		
		return splusOrider;
	}

	/**
	 * Shared by the first login request and every retry from showFailrAlertDialog, so failNum
	 * counts across all of them.
	 */
	private NetHttpUtil.DataCallback<JSONObject> mLogindataCallback = new NetHttpUtil.DataCallback<JSONObject>() {
		@Override
		public void callbackSuccess(JSONObject json) {
			closeProgressDialog();
			// Marks the reply as arrived so onWindowFocusChanged no longer reports a cancel.
			isSplusLoginBack = true;
			SDKLog.d(TAG, "splus 登陆后回调:" + (json));
			if (json == null) {
				// 没有解析结果按登录失败处理, 下面的失败分支会读取json
				json = new JSONObject();
			}
			try {
				if ((json!=null)&&json.optInt("code")==1) {
					// Success resets the retry counter, so a later failure starts again with the
					// dialog.
					failNum = 0;
					
					JSONObject data = json.optJSONObject("data");
					// A code-1 reply without data makes this line throw. The catch then follows
					// the same retry-or-8002 path as a failure.
					JSONObject ext = data.optJSONObject("ext");
					if (ext!=null&&mLoginExtCallBack!=null) {
						mLoginExtCallBack.callBackExt(ext);
					}
					String mNewUid = data.optString("uid");
					// Example: previous uid 1001 and new uid 1002 mark a switch, while an empty
					// previous uid, or 1001 again, do not.
					if (mUid==null||"".equals(mUid)||mUid.equals(mNewUid)) {
						isSwitchAccount = false;
					}else {
						isSwitchAccount = true;
					}
					mUid = data.optString("uid");
					FYDataLogCache.channelAccid = mUid;
					if(mUid!=null&&!"".equals(mUid)){
						startTime = DateUtil.getUnixTime();
						SDKLog.d(TAG,"login startTime="+startTime);
						getLoginTime(activity);
					}
					mPassport = data.optString("username");
					mSessionid = data.optString("sessionID");
					mTimestamp = data.optString("timestamp");
					mSign = data.optString("sign");
					
					mPartner_Uid = data.optString("partner_uid");
					// Absent channel fields fall back to 0, test, test and empty. optInt turns a
					// non-numeric partner into 0.
					if(data.has("partner")){
						mChanelId = String.valueOf(data.optInt("partner"));
					}else{
						mChanelId = "0";
					}
					if(data.has("partnerCode")){
						mChanelLable = data.optString("partnerCode");
					}else{
						mChanelLable = "test";
					}
					if(data.has("partnerName")){
						mChanelName = data.optString("partnerName");
					}else{
						mChanelName ="test";
					}
					if(data.has("partnerUserName")){
						partnerUserName = data.optString("partnerUserName");
					}else{
						partnerUserName ="";
					}
					if(data.has("isNewUser")){
						isNewUser = data.optString("isNewUser");
					}else{
						isNewUser ="0";
					}
					// The getters read the outer fields on every call, so this object always shows
					// the latest login values rather than a snapshot.
					mUserModel = new UserAccount() {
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
							return mChanelId;
						}

						@Override
						public String getChannelLable() {
							return mChanelLable;
						}

						@Override
						public String getChannelName() {
							return mChanelName;
						}
						@Override
						public String getPartnerUserName() {
							return partnerUserName;
						}
						@Override
						public JSONObject getWeiXinUserInfo() {
							return weixinUserInfo;
						}

					};
					// Test mode saves the channel uid under puid in the splustest preferences.
					if(isTestSavePuid){
						Map<String, Object> objMap = new HashMap<String, Object>();
						objMap.put("puid",mPartner_Uid);
						SDKLog.d(TAG, "mPartner_Uid:"+mPartner_Uid);
						AppSdkInfoUtil.saveSharedPreferences(activity, "splustest", objMap);
					}
					SDKLog.d(TAG, "Splus login ---->登陆成功跳转页面");
					// Only the text 1 counts as a new user; the account-creation statistic, type
					// 3, is then sent on the UI thread.
					if("1".equals(isNewUser)){
						
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								SDKLog.d(TAG, "isNewUser = 1 发送账号新增数据到数据中心~~~");
								PayManager.getInstance().sendGameStatics(activity, "3", mUid, "", "", "", "", "0","", "0","","3");
							}
						});
						
					}
					CheckLoginTOffline.getInstance().getLimitBean().setUid(mUid);
					// The SDK info check runs on a first login or a re-login with the same uid,
					// but not after an account switch.
					if(!isSwitchAccount){
						CheckLoginTOffline.getInstance().checkSdkInfo(activity);
					}
					SDKLog.d(TAG, "sdk isSwitchAccount = " + mUserModel.isSwitchAccount());
					SDKLog.d(TAG, "sdk uid = " + mUserModel.getUserUid());
					SDKLog.d(TAG, "sdk wxUserInfo = " + mUserModel.getWeiXinUserInfo());
					
					
					if (mLoginCallBack!=null&&!isLoginCallback) {
						mLoginCallBack.loginSuccess(mUserModel);
					}

				} else {
					SDKLog.d(TAG, "Splus login ---->登陆失败回调");
					// failNum counts dialog retries. At 5 the counter resets and loginFaile 8002
					// is reported with no further dialog; otherwise the dialog offers another try.
					// So at most one request plus five retries are sent before 8002.
					if(failNum==5){
						failNum = 0;
						if (mLoginCallBack!=null) {
							mLoginCallBack.loginFaile(8002, "code: " + json.optInt("code"));
						}
						sdkLoginLog(json.toString());
					}else {
						SDKLog.d(TAG, "faile ---------------");
						sdkLoginLog(json.toString());
						showFailrAlertDialog(activity, json.optString("msg"));
					}
				}

			} catch (Exception e) {
				// Mirrors the failure branch. The empty-object fallback above means json is not
				// null here.
				if(failNum==5){
					failNum = 0;
					if (mLoginCallBack!=null) {
						mLoginCallBack.loginFaile(8002, "code: " + json.optInt("code"));
					}
					sdkLoginLog(json.toString());
				}else {
					SDKLog.d(TAG, "faile ---------------");
					showFailrAlertDialog(activity, json.optString("msg"));
					sdkLoginLog(json.toString());
				}
			}
		}

		@Override
		public void callbackError(String error) {
			// Network errors use the same retry counter and show the raw error text in the dialog.
			isSplusLoginBack = true;
			closeProgressDialog();
			SDKLog.d(TAG, "callbackError(String error):"+error);
			if(failNum==5){
				failNum = 0;
				sdkLoginLog(error);
				if (mLoginCallBack!=null) {
					mLoginCallBack.loginFaile(8002, "code: " + error);
				}
			}else {
				SDKLog.d(TAG, "faile ---------------");
				sdkLoginLog(error);
				showFailrAlertDialog(activity,error);
			}
			
		}

	};
	
	/**
	 * Exchanges channel credentials for a platform session. It records the activity, signs the
	 * request, saves the channel uid, seeds CheckLoginTOffline with a LimitBean, stores params for
	 * retries, shows the spinner and posts; mLogindataCallback handles the reply. A null or empty
	 * session id, uid, token or nickname is sent as an empty string, while the username is sent as
	 * given.
	 */
	public void loginSuccessSplus(Activity mAcetivity,InitBean mInitBean,final String mAppid,
			String _userId,String _userSessionId,String _token,String _userName,String _nickname) {
		this.activity =mAcetivity;
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		Integer gameid = mInitBean.getGameid();
		final String partner=mInitBean.getPartner();
		String referer=mInitBean.getReferer();
		
		if(InitBean.sdkChanelInfo!=null){
			String subChannelId=InitBean.sdkChanelInfo.getSubChannelId();
			SDKLog.d(TAG, "getSubChannelId = "+subChannelId);
			if(!(subChannelId==null||"".equals(subChannelId))){
				referer=subChannelId;
				SDKLog.d(TAG, "referer = "+referer);
			}
		}
		SDKLog.d(TAG, "referer = "+referer);
		long time =DateUtil.getUnixTime();
		String deviceno = mInitBean.getDeviceNo();
		
		// Signed after the sub-channel override, so the hashed referer matches the one sent. For
		// example, device D, game 10, partner 3, referer 5, time 100 and key K hash D1035100K.
		String signStr = deviceno+gameid+partner+referer+time+mInitBean.getAppKey();
		String sign = MD5Util.getMd5toLowerCase(signStr);
		params.put("deviceno", deviceno);
		params.put("gameid", gameid);
		params.put("partner", partner);
		params.put("referer", referer);
		params.put("time", time);
		params.put("sign", sign);
		
		String imei = Phoneuitl.getIMEI_dvo(activity);
		params.put("imei", imei);
	    params.put("mode", Phoneuitl.MODE);
	    params.put("os", "android");
	    params.put("osver", Phoneuitl.OSVER);
	    params.put("sdkver", AppSdkInfoUtil.getSDKVersion(activity,partner));
	    params.put("gamever", AppSdkInfoUtil.getGameVersion(activity));
	    params.put("mac", Phoneuitl.getLocalMacAddress(activity));
	    params.put("bundleName", AppSdkInfoUtil.getBundleId(activity));
	    params.put("yjChannelid",InitBean.yiJieChannelId);
	    params.put("gameName", AppSdkInfoUtil.getGameName(mAcetivity));
	    
 		if(!(_userSessionId==null||"".equals(_userSessionId))){
 			params.put("partner_sessionid", _userSessionId);
 		}else{
 			params.put("partner_sessionid", "");
 		}
 		if(!(_userId==null||"".equals(_userId))){
 			params.put("partner_uid", _userId);
 		}else{
 			params.put("partner_uid", "");
 		}
 		
 		// Saves the channel uid (null included) and a blank web username and password under
 		// changeLoginData before the request is sent.
 		Map<String, String> changeLoginData = new HashMap<String, String>();
 		changeLoginData.put("login_partner_uid",_userId);
 		changeLoginData.put("login_11wan_wap_username","");
 		changeLoginData.put("login_11wan_wap_userpwd","");
 		SdkSaveDataUtil sdkSaveDataUtil = new SdkSaveDataUtil();
		sdkSaveDataUtil.saveData(mAcetivity,"changeLoginData", changeLoginData);
 		if(!(_token==null||"".equals(_token))){
 			params.put("partner_token", _token);
 		}else{
 			params.put("partner_token", "");
 		}
 		if(!(_nickname==null||"".equals(_nickname))){
 			params.put("partner_nickname", _nickname);
 		}else{
 			params.put("partner_nickname", "");
 		}
 		params.put("partner_username", _userName);
 		
 		params.put("partner_appid", mAppid);
 		if(loginExParams!=null&&loginExParams.size()>0){ 
			Set<String> keySet = loginExParams.keySet();
			for(final String key : keySet){
				params.put(key,String.valueOf(loginExParams.get(key)));
			}
		}
		// The LimitBean is rebuilt for each login with an empty last field; its uid is filled in
		// after a successful reply.
		CheckLoginTOffline.getInstance().setLimitBean(
				new LimitBean(mAppid, mInitBean.getAppKey(), partner, imei,String.valueOf(DateUtil.getUnixTime()),
						""));
		String loginUrlWithParams = NetHttpUtil.hashMapTOgetParams(params,mPexLogin_Url==null?APIConstants.LOGIN_URL:mPexLogin_Url);
		this.logRequestUrl=loginUrlWithParams;
		SDKLog.d(TAG, "LOGIN_URL paras: "+loginUrlWithParams);
		showProgressDialog(mAcetivity);
		// Kept for showFailrAlertDialog, which resends these exact values, so retries reuse the
		// same time and sign.
		this.params=params;
		// Set before the request so a focus change while it is in flight does not count as a
		// cancel.
		isSplusLoginBack = true;
		NetHttpUtil.getDataFromServerPOST(mAcetivity, new RequestModel(mPexLogin_Url==null?APIConstants.LOGIN_URL:mPexLogin_Url, params,
				new LoginParser()), mLogindataCallback); 
	}
	/**
	 * Holds the map of the latest login request; it stays empty until loginSuccessSplus runs.
	 */
	HashMap<String, Object> params =  new HashMap<String, Object>();
	private int failNum;
	private String logRequestUrl ="";
	/**
	 * Reused across failures, so each dialog keeps the same builder and only its texts and button
	 * listener change.
	 */
	AlertDialog.Builder builder = null;
	/**
	 * Shows a non-cancellable notice whose only button retries the stored login request, so
	 * leaving the dialog always sends another attempt.
	 */
	public void showFailrAlertDialog(final Activity activity,final String msg){
		activity.runOnUiThread(new Runnable() {
			
			@Override	
			public void run() {
				if(builder==null){
					builder = new AlertDialog.Builder(activity);
				}
				String message;
				// Only the text before the first =splsu= marker is shown; for example,
				// Busy=splsu=42 displays Busy.
				if(msg.contains("=splsu=")){
					String [] parts=msg.split("=splsu=");
					message = parts[0];
				}else{
					message = msg;
				}
				
	
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setCancelable(false);
				builder.setNegativeButton("确定",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The count rises on the click, before the resend, so it equals the number
						// of retries already sent.
						failNum = failNum + 1;
						showProgressDialog(activity);
						NetHttpUtil.getDataFromServerPOST(activity, new RequestModel(mPexLogin_Url==null?APIConstants.LOGIN_URL:mPexLogin_Url, params,
								new LoginParser()), mLogindataCallback);
					}
				});
				builder.show();	
				SDKLog.d(TAG, "AlertDialog.Builder : "+message);
			}
		});
	}
	
	
    //获取登录时间
	long startTime=0;
	String loginTime = "0";
	boolean endAfter = false;
	GameRoleInfo gameRoleInfo = null;
	protected boolean isSplusLoginBack = false;
	protected boolean isStartSdkLogined = false;
	/**
	 * Fetches the server time on a background thread and stores it in loginTime for the
	 * online-time report. An empty reply falls back to device seconds. After a trailing newline is
	 * stripped, any text that is not all digits becomes 0, which blocks the report in onStop.
	 */
	public void getLoginTime(final Activity mActivity)
	{
		new Thread(new Runnable() {
			public void run() {
				String dataserverTime = NetHttpUtil.getHttpGet(
						APIConstants.DATA_LOG_URL_TIME, mActivity);
				if ("".equals(dataserverTime)) {
					dataserverTime = String.valueOf(System.currentTimeMillis() / 1000);
				}
				if (dataserverTime.endsWith("\n")) {
					dataserverTime = dataserverTime.replace("\n", "");
				}
				Pattern pattern = Pattern.compile("[0-9]*");
				Matcher isNum = pattern.matcher(dataserverTime);
				if (!isNum.matches()) {
					dataserverTime = "0";
				}
				// Until this thread finishes, loginTime keeps its previous value, which starts at
				// 0.
				loginTime = dataserverTime;
				SDKLog.d(TAG, "loginTime = " + loginTime);
			}

		}).start();
	}
    
	/**
	 * Skips a finishing activity, replaces any earlier spinner and shows a non-cancellable one on
	 * the UI thread; errors while showing are printed and ignored.
	 */
	protected void showProgressDialog(final Activity mActivity) {
		if (!mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					try {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						mProgressDialog = new ProgressDialog(mActivity);
						mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						
						mProgressDialog.setTitle(SplusLanguage.splusLoginTips);
						mProgressDialog.setMessage(SplusLanguage.splusLoginProing);
						mProgressDialog.setIndeterminate(false);
						mProgressDialog.setCancelable(false);
						mProgressDialog.setCanceledOnTouchOutside(false);
						mProgressDialog.show();
						SDKLog.d(TAG,"----------this.mProgressDialog.show()");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * Uses the activity field, not a parameter, so loginSuccessSplus must have set it. It only
	 * dismisses a spinner that is currently showing.
	 */
	protected void closeProgressDialog() {
		if (!activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() { 
					if (mProgressDialog != null
							&& mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					SDKLog.d(TAG,"----------this.mProgressDialog.dismiss()");
				}
			});
		}
	}
	
	@Override
	public void setInitBean(InitBean initBean) {
		
	}

	/**
	 * Only records the orientation; the other init arguments are not used in this class.
	 */
	@Override
	public void init(Activity activity, Integer gameid, String appkey, InitCallBack initCallBack,boolean useUpdate,Integer orientation) {
		this.screenType = orientation;
		
	}

	/**
	 * The default only logs and starts no login.
	 */
	@Override
	public void login(Activity activity, LoginCallBack loginCallBack) {
		SDKLog.d(TAG, "login");

	}

	@Override
	public void exitSDK() {
		
	}

	@Override
	public void logout(Activity activity, LogoutCallBack logoutCallBack) {
		
	}

	@Override
	public void setDBUG(boolean logDbug) {
		
	}

	@Override
	public void enterUserCenter(Activity activity,LogoutCallBack logoutCallBack) {
		
	}

	@Override
	public void sendGameStatics(Activity activity, String serverId,String serverName, String roleId,String roleName, String level) {
		SDKLog.d(TAG, "");
	}
	
	@Override
	public void enterBBS(Activity activity) {
		
	}

	@Override
	public void creatFloatButton(Activity activity,boolean showlasttime,int align,float position) {
		
	}

	@Override
	public void onResume(Activity activity) {
		SDKLog.d(TAG, "onResume ");
	}

	@Override
	public void onPause(Activity activity) {
		
	}

	@Override
	public void onRestart(Activity activity) {
		
	}

	/**
	 * Refreshes the server login time on every start once logged in. The session clock restarts
	 * only after an onStop, so each foreground period is timed separately, and the first start
	 * after login keeps the time set by the login reply.
	 */
	@Override
	public void onStart(Activity activity) {
		SDKLog.d(TAG, "onStart ");
		if(mUid!=null&&!"".equals(mUid)){
			getLoginTime(activity);
		}
		if(endAfter&&mUid!=null&&!"".equals(mUid)){
			startTime = DateUtil.getUnixTime();
			SDKLog.d(TAG,"onStart startTime="+startTime);
		}
		endAfter = false ;
	}

	/**
	 * Reports online time as type 8 only when logged in, the cached role has a non-empty serverId
	 * and roleId, a start time exists and loginTime is positive. For example, startTime 1000 and
	 * endTime 1600 send 600 seconds.
	 */
	@Override
	public void onStop(Activity activity) {
		SDKLog.d(TAG, "onStop ");
		endAfter = true ;
		if(mUid!=null&&!"".equals(mUid)&&gameRoleInfo!=null
				&&!"".equals(gameRoleInfo.getServerId())&&!"".equals(gameRoleInfo.getRoleId())){
			long endTime = DateUtil.getUnixTime();
			SDKLog.d(TAG, "onStop111 loginTime="+loginTime+"  durtime="+(endTime-startTime)+
						"  startTime="+startTime+"  endTime="+endTime);
			if(startTime>0&&((Long.parseLong(loginTime))>0)){
				SDKLog.d(TAG, "onStop222 loginTime="+loginTime+"  durtime="+(endTime-startTime)+
						"  startTime="+startTime+"  endTime="+endTime);
				SDKLog.d(TAG, "发送账号在线时长数据到数据中心~~~");
				FYDataUtil fyDataUtil = new FYDataUtil();
				fyDataUtil.sendGameStatics(activity, "8", mUid, gameRoleInfo.getServerId(), 
						gameRoleInfo.getServerName(), gameRoleInfo.getRoleId(), gameRoleInfo.getRoleName(),
						gameRoleInfo.getLevel(), "", "0", loginTime, (endTime-startTime)+"");
			}
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		SDKLog.d(TAG, "onDestroy ");
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void recharge(Activity activity, RechargeBean rechargeBean,RechargeCallBack rechargeCallBack) {
		
	}

	@Override
	public void rechargeByQuota(Activity activity,RechargeBean rechargeBean, RechargeCallBack rechargeCallBack) {
		
	}

	@Override
	public void switchAccount(Activity activity, LoginCallBack loginCallBack) {
		
	}

	@Override
	public void dissmissFloatButton(Activity activity) {
		
	}

	/**
	 * Ignores instance state and returns the shared FuctionManager from its static accessor.
	 */
	@Override
	public FuctionManager getFuctionManager() {
		return FuctionManager.getFuctionManager();
	}
	/**
	 * Starts Bugly crash reporting and shows the logo dialog on every call; the extra crash
	 * handler is installed only when SplusLogToServer.isDebug is set.
	 */
	@Override
	public void onCreate(final Activity activity){
		TXBugly txBugly = new TXBugly();
		txBugly.initTXBugly(activity);
		String sdkVersion =AppSdkInfoUtil.getSDKVersion(activity,"1");
		SDKLog.d(TAG, "sdkVersion :"+sdkVersion);
		DialogLogo.showDialogLogo(activity);
		if(SplusLogToServer.isDebug){
			SplusCrashHandler splusCrashHandler = SplusCrashHandler.getInstance();
			splusCrashHandler.init(activity);
		}
	}

	@Override
	@Deprecated
	public void sendEnterGameStatics(Activity activity, String serverId,
			String serverName, String roleId,String roleName, String level) {
			//deprecated
	}

	/**
	 * Only caches role data for the online-time report and sends nothing. Null or empty arguments
	 * leave the stored value unchanged, so a call with just a new level keeps the earlier server
	 * and role.
	 */
	@Override
	public void sendGameStatics(Activity activity, String serverId,
			String serverName, String roleId, String roleName, String level,String state,String extend1,String extend2) {
		mserverId = serverId;
		if (gameRoleInfo==null) {
			gameRoleInfo = new GameRoleInfo();
		}
		if (serverId!=null&&!"".equals(serverId)) 
			gameRoleInfo.setServerId(serverId);
		if (serverName!=null&&!"".equals(serverName))
			gameRoleInfo.setServerName(serverName);
		if (roleId!=null&&!"".equals(roleId)) 
			gameRoleInfo.setRoleId(roleId);
		if (roleName!=null&&!"".equals(roleName)) 
			gameRoleInfo.setRoleName(roleName);
		if (level!=null&&!"".equals(level)) 
			gameRoleInfo.setLevel(level);
		if(state!=null&&!"".equals(state)) 
			gameRoleInfo.setState(state);
		if(extend1!=null&&!"".equals(extend1)) 
			gameRoleInfo.setExtend(extend1);
		if(extend2!=null&&!"".equals(extend2)) 
			gameRoleInfo.setExtend2(extend2);
		SDKLog.d(TAG, "state +"+ state);
	}
	/**
	 * Builds a signed statistics URL from the current uid, channel uid and role data, then stores
	 * it in logRequestUrl. With no InitBean.initBean, the game id, partner and key are empty. The
	 * signature hashes uid, channel uid, role id, server id, time and game key in that order.
	 */
	public void splusGameStatics(Activity mActivity,String roleId,String roleName,String iserverId,String serverName,String stats,String level){
			HashMap<String, Object>mGameStatics =  new HashMap<String, Object>(); 
			mGameStatics.put("uid", mUid);
			mGameStatics.put("partner_uid", mPartner_Uid);
			InitBean mInit =InitBean.initBean;
			String mGameid="";
			String mPartner="";
			String gamekey="";
			if(mInit!=null){
				mGameid =String.valueOf(mInit.getGameid());
			}
			if(mInit!=null){
				mPartner =String.valueOf(mInit.getPartner());
			}
			if(mInit!=null){
				gamekey =String.valueOf(mInit.getAppKey());
			}
			mGameStatics.put("gameid", mGameid);
			mGameStatics.put("partner", mPartner);
			mGameStatics.put("roleId", roleId);
			mGameStatics.put("roleName",roleName);
			mGameStatics.put("serverId", iserverId);
			mGameStatics.put("serverName",serverName);
			mGameStatics.put("do", stats);
			mGameStatics.put("roleLevel", level);
			long mUnixTime = DateUtil.getUnixTime();
			mGameStatics.put("time", mUnixTime);
			mGameStatics.put("mode", Phoneuitl.MODE);
			mGameStatics.put("os", "android");
			mGameStatics.put("osver", Phoneuitl.OSVER);
			String signStr = mUid + mPartner_Uid + roleId + iserverId + mUnixTime + gamekey;
			String sign = MD5Util.getMd5toLowerCase(signStr);
			mGameStatics.put("sign", sign);
			String gamestaticspars = NetHttpUtil.hashMapTOgetParams(mGameStatics, APIConstants.GAMESTATICS_URL);
			logRequestUrl = gamestaticspars;
			stats.equals("4");
	}


	@Override
	@Deprecated
	public void doSdkShare(Activity activity, String title, String desc,
			String picture, String icon, String uibg,
			boolean isLandScape, ShareSdkCallBack shareSdkCallBack,String exthend1,String exthend2) {
		//deprecated
	}

	@Override
	public void myCardRecharge(Activity activity, RechargeBean rechargeBean,
			RechargeCallBack rechargeCallBack) {
	}

	@Override
	@Deprecated
	public void level(String serverId, String userName, String level, String exthend1,String exthend2) {
		
	}

	
	/**
	 * Reports a cancelled login as 8003 when the window regains focus after setLoginCallBack but
	 * before any request or reply, and only while isSdkLoginCanle is false. Clearing
	 * isStartSdkLogined makes it fire at most once per setLoginCallBack.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		SDKLog.d(TAG, hasFocus+"  isStartSdkLogined:"+isStartSdkLogined+"  isSplusLoginBack:"+isSplusLoginBack);
		if(hasFocus&&isStartSdkLogined&&!isSplusLoginBack&&!isSdkLoginCanle){
			SDKLog.d(TAG, "SPLUS_LOGIN_CANLE");
			if (mLoginCallBack!=null) {
				mLoginCallBack.loginFaile(8003, "login canle");
			}
			isStartSdkLogined=false;
		}
	}

	@Override
	public void bindUser() {
		
	}
	
	/**
	 * The default reports no bound user.
	 */
	@Override
	public boolean isBindUser() {
		return false;
	}

	@Override
	public void cSCenter(Activity activity, String roleName) {
		
	}

	@Override
	public boolean isMusicEnabled() {
		return false;
	}

	@Override
	public boolean unlockAchievements(Activity activity, String achievementId) {
		return false;
	}

	@Override
	public void showAchievements(Activity activity) {
		
	}

	@Override
	public void LeaderboardsSubmitScore(Activity activity, String leaderId, long score) {
		
	}

	@Override
	public void LeaderboardsShow(Activity activity, String leaderId) {
		
	}

	@Override
	public void AdjustGameLevelData(String level) {
		
	}

	@Override
	public void selectEfunfunUser(Activity activity, XMSelectEfunfunServerCallBack selectEfunfunServerCallBack) {

	}

	/**
	 * The default has no server info and returns null, so callers need a null check.
	 */
	@Override
	public XMEfunfunServerInfo getXmEfunfunServerInfo() {
		return null;
	}

	@Override
	public void setLoginType(String loginType){

	}

	/**
	 * The default returns null; setLoginType above stores nothing, so a set value is not returned
	 * here.
	 */
	@Override
	public String getLoginType(){
		return null;
	}

	@Override
	public void loginEfunfunUser(Activity activity, XMLoginEfunfunServerCallBack loginEfunfunServerCallBack) {

	}

	@Override
	public void efunfunUserServiceLogin() {

	}

	@Override
	public void requestExternalStoragePermission(Context mContext, SplusR2RequestPermissionCallback r2RequestPermissionCallback) {

	}

	@Override
	public void fbLoginStatus(FBLoginStatusCallback fbLoginStatusCallback) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onGameDataLogToServer(Context context, String data) {

	}

	/**
	 * This twelve-argument form does nothing here, unlike the nine-argument form that caches role
	 * info for onStop.
	 */
	@Override
	public void sendGameStatics(Activity activity, String type, String gameAccountId, String serverId, String serverName, String roleId, String roleName, String level, String vipLevel, String region, String extend1, String extend2) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

}
