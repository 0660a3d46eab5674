/*
 * Simulates the SDK's login, account-switch, recharge, statistics and exit flows with
 * AlertDialogs, so a game can drive each callback path by hand. setInitBean must run before init,
 * login and recharge, because they read mInitBean, and onCreate stores the Activity that the
 * no-argument init, the handler, exitSDK and onActivityResult use. Login, switching and the user
 * center all end in the inherited eight-argument loginSuccessSplus. Its puid is either read from
 * the "splustest" preferences or built from Phoneuitl.getIMEI_dvo plus DateUtil.getUnixTime and
 * hashed with MD5Util.getMd5toLowerCase. After each login a delayed handler message raises a
 * forced account-switch dialog.
 */
package com.android.splus.sdk._test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.splus.sdk.apiinterface.AbstractIPayManager;
import com.android.splus.sdk.apiinterface.AppSdkInfoUtil;
import com.android.splus.sdk.apiinterface.DateUtil;
import com.android.splus.sdk.apiinterface.IPayManager;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.LogoutCallBack;
import com.android.splus.sdk.apiinterface.MD5Util;
import com.android.splus.sdk.apiinterface.Phoneuitl;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.RechargeOriderCallBack;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.permission.CheckPermissionCallback;
import com.android.splus.sdk.apiinterface.permission.CheckSdkPermission;

import java.util.Properties;

import org.json.JSONObject;

/***
 * 测试
 */
public class _Test extends AbstractIPayManager implements IPayManager {

	/**
	 * Set only in onCreate; methods with no Activity parameter rely on it, so onCreate must have
	 * run before them.
	 */
	private Activity activity;
	/**
	 * Filled in setInitBean, with "0" when a property key is absent.
	 */
	private String mAppId, mAppkey;
	private Properties mProperties;
	/**
	 * Set in setInitBean; init(), every login path and rechargeByQuota dereference it, so
	 * setInitBean must come first.
	 */
	private InitBean mInitBean;
	private static _Test _msplus;
	private static final String TAG = "_Test";
	/**
	 * Kept so that the no-argument init() and onRequestPermissionsResult, which receive no
	 * callback, can report the init result.
	 */
	private InitCallBack mInitCallBack;
	/**
	 * Overrides dispatchMessage, so any message, whatever its what value, shows the forced switch
	 * dialog; logins posts one 30 000 ms after each login. Nothing happens if no Activity is
	 * stored yet.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			SDKLog.d(TAG, "222222");
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder build = showTestDialog(activity, "SDK切换账号(必须接入)", "SDK账号切换了,游戏需要处理回到登录界面~");
					build.setPositiveButton("切换新账号", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The timestamp makes this puid differ on every press, so the
									// game always receives a new account.
									String puid = Phoneuitl.getIMEI_dvo(activity) + DateUtil.getUnixTime();
									puid = MD5Util.getMd5toLowerCase(puid);
									SDKLog.d(TAG, "puid = " + puid);
									loginSuccessSplus(activity, mInitBean, mInitBean.getGameid() + "", puid, "", "", "", "");
								}
							}).setNegativeButton("旧账号重新登录", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Reuses the saved account; yields an empty puid if none was
									// ever stored.
									String puid = AppSdkInfoUtil.getSharedPreferences(activity, "splustest").getString("puid", "");
									SDKLog.d(TAG, "puid = " + puid);
									loginSuccessSplus(activity, mInitBean, mInitBean.getGameid() + "", puid, "", "", "", "");
								}
							});
					build.show();
				}
			});
		}

	};

	private _Test() {
	}

	/**
	 * Double-checked creation: the outer test skips locking once the instance exists, and the
	 * inner test stops a thread that waited on the lock from building a second one.
	 */
	public static _Test getInstance() {
		if (_msplus == null) {
			synchronized (_Test.class) {
				if (_msplus == null) {
					_msplus = new _Test();
				}
			}
		}
		return _msplus;
	}

	RechargeBean mRechargeBean = null;
	/**
	 * Written by sendGameStatics before it posts its runnable, which reads it back as the dialog
	 * text.
	 */
	String msg = "";

	/**
	 * Posts to the UI thread so callers on any thread can show the toast.
	 */
	public void ToastShow(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onCreate(Activity activity) {
		SDKLog.d(TAG, "super.onCreate(activity) ");
		super.onCreate(activity);
		SDKLog.d(TAG, "onCreate  new----");
		this.activity = activity;
	}

	@Override
	public void init(Activity activity, Integer gameId, String appkey, final InitCallBack mInitCallBack, boolean openLog, Integer debugType) {
		SDKLog.d(TAG, "init");
		super.init(activity, gameId, appkey, mInitCallBack, openLog, debugType);
		// Stored because a permission grant may arrive later through onRequestPermissionsResult,
		// which carries no callback.
		this.mInitCallBack = mInitCallBack;
		// init() runs only after the permission check reports success; a refusal for good answers
		// initFaile.
		CheckSdkPermission checkSdkPermission = new CheckSdkPermission(activity, new CheckPermissionCallback() {
            @Override
            public void callback(boolean result) {
			if(result){
				init();
			}else{
				mInitCallBack.initFaile(6002, "");
			}
            }
        });
		checkSdkPermission.checkPermission();
	}
	/**
	 * Second init stage, reached only after permissions pass; 6001 reports success, and 6002
	 * reports failure, the same code used when permissions are refused.
	 */
	public void init() {
		mInitBean.initSplus(activity, mInitCallBack, new InitBean.InitBeanSuccess() {
			@Override
			public void initBeaned(boolean b) {
				if (b) {
					ToastShow(activity, "初始化成功");
					mInitCallBack.initSuccess(6001, null);
				} else {
					mInitCallBack.initFaile(6002, "");
				}
			}
		});
	}

	@Override
	public void login(final Activity activity,final LoginCallBack loginCallBack) {
		super.login(activity, loginCallBack);
		setLoginCallBack(loginCallBack);
		isTestSavePuid = true;
		// A failed login reported by the base class re-runs logins with the same Activity and
		// callback.
		setLoginFailrCallBack(new LoginFailrCallBack() {
			@Override
			public void callBack() {
				logins(activity, loginCallBack);
			}
		});
		logins(activity, loginCallBack);

	}

	/**
	 * With a saved puid the login is automatic; otherwise a dialog lets the tester choose success
	 * or failure.
	 */
	public void logins(final Activity activity, final LoginCallBack loginCallBack) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final String puid = AppSdkInfoUtil.getSharedPreferences(activity, "splustest").getString("puid", "");
				SDKLog.d(TAG, "puid : " + puid);
				// Both null and the empty default mean no saved account.
				if (puid == null || "".equals(puid)) {
					AlertDialog.Builder build = showTestDialog(activity, "登录", "模拟登录");
					build.setPositiveButton("登录(微信)成功", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Each simulated success queues another switch dialog, so
									// repeated logins queue several.
									handler.sendEmptyMessageDelayed(1, 1000 * 30);
									SDKLog.d(TAG, "111111111111");
									loginSuccessSplus();
								}

								// The shadowing rule in Java hides every outer loginSuccessSplus
								// inside this anonymous class because of this zero-argument
								// method, so the final call needs the _Test.this qualifier.
								public void loginSuccessSplus() {
									SDKLog.d(TAG, "loginSuccessSplus");
									String puid = Phoneuitl.getIMEI_dvo(activity) + DateUtil.getUnixTime();
									puid = MD5Util.getMd5toLowerCase(puid);
									SDKLog.d(TAG, "puid : " + puid);

									try {
										// Fills the inherited weixinUserInfo with a placeholder
										// profile; openid and unionid embed the puid, so each
										// simulated account gets distinct ids. Any exception is
										// swallowed and the login goes on.
										weixinUserInfo=new JSONObject();
										weixinUserInfo.put("openid", "openId-"+puid);// 微信的openid
										weixinUserInfo.put("nickname", "nickname");// 普通用户昵称
										weixinUserInfo.put("sex", "1");// 普通用户性别
										weixinUserInfo.put("language", "zh_CN");// 普通用户个人资料填写的语言
										weixinUserInfo.put("province", "PROVINCE");// 普通用户个人资料填写的省份
										weixinUserInfo.put("city", "CITY");// 普通用户个人资料填写的城市
										weixinUserInfo.put("country", "COUNTRY");// 国家
										weixinUserInfo.put("headimgurl", "http://wx.qlogo.cn/mmopen/UAqwJ95HSLycmQktIqAYuexoytJ3kJzknQ4icJkNpfUvxfqoNRDY2esKQj3YvxXuQacsu9fYKDQ1VUSVBxspic4MwNDTF4Z4zu/0");// 用户头像
										weixinUserInfo.put("privilege", "privilege");// 用户特权信息
										weixinUserInfo.put("unionid", "unionId-"+puid);// 用户统一标识

									}catch (Exception e){

									}
									_Test.this.loginSuccessSplus(activity, mInitBean, mInitBean.getGameid() + "", puid, "", "", "", "");
								}
							}).setNegativeButton("登录失败", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Reports failure code 8002 straight to the game.
									loginCallBack.loginFaile(8002, "登录失败");

								}
							});
					build.show();
				} else {
					// Saved account: logs in at once with no dialog but still schedules the switch
					// dialog.
					handler.sendEmptyMessageDelayed(1, 1000 * 30);
					SDKLog.d(TAG, "111111111111");
					loginSuccessSplus(activity, mInitBean, mInitBean.getGameid() + "", puid, "", "", "", "");
				}
			}
		});
	}

	@Override
	public void setDBUG(boolean isOpen) {
		SDKLog.d(TAG, "setDBUG");
		super.setDBUG(isOpen);
	}

	@Override
	public void enterBBS(Activity activity) {
		SDKLog.d(TAG, "onDestroy");
		super.enterBBS(activity);
	}

	@Override
	public void enterUserCenter(final Activity activity, LogoutCallBack logoutCallBack) {
        SDKLog.d(TAG, "onDestroy");
		super.enterUserCenter(activity, logoutCallBack);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Cancel only closes the dialog; Switch logs in a brand-new puid without
					// calling logoutCallBack.
					AlertDialog.Builder build = showTestDialog(activity, "个人中心", "个人中心中是否需要切换账号?");
					build.setPositiveButton("切换", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String puid = Phoneuitl.getIMEI_dvo(activity) + DateUtil.getUnixTime();
									puid = MD5Util.getMd5toLowerCase(puid);
									SDKLog.d(TAG, "puid = " + puid);
									loginSuccessSplus(activity, mInitBean, mInitBean.getGameid() + "", puid, "", "", "", "");
								}

							}).setNegativeButton("取消", null);
					build.show();
				}
			});
	}
	@Override
	public void exitSDK() {
		super.exitSDK();
        SDKLog.d(TAG, "onDestroy");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder build = showTestDialog(activity, "第三方游戏退出", "是否退出游戏");
					build.setPositiveButton("退出", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Ends the whole process immediately, without further
									// lifecycle callbacks.
									System.exit(0);
								}

							}).setNegativeButton("取消", null);
					build.show();
				}
			});
	}

	@Override
	public void logout(Activity activity, LogoutCallBack logoutCallBack) {
        SDKLog.d(TAG, "logout");
		super.logout(activity, logoutCallBack);
	}

	@Override
	public void myCardRecharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack) {
		super.myCardRecharge(activity, rechargeBean, rechargeCallBack);
		Toast.makeText(activity, "myCardRecharge", Toast.LENGTH_LONG).show();
	}

	@Override
	public void sendGameStatics(final Activity activity, String serverId, String serverName, String roleId, String roleName, String roleLevel, final String typeChar, String extend1, String extend2) {
		super.sendGameStatics(activity, serverId, serverName, roleId, roleName, roleLevel, typeChar, extend1, extend2);
		SDKLog.d(TAG, "sendGameStatics serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + "  roleName = " + roleName + " level = " + roleLevel + "  stats =" + typeChar + " extend1 = " + extend1 + " extend2 = " + extend2);
		// typeChar must not be null.
		if (typeChar.equals("1")) {// 登入
			msg = "发送登录数据成功?";
		} else if (typeChar.equals("2")) {// 创建角色
			msg = "发送创建角色数据成功?";
		} else {
			msg = "发送统计数据成功?";
		}
		// The dialog shows the text chosen above: "1" gives the login text, "2" the role-creation
		// text, any other value the generic one.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				AlertDialog.Builder build = showTestDialog(activity, "数据统计", msg);
				build.setPositiveButton("确定", null);
				build.show();
			}
		});

	}

	@Override
	public void recharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack) {
		// Fixed-amount and ordinary recharges share one simulated flow.
		rechargeByQuota(activity, rechargeBean, rechargeCallBack);
	}

	@Override
	public void rechargeByQuota(final Activity activity, final RechargeBean rechargeBean, final RechargeCallBack rechargeCallBack) {
		super.rechargeByQuota(activity, rechargeBean, rechargeCallBack);
		SDKLog.d(TAG, "rechargeByQuota = " + rechargeBean);
		// A null bean returns without invoking any recharge callback.
		if (rechargeBean == null) {
			return;
		}
		// Attaches the init data before the bean is used for the order request.
		rechargeBean.setInitBean(mInitBean);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder build = showTestDialog(activity, "定额支付", "是否充值？");
					build.setPositiveButton("充值成功", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Success reaches the game only after the inherited
									// getSplusRecharge hands back an order id, which is toasted
									// before rechargeSuccess receives the inherited mUserModel.
									getSplusRecharge(activity, rechargeBean, rechargeCallBack, new RechargeOriderCallBack() {
										@Override
										public void callBack(String orderId) {
											Toast.makeText(activity, "orider=" + orderId, Toast.LENGTH_SHORT).show();
											rechargeCallBack.rechargeSuccess(mUserModel);
										}
									});
								}
							}).setNegativeButton("充值失败", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Pressing the failure button reports 1002.
									rechargeCallBack.rechargeFaile(1002, "充值失败");
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									// Dismissing with back or an outside touch reports 1003,
									// distinct from the explicit failure.
									rechargeCallBack.rechargeFaile(1003, "充值取消");
								}
							});
					build.show();
				}
			});
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
        SDKLog.d(TAG, "onPause");
	}

	@Override
	public void onRestart(Activity activity) {
		super.onRestart(activity);
        SDKLog.d(TAG, "onRestart");
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
        SDKLog.d(TAG, "onStop");
	}

	@Override
	public void onDestroy(Activity activity) {
        SDKLog.d(TAG, "onDestroy");
		super.onDestroy(activity);
		ToastShow(activity, "隐藏悬浮框");
	}

	@Override
	public void switchAccount(Activity activity, LoginCallBack loginCallBack) {
		super.switchAccount(activity, loginCallBack);
		setLoginCallBack(loginCallBack);
		// Unlike the other flows, the dialog is built and shown on the calling thread, so this
		// must be called on the main thread.
		AlertDialog.Builder build = showTestDialog(activity, "切换账号", "是否切换账号?");
		build.setPositiveButton("切换", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String puid = Phoneuitl.getIMEI_dvo(activity) + DateUtil.getUnixTime();
						puid = MD5Util.getMd5toLowerCase(puid);
						SDKLog.d(TAG, "puid = " + puid);
						// A timestamped puid means every confirmed switch yields a new account.
						loginSuccessSplus(activity, mInitBean, mInitBean.getGameid() + "", puid, "", "", "", "");

					}
				}).setNegativeButton("取消", null);
		build.show();
	}

	@Override
	public void setInitBean(InitBean initBean) {
		super.setInitBean(initBean);
		mInitBean = initBean;
		this.mProperties = initBean.getProperties();
		// With null properties, mAppId and mAppkey keep their earlier values.
		if (mProperties != null) {
			// Example: properties without test_appid give mAppId "0".
			mAppId = mProperties.getProperty("test_appid") == null ? "0" : mProperties.getProperty("test_appid");
			mAppkey = mProperties.getProperty("test_appkey") == null ? "0" : mProperties.getProperty("test_appkey");

		}
	}
	
	/**
	 * Returns the builder unshown so each caller can add its buttons and then call show.
	 */
	public AlertDialog.Builder showTestDialog(Activity activity, String title, String message) {
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle(title);
		b.setMessage(message);
		return b;
	}

	@Override
	public void creatFloatButton(Activity activity, boolean isShow, int margint, float startX) {
		SDKLog.d(TAG, "creatFloatButton");
		ToastShow(activity , "悬浮框显示,功能可以参照个人中心");
		super.creatFloatButton(activity, isShow, margint, startX);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKLog.d(TAG, "onActivityResult");
		// Uses the stored Activity, since this callback receives none.
		ToastShow(activity,"onActivityResult回调");
	}


	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKLog.d(TAG, "onNewIntent");
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		SDKLog.d(TAG, "onStart");
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		SDKLog.d(TAG, "onResume");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the permission result to a fresh checker whose callback matches the one in init:
		// granted runs init(), refused reports 6002 through the callback saved by the earlier init
		// call.
		CheckSdkPermission checkSdkPermission = new CheckSdkPermission(activity, new CheckPermissionCallback() {
            @Override
            public void callback(boolean result) {
			if(result){
				init();
			}else{
				mInitCallBack.initFaile(6002, "");
			}
            }
        });
		checkSdkPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
