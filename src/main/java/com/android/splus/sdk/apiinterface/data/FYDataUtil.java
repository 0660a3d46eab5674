/*
 * Turns game events into data-log JSON records and passes each record as a string to
 * PayManager.onGameDataLogToServer. sendGameStatics picks the record's shape from a numeric type
 * code. It also stores the last non-empty level, VIP level, account id and region in static
 * fields, and payRecord later reads these for pay records. When the channel id from InitBean is
 * "0", it also shows dialogs that name the log type and any empty input fields.
 */
package com.android.splus.sdk.apiinterface.data;

import android.app.Activity;
import android.app.AlertDialog;

import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.SdkChanelInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据日志上传接口
 */
public class FYDataUtil {

	String TAG = "FYDataUtil";
	
	String subChannelId = "";
	
	/**
	 * missing and typemsg are fields rather than locals because they are reassigned and the dialog
	 * runnables read them later, when they run on the UI thread. Every call on the same instance
	 * shares them.
	 */
	String missing = "";
	
	String typemsg = "";
	/**
	 * Static and shared by every instance. sendGameRecharge does nothing while this is null.
	 */
	public static RechargeBean rechargeBean =null; 
	public static boolean isSendrecharge = true;
	
	/**
	 * While these are still null, payRecord puts "" in their place, or "0" for mVipLevel.
	 */
	public static String mLevel =null;
	public static String mVipLevel =null;
	public static String mAccountId =null;
	public static String mRegion =null;
	
	
	/**
	 * 组装充值日志数据，但不再发送。
	 * @param act
	 */
	public void sendGameRecharge(Activity act){
		SDKLog.d(TAG, "sendGameRecharge < = >isSendrecharge = " + isSendrecharge);
		if(!isSendrecharge){
			SDKLog.d(TAG, "FYDataUtil -->sendGameRecharge < = 客户端充值日志发送关闭 = >");
		}else{
			if(rechargeBean!=null){
				try {
					// payRecord needs a non-null bean, which the check above ensures. Any
					// exception it throws is swallowed here.
					payRecord(rechargeBean);
					SDKLog.d(TAG, "充值发送数据已废除关闭了");
				} catch (Exception e) {
				}
					
			}
		}
	}

	/**
	 * 充值日志数据, FYDataLogSave 保存并发送
	 */
	static JSONObject payRecord(RechargeBean rechargeBean) throws JSONException {
		// Server id and money go through String.valueOf. Currency is always "CNY" and payType is
		// always "0".
		JSONObject json = new JSONObject();
		json.put("logType", "pay");
		json.put("accountId", mAccountId==null?"":mAccountId);
		json.put("roleId", rechargeBean.getRoleId());
		json.put("roleName", rechargeBean.getRoleName());
		json.put("level", mLevel==null?"":mLevel);
		json.put("vipLevel",mVipLevel==null?"0":mVipLevel );
		json.put("region", mRegion==null?"":mRegion);
		json.put("serverId", String.valueOf(rechargeBean.getServerId()));
		json.put("payMoney", String.valueOf(rechargeBean.getMoney()));
		json.put("currency", "CNY");
		json.put("productId", rechargeBean.getProductId());
		json.put("orderId", rechargeBean.getOutOrderid());
		json.put("chOrderId", rechargeBean.getZhOrderId());
		json.put("payType", "0");
		return json;
	}

	/**
	 * 
	 * @param act Activity
	 * @param type 日志类型(1:登录 2:创建角色 3:创建账号 4:等级变化 8:在线时长)
	 * @param gameAccountId	gameAccountId 账户id
	 * @param serverId	serverId 服务器id
	 * @param serverName serverName 服务器名字
	 * @param roleId	roleId 角色id
	 * @param roleName	roleName 角色名字
	 * @param level	level 角色等级
	 * @param vipLevel	vipLevel vip等级
	 * @param region	region 玩家区域
	 * @param extend1	 扩展字段1 类型为8时为登录时间
	 * @param extend2	 扩展字段2 类型为3时"3"表示发送账号日志 类型为8时为在线时长
	 */
	public void sendGameStatics(Activity act ,String type, 
			String gameAccountId, String serverId, String serverName, String roleId, String roleName, 
			String level, String vipLevel, String region, String extend1, String extend2){
		SDKLog.d(TAG, TAG + "=>sendGameStatics=>data=>type = " + type);
		try{
			
			// Only non-empty values overwrite the stored fields, so after a call with level "12",
			// a later call with level "" keeps mLevel at "12".
			if(!(level==null||"".equals(level))){
				mLevel = level;
			}
			
			if(!(gameAccountId==null||"".equals(gameAccountId))){
				mAccountId = gameAccountId;
			}
			if(!(region==null||"".equals(region))){
				mRegion = region;
			}
			
			if(!(vipLevel==null||"".equals(vipLevel))){
				mVipLevel = vipLevel;
			}
				JSONObject json = new JSONObject();
				// Only types 1, 2, 3, 4 and 8 build and send a record. Any other type sends
				// nothing but still reaches the dialog check below.
				if("1".equals(type)){
					typemsg = "登录";
					json.put("logType", "login");
					json.put("accountId", gameAccountId);
					json.put("roleId", roleId);
					json.put("roleName", roleName);
					json.put("level", level);
					json.put("vipLevel", vipLevel);
					json.put("region", region);
					json.put("serverId", serverId);
					SDKLog.d(TAG, json.toString());
					PayManager.getInstance().onGameDataLogToServer(act, json.toString());	
				}else if("2".equals(type)){
					typemsg = "创建角色";
					json.put("logType", "roleCreate");
					json.put("accountId", gameAccountId);
					json.put("roleId", roleId);
					json.put("roleName", roleName);
					json.put("level", level);
					json.put("vipLevel", vipLevel);
					json.put("region", region);
					json.put("serverId", serverId);
					PayManager.getInstance().onGameDataLogToServer(act, json.toString());	
				}else if("3".equals(type)){
					typemsg = "新增账号";
					json.put("logType", "accountCreate");
					json.put("accountId", gameAccountId);
					json.put("region", region);
					json.put("serverId", serverId);
					// Account-creation records are sent only for app id "1000016" or when extend2
					// is "3". In every other case they are only logged.
					if("1000016".equals(FYDataLogCache.dataLogAppid)){
						PayManager.getInstance().onGameDataLogToServer(act, json.toString());
					}else if("3".equals(extend2)){
						PayManager.getInstance().onGameDataLogToServer(act, json.toString());
					}else{
						SDKLog.d(TAG, "新增账号接口已废除");
					}
					
				}else if("4".equals(type)){
					typemsg = "角色升级";
					json.put("logType", "levelUp");
					json.put("accountId", gameAccountId);
					json.put("roleId", roleId);
					json.put("roleName", roleName);
					json.put("levelType", "0");
					// startLevel and endLevel both take the current level and duration is fixed at
					// "0", so the record carries no level range.
					json.put("startLevel", level);
					json.put("endLevel", level);
					json.put("level", level);
					json.put("vipLevel", vipLevel);
					json.put("duration", "0");
					json.put("region", region);
					json.put("serverId", serverId);
					PayManager.getInstance().onGameDataLogToServer(act, json.toString());	
				}else if("8".equals(type)){
					typemsg = "在线时长";
					json.put("logType", "logout");
					json.put("accountId", gameAccountId);
					json.put("roleId", roleId);
					json.put("roleName", roleName);
					json.put("level", level);
					json.put("vipLevel", vipLevel);
					json.put("region", region);
					json.put("serverId", serverId);
					// For logType "logout", getSdkPhoneInfo in FYDataLogToServer parses these two
					// values as longs and adds them to form logTime.
					json.put("loginTime", extend1);
					json.put("onlineTime", extend2);
					SDKLog.d(TAG, json.toString());
					PayManager.getInstance().onGameDataLogToServer(act, json.toString());
				}

			// Dialogs are skipped for types 3 and 8 and while InitBean.initBean is null. A null
			// channel info throws and is caught at the end of the method.
			if(!"3".equals(type)&&!"8".equals(type)&&InitBean.initBean!=null){
				SdkChanelInfo sdkChanelInfo = InitBean.initBean.getSdkChanelInfo();
				String channelId = sdkChanelInfo.getChannelId();
						// Channel "0": show the log type and any missing fields
						if("0".equals(channelId)){
							if(act!=null){
								// Dialogs must be built on the UI thread. This first one only
								// names the log type.
								act.runOnUiThread(new Runnable() {
		
									@Override
									public void run() {
										AlertDialog.Builder dialog = new AlertDialog.Builder(act);
										dialog.setTitle("提示");
										dialog.setMessage(typemsg);
										dialog.setNegativeButton("ok", null);
										dialog.show();
									}
								});
								
							}
							// Reset on each call so that names from an earlier call do not carry
							// over. Role fields are checked only for login and role creation.
							missing = "";
							// A field name is appended only when its value is null or empty.
							missing += hasValue(type)?"":"type = 空\n";
							missing += hasValue(gameAccountId)?"":"gameAccountId = 空\n";
							missing += hasValue(serverId)?"":"serverId = 空\n";
							missing += hasValue(serverName)?"":"serverName = 空\n";
							if("1".equals(type)||"2".equals(type)){
								missing += hasValue(roleId)?"":"roleId = 空\n";
								missing += hasValue(roleName)?"":"roleName = 空\n";
								missing += hasValue(level)?"":"level = 空\n";
								missing += hasValue(vipLevel)?"":"vipLevel = 空\n";
							}
							missing += hasValue(region)?"":"region = 空\n";
							// trim drops the final newline. For example, a null serverName and an
							// empty region give "serverName = 空\nregion = 空", and any entry at all
							// triggers a second dialog.
							missing = missing.trim();
							SDKLog.d(TAG, "str = "+missing);
							if(missing.contains("空")){
								if(act!=null){
									act.runOnUiThread(new Runnable() {
									
										@Override
										public void run() {
											AlertDialog.Builder dialog = new AlertDialog.Builder(act);
											dialog.setTitle(typemsg+"-提示-以下字段值填入不能为空");
											dialog.setMessage(missing);
											dialog.show();
										}
									});
								}
							}
						}						
			}

		}catch (Exception e) {
			// Failures are only logged. One thrown while building the JSON stops the record from
			// being sent, while one in the dialog part happens after sending.
			SDKLog.d(TAG, "--"+e.getMessage());
		}
	}
	
	/*
	 * Returns true if the value is neither null nor empty.
	 */
	private boolean hasValue(String str){
		if(str==null || "".equals(str)){
			return false;
		}
		return true;
	}
		
}
