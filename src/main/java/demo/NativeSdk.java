/*
 * Bridges JSON text messages from a script client to the PayManager SDK and back. receiveClientMsg
 * parses each message and dispatches on msgType. Quick actions (clipboard, browser, float button,
 * game statistics) answer at once in its return value. For init, login and chongzhi it hands the
 * SDK a callback that later sends the answer through JSClientMessage. All state is static and
 * shared: mMainActivity must be set before the first message, since all SDK and system calls use
 * it, and isInit turns true only after a successful init.
 */
package demo;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.SdkChanelInfo;
import com.android.splus.sdk.apiinterface.UserAccount;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NativeSdk {
	
	/**
	 * Read on every call and never assigned in this class, so it must be set before any message is
	 * handled.
	 */
	public static Activity mMainActivity;
	
	private static String mGamekey = "YOUR_GAME_KEY";
	
	private static Integer mGameid = 2000024;
	
	/**
	 * Set true only in initSuccess, after the init reply is sent; a failed init leaves it
	 * unchanged.
	 */
	public static boolean isInit = false;

	/**
	 * Built on the first sdk_login and reused, so repeated logins hand the SDK the same callback
	 * object.
	 */
	private static LoginCallBack mLoginCallBackImp = null;

    /**
     * Built on the first sdk_pay and reused in the same way as the login callback.
     */
    private static RechargeCallBack mRechargeCallBackImp = null;

	public static void copyContent(String content) {
		// Replaces the clipboard's primary clip with the given text as a plain-text clip.
		ClipboardManager cmb = (ClipboardManager)mMainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText("Label", content);
		cmb.setPrimaryClip(mClipData);
	}
	
	public static String getDeviceId() {
		TelephonyManager telephonyManager;
		// From Android M, READ_PHONE_STATE is a runtime permission, so an empty string is returned
		// when it is not granted; earlier versions grant it at install and read the id directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions = {Manifest.permission.READ_PHONE_STATE};
			//验证是否许可权限
			for (String permission : permissions) {
				if (mMainActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					return "";
				}
			}
			telephonyManager = (TelephonyManager) mMainActivity.getSystemService(Context.TELEPHONY_SERVICE);
			return telephonyManager.getDeviceId();
		} else {
			telephonyManager = (TelephonyManager) mMainActivity.getSystemService(Context.TELEPHONY_SERVICE);
			return telephonyManager.getDeviceId();
		}
	}

	/**
	 * Reads lastUpdateVerCode from the versionInfo.xml asset. Only direct children of the root
	 * element are searched, the first one with that name wins, and its first child node's text is
	 * parsed as an int. For <root><lastUpdateVerCode>3</lastUpdateVerCode></root> it returns 3. A
	 * missing asset, bad XML, an absent element or non-numeric text all fall through to 0.
	 */
	public static int getlastUpdateVerCode() {
		int lastUpdateVerCode = 0;
		try {
			InputStream xmlPath = mMainActivity
					.getAssets().open("versionInfo.xml");
			// XML解析
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder;
			builder = builderFactory.newDocumentBuilder();
			org.w3c.dom.Document doc = builder.parse(xmlPath);
			xmlPath.close();
			Element root = doc.getDocumentElement();
			NodeList children = root.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node node = children.item(i);
				// Skips text and comment nodes, such as the whitespace between tags.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element childElement = (Element) node;
					if ("lastUpdateVerCode".equals(childElement.getNodeName())) {
						String verCode = childElement.getFirstChild().getNodeValue();
						// 例如：3 即版本号
						lastUpdateVerCode = Integer.parseInt(verCode);
						return lastUpdateVerCode;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lastUpdateVerCode;
	}

  public static void openUrl(String url) {
     // Asks the system to open the URL with an app that handles ACTION_VIEW for its scheme.
     Uri uri = Uri.parse(url);
     mMainActivity.startActivity(new Intent(Intent.ACTION_VIEW,uri));
     Log.d("NativeSdk", ">>>>>>>>>>>>>>>>openUrl ");
  }

	
	/**
	 * Returns null for init, login and chongzhi because their answers come later through
	 * JSClientMessage. Other types get {result, msgType} at once: result is 0 for submitData,
	 * showFloat, openUrl and copyContent, and 1 for unknown types.
	 */
	public static JSONObject receiveClientMsg(String msgBuf) {
		// Any JSONException, from unparsable input or a missing key such as msgType, url or
		// content, skips the puts below and returns this object empty.
		JSONObject mJsonObject = new JSONObject();
		try {
			JSONObject jsonObj = new JSONObject(msgBuf);

			String msgType = jsonObj.getString("msgType");
			Log.d("NativeSdk", "java: " + msgType);

			int result = 0;
			// Matching is exact and case-sensitive; any other msgType reaches default.
			switch (msgType) {
				case "init":
					sdk_init();
					return  null;
				case "login":
					sdk_login();
					return null;
				case "submitData":
					sdk_submitData(jsonObj);
					break;
				case "chongzhi":
					sdk_pay(jsonObj);
					return null;
				case "showFloat":
					PayManager.getInstance().creatFloatButton(mMainActivity, true ,0,0.5f);
					break;
				case "openUrl":
					String url = jsonObj.getString("url");
					openUrl(url);
					break;
				case "copyContent":
					String content = jsonObj.getString("content");
					copyContent(content);
					break;
			default:
				result = 1;
				break;
			}
			// Reached only for immediate answers; for example,
			// {"msgType":"copyContent","content":"abc"} yields
			// {"result":0,"msgType":"copyContent"}.
			mJsonObject.put("result", result);
			mJsonObject.put("msgType", msgType);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mJsonObject;
	}

	/**
	 * Starts SDK init with the fixed game id and key; the reply comes from one of the two
	 * callbacks, not from here.
	 */
	public static void sdk_init() {
		SDKLog.d("sdk_init", mMainActivity.toString());
		PayManager.getInstance().init(mMainActivity, mGameid, mGamekey, new InitCallBack() {

			@Override
			public void initSuccess(int result, JSONObject paramJSONObject) {
				// Channel info may be null, and then the reply simply lacks the three channel
				// fields.
				SdkChanelInfo info = PayManager.getInstance().getSdkChanelInfo();
				if (info!=null){
					String log = "ok sdkChanelInfo: 渠道id:"+info.getChannelId()+" 渠道标识:"+info.getChannelLable()+"  渠道名称:"+info.getChannelName();
					SDKLog.d("NativeSdk", log);
				}
				// Collects the Wi-Fi MAC, the device id (empty without phone permission on M and
				// later), the model, the OS release and the asset version code for the init reply.
				WifiManager wifiManager = (WifiManager) mMainActivity.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				String wifiMac = wifiInfo.getMacAddress();
				String deviceId = getDeviceId();
				String systemModel = Build.MODEL; //设备型号
				String systemVersion =  Build.VERSION.RELEASE; //系统版本
				int lastUpdateVerCode = getlastUpdateVerCode();
				JSONObject mJsonObject = new JSONObject();
				try {
					if (info != null) {
						mJsonObject.put("channelId", info.getChannelId());
						mJsonObject.put("channelCode", info.getChannelLable());
						mJsonObject.put("channelName", info.getChannelName());
					}
					mJsonObject.put("result", 0);
					mJsonObject.put("errMsg", "");
					mJsonObject.put("msgType", "init");
					mJsonObject.put("mac", wifiMac);
					mJsonObject.put("deviceId", deviceId);
					mJsonObject.put("model", systemModel);
					mJsonObject.put("systemVersion", systemVersion);
					mJsonObject.put("lastUpdateVerCode", lastUpdateVerCode);
					// Copies the SDK function manager's isExitGame flag into the reply as a
					// boolean.
					mJsonObject.put("isExitGame", PayManager.getInstance().getFuctionManager().isExitGame());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The reply goes out before isInit is set, so code reacting to this message can
				// still see isInit as false.
				JSClientMessage.sendMessageToNativeByObj(mJsonObject);
				isInit = true;
			}

			@Override
			public void initFaile(int result, String paramString) {
				SdkChanelInfo info = PayManager.getInstance().getSdkChanelInfo();
				if (info!=null){
					String log = "fail sdkChanelInfo: 渠道id:"+info.getChannelId()+" 渠道标识:"+info.getChannelLable()+"  渠道名称:"+info.getChannelName();
					SDKLog.d("NativeSdk", log);
				}
				// A failed init reports only result 1 and msgType; the SDK's own code and text are
				// dropped.
				JSONObject mJsonObject = new JSONObject();
				try {
					mJsonObject.put("result", 1);
					mJsonObject.put("msgType", "init");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSClientMessage.sendMessageToNativeByObj(mJsonObject);
			}
		}, false, 1);
	}

	public static void sdk_login() {

		// Only the first call builds the callback and later calls reuse it, so it must not capture
		// per-call data.
		if (mLoginCallBackImp == null) {
			mLoginCallBackImp = new LoginCallBack() {
				@Override
				public void loginSuccess(UserAccount userAccount) {
					// A null account sends no message at all.
					if (userAccount!=null){
						String username = userAccount.getUserName();
						String uid = userAccount.getUserUid();
						String channelId = userAccount.getChannelId();
						String channelLable = userAccount.getChannelLable();
						boolean isSwitchAccount = userAccount.isSwitchAccount();
						// pid in the log comes from getPartner_Uid, chanelId from getChannelId.
						String data = "name="+username+",uid="+uid+" pid:"+userAccount.getPartner_Uid()+" ,timestamp:"+userAccount.getTimestamp()+"\nchanelId:"+channelId+"  chanelLable"+channelLable;
						Log.d("NativeSdk", "loginSuccess----Accout---"+data);
						JSONObject wxInfo = userAccount.getWeiXinUserInfo();
						JSONObject mJsonObject = new JSONObject();
						try {
							mJsonObject.put("uid", uid);
							mJsonObject.put("username", username);
							mJsonObject.put("sign", userAccount.getSign());
							mJsonObject.put("timeStamp", userAccount.getTimestamp());
							mJsonObject.put("chanelId", channelId);
							mJsonObject.put("isSwitchAccount", isSwitchAccount ? 1 : 0);

							// isWxLogin is 1 exactly when the SDK returned a wxInfo object, which
							// also adds the profile fields below.
							mJsonObject.put("isWxLogin", (wxInfo == null) ? 0 : 1);
							mJsonObject.put("result", 0);
							mJsonObject.put("errMsg", "");
							// A switch-account event is labelled switchAccount instead of login,
							// and further down it is sent through sendMessageToClientByObj rather
							// than sendMessageToNativeByObj.
							mJsonObject.put("msgType", isSwitchAccount ? "switchAccount" : "login");
							if (wxInfo!=null){
								Log.d("wxInfo", wxInfo.toString());
								// getString throws on an absent key and jumps to the catch. Fields
								// put before it stay, later ones are lost, and the message is
								// still sent with result 0.
								mJsonObject.put("openId", wxInfo.getString("openid"));
								mJsonObject.put("gender", wxInfo.getString("sex"));
								mJsonObject.put("unionId", wxInfo.getString("unionid"));
								mJsonObject.put("language", wxInfo.getString("language"));
								mJsonObject.put("city", wxInfo.getString("city"));
								mJsonObject.put("province", wxInfo.getString("province"));
								mJsonObject.put("country", wxInfo.getString("country"));
								mJsonObject.put("avatarUrl", wxInfo.getString("headimgurl"));
								mJsonObject.put("nickName", wxInfo.getString("nickname"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (!isSwitchAccount) {
							JSClientMessage.sendMessageToNativeByObj(mJsonObject);
						}else {
							JSClientMessage.sendMessageToClientByObj(mJsonObject);
						}
					}
				}

				@Override
				public void loginFaile(int result, String data) {
					JSONObject mJsonObject = new JSONObject();
					try {
						// Passes the SDK's failure code through as result; the data text is not
						// forwarded.
						mJsonObject.put("result", result);
						mJsonObject.put("msgType", "login");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSClientMessage.sendMessageToNativeByObj(mJsonObject);
				}
			};
		}

		PayManager.getInstance().login(mMainActivity, mLoginCallBackImp);
	}

	/**
	 * Copies the client's order fields into a RechargeBean and starts a quota recharge; the reply
	 * arrives through the shared recharge callback.
	 */
	public static void sdk_pay(JSONObject jsonObj) {
		RechargeBean bean = new RechargeBean();
		int serverId = 0;
		String serverName = "";
		String roleId = "";
		String roleName = "";
		String roleLevel = "";
		String outOrderid = "";
		String productId = "";
		String productName = "";
		int money = 0;
		String pext= "";

		// Keys are read in order, and the first missing or wrongly typed key ends reading. For
		// example, with no productId, serverId through outOrderid are kept, while productId,
		// productName, money and pext stay at their defaults (money 0, strings empty), and the
		// order is still submitted.
		try {
			serverId = jsonObj.getInt("serverId");
			serverName = jsonObj.getString("serverName");
			roleId = jsonObj.getString("roleId");
			roleName = jsonObj.getString("roleName");
			roleLevel = jsonObj.getString("roleLevel");
			outOrderid = jsonObj.getString("outOrderid");
			productId = jsonObj.getString("productId");
			productName = jsonObj.getString("productName");
			money = jsonObj.getInt("money");
			pext = jsonObj.getString("pext");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bean.setServerId(serverId);
		bean.setServerName(serverName);
		bean.setRoleId(roleId);
		bean.setRoleName(roleName);
		bean.setRoleLevel(roleLevel);
		bean.setOutOrderid(outOrderid);
		bean.setProductId(productId);
		bean.setProductName(productName);
		bean.setMoney(money);
		bean.setPext(pext);

		if (mRechargeCallBackImp == null) {
			mRechargeCallBackImp = new RechargeCallBack() {
				@Override
				public void rechargeSuccess(UserAccount userAccount) {
					JSONObject mJsonObject = new JSONObject();
					try {
						mJsonObject.put("result", 0);
						mJsonObject.put("msgType", "chongzhi");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSClientMessage.sendMessageToNativeByObj(mJsonObject);
				}

				@Override
				public void rechargeFaile(int result, String data) {
					JSONObject mJsonObject = new JSONObject();
					try {
						mJsonObject.put("result", result);
						mJsonObject.put("msgType", "chongzhi");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSClientMessage.sendMessageToNativeByObj(mJsonObject);
				}

				@Override
				public void rechargeOrderId(String orderid) {

				}
			};
		}

		PayManager.getInstance().rechargeByQuota(mMainActivity, bean, mRechargeCallBackImp);
	}

	/**
	 * Forwards a game status event, taken from the type key, with role and server details to
	 * sendGameStatics. Values are read with getString, which in org.json turns numbers into
	 * strings, so serverId may arrive as a number. As in sdk_pay, a missing key stops reading and
	 * leaves later fields empty.
	 */
	public static void sdk_submitData(JSONObject jsonObj) {
		String status = "";
		String gameAccountId = "";
		String serverId = "";
		String serverName = "";
		String roleId = "";
		String roleName = "";
		String roleLevel = "";
		String vipLevel = "";
		String region = "";
		String extend1 = "";
		String extend2 = "";
		try {
			status = jsonObj.getString("type");
			serverId = jsonObj.getString("serverId");
			serverName = jsonObj.getString("serverName");
			roleId = jsonObj.getString("roleId");
			roleName = jsonObj.getString("roleName");
			roleLevel = jsonObj.getString("roleLevel");
			gameAccountId = jsonObj.getString("gameAccountId");
			vipLevel = jsonObj.getString("vipLevel");
			region = jsonObj.getString("region");
			extend1 = jsonObj.getString("extend1");
			extend2 = jsonObj.getString("extend2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SDKLog.d("NativeSdk", "status = "+status);
		PayManager.getInstance().sendGameStatics(mMainActivity, status, gameAccountId, serverId, serverName, roleId, roleName, roleLevel, vipLevel, region, extend1, extend2);
	}
}
