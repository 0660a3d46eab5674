/*
 * Acts as the single entry point the game calls: a lazily built singleton that forwards every
 * IPayManager call to the _Test channel instance held in mChannel. A few calls add shared SDK work
 * around the forward: init builds the InitBean and hands it to the channel before the channel's
 * own init, and setDBUG also sets SplusLogToServer.isDebug. The resume, pause and destroy hooks
 * notify a new FYDataLogToServer after the channel, and the data-log and twelve-argument
 * statistics calls report through FYDataLogToServer or FYDataUtil before forwarding. Return values
 * come straight from the channel.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.splus.sdk._test._Test;
import com.android.splus.sdk.apiinterface.data.FYDataLogToServer;
import com.android.splus.sdk.apiinterface.data.FYDataUtil;
import com.android.splus.sdk.apiinterface.log.SplusLogToServer;

/**
 * 游戏调用SDK的入口: 每个调用交给本包的渠道(_Test), 另加SDK公共的数据日志
 */
public class PayManager implements IPayManager {

	private static final String TAG = "PayManager";

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static PayManager payManager = null;

	/** 权限设置提示每个进程只弹一次 */
	public static boolean isShowPerssionAler = false;

	/**
	 * Fixed at construction to _Test.getInstance(); every forwarded call goes to that object, so
	 * using another channel means changing this initializer.
	 */
	private IPayManager mChannel = _Test.getInstance();

	/**
	 * Private so getInstance is the only way to obtain the object.
	 */
	private PayManager() {
	}

	/**
	 * Checks for null outside and inside the lock, so only the first calls pay for synchronisation
	 * and concurrent first calls still construct one object.
	 */
	public static PayManager getInstance() {
		if (payManager == null) {
			synchronized (PayManager.class) {
				if (payManager == null) {
					payManager = new PayManager();
				}
			}
		}
		return payManager;
	}

	/**
	 * Reads the static set by InitBean.initSplus, so it is null until a successful initialisation.
	 */
	public SdkChanelInfo getSdkChanelInfo() {
		return InitBean.sdkChanelInfo;
	}

	@Override
	public void oriderCallback() {
		mChannel.oriderCallback();
	}

	@Override
	public void setInitBean(InitBean initBean) {
		mChannel.setInitBean(initBean);
	}

	@Override
	public void init(Activity activity, Integer gameid, String appkey, InitCallBack initCallBack, boolean useUpdate, Integer orientation) {
		SDKLog.d(TAG, "init gameid = " + gameid);
		// A fresh InitBean is built on every init call, loading sdkConfig.properties, and given to
		// the channel before its init; InitBean.initBean itself is set later, only by initSplus.
		mChannel.setInitBean(new InitBean(activity, gameid, appkey));
		mChannel.init(activity, gameid, appkey, initCallBack, useUpdate, orientation);
	}

	@Override
	public void login(Activity activity, LoginCallBack loginCallBack) {
		mChannel.login(activity, loginCallBack);
	}

	@Override
	public void exitSDK() {
		mChannel.exitSDK();
	}

	@Override
	public void logout(Activity activity, LogoutCallBack logoutCallBack) {
		mChannel.logout(activity, logoutCallBack);
	}

	@Override
	public void setDBUG(boolean logDbug) {
		// Sets the shared log-to-server debug flag first, then lets the channel set its own.
		SplusLogToServer.isDebug = logDbug;
		mChannel.setDBUG(logDbug);
	}

	@Override
	public void enterUserCenter(Activity activity, LogoutCallBack logoutCallBack) {
		mChannel.enterUserCenter(activity, logoutCallBack);
	}

	@Override
	public void sendGameStatics(Activity activity, String serverId, String serverName, String roleId, String roleName, String level) {
		// Forwards to the channel's six-argument overload only; unlike the twelve-argument form,
		// no FYDataUtil report is made.
		mChannel.sendGameStatics(activity, serverId, serverName, roleId, roleName, level);
	}

	@Override
	public void enterBBS(Activity activity) {
		mChannel.enterBBS(activity);
	}

	@Override
	public void creatFloatButton(Activity activity, boolean showlasttime, int align, float position) {
		mChannel.creatFloatButton(activity, showlasttime, align, position);
	}

	@Override
	public void onResume(Activity activity) {
		mChannel.onResume(activity);
		// Runs after the channel has handled resume; a new FYDataLogToServer is created for each
		// call rather than reused.
		new FYDataLogToServer(activity).onResume();
	}

	@Override
	public void onPause(Activity activity) {
		mChannel.onPause(activity);
		// Same order as onResume: channel first, then a fresh FYDataLogToServer records the pause.
		new FYDataLogToServer(activity).onPause();
	}

	@Override
	public void onRestart(Activity activity) {
		mChannel.onRestart(activity);
	}

	@Override
	public void onStart(Activity activity) {
		mChannel.onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		mChannel.onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		mChannel.onDestroy(activity);
		// Channel first, then a fresh FYDataLogToServer handles destruction, matching the resume
		// and pause hooks.
		new FYDataLogToServer(activity).onDestory();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results go to the channel unchanged; the shared data log does not see them.
		mChannel.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void recharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack) {
		mChannel.recharge(activity, rechargeBean, rechargeCallBack);
	}

	@Override
	public void rechargeByQuota(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack) {
		mChannel.rechargeByQuota(activity, rechargeBean, rechargeCallBack);
	}

	@Override
	public void switchAccount(Activity activity, LoginCallBack loginCallBack) {
		mChannel.switchAccount(activity, loginCallBack);
	}

	@Override
	public void dissmissFloatButton(Activity activity) {
		mChannel.dissmissFloatButton(activity);
	}

	@Override
	public FuctionManager getFuctionManager() {
		return mChannel.getFuctionManager();
	}

	@Override
	public void onCreate(Activity activity) {
		mChannel.onCreate(activity);
	}

	@Override
	@Deprecated
	public void sendEnterGameStatics(Activity activity, String serverId, String serverName, String roleId, String roleName, String level) {
		mChannel.sendEnterGameStatics(activity, serverId, serverName, roleId, roleName, level);
	}

	@Override
	public void sendGameStatics(Activity activity, String serverId, String serverName, String roleId, String roleName, String level, String state, String extend1, String extend2) {
		// The nine-argument form is forwarded as is, with no FYDataUtil report.
		mChannel.sendGameStatics(activity, serverId, serverName, roleId, roleName, level, state, extend1, extend2);
	}

	@Override
	@Deprecated
	public void doSdkShare(Activity activity, String title, String desc, String picture, String icon, String uibg,
			boolean isLandScape, ShareSdkCallBack shareSdkCallBack, String exthend1, String exthend2) {
		mChannel.doSdkShare(activity, title, desc, picture, icon, uibg, isLandScape, shareSdkCallBack, exthend1, exthend2);
	}

	@Override
	public void myCardRecharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack) {
		mChannel.myCardRecharge(activity, rechargeBean, rechargeCallBack);
	}

	@Override
	@Deprecated
	public void level(String serverId, String userName, String level, String exthend1, String exthend2) {
		mChannel.level(serverId, userName, level, exthend1, exthend2);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		mChannel.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void bindUser() {
		mChannel.bindUser();
	}

	@Override
	public boolean isBindUser() {
		return mChannel.isBindUser();
	}

	@Override
	public void cSCenter(Activity activity, String roleName) {
		mChannel.cSCenter(activity, roleName);
	}

	@Override
	public boolean isMusicEnabled() {
		return mChannel.isMusicEnabled();
	}

	@Override
	public boolean unlockAchievements(Activity activity, String achievementId) {
		return mChannel.unlockAchievements(activity, achievementId);
	}

	@Override
	public void showAchievements(Activity activity) {
		mChannel.showAchievements(activity);
	}

	@Override
	public void LeaderboardsSubmitScore(Activity activity, String leaderId, long score) {
		mChannel.LeaderboardsSubmitScore(activity, leaderId, score);
	}

	@Override
	public void LeaderboardsShow(Activity activity, String leaderId) {
		mChannel.LeaderboardsShow(activity, leaderId);
	}

	@Override
	public void AdjustGameLevelData(String level) {
		mChannel.AdjustGameLevelData(level);
	}

	@Override
	public void selectEfunfunUser(Activity activity, XMSelectEfunfunServerCallBack selectEfunfunServerCallBack) {
		mChannel.selectEfunfunUser(activity, selectEfunfunServerCallBack);
	}

	@Override
	public XMEfunfunServerInfo getXmEfunfunServerInfo() {
		return mChannel.getXmEfunfunServerInfo();
	}

	@Override
	public void setLoginType(String loginType) {
		mChannel.setLoginType(loginType);
	}

	@Override
	public String getLoginType() {
		return mChannel.getLoginType();
	}

	@Override
	public void loginEfunfunUser(Activity activity, XMLoginEfunfunServerCallBack loginEfunfunServerCallBack) {
		mChannel.loginEfunfunUser(activity, loginEfunfunServerCallBack);
	}

	@Override
	public void efunfunUserServiceLogin() {
		mChannel.efunfunUserServiceLogin();
	}

	@Override
	public void requestExternalStoragePermission(Context mContext, SplusR2RequestPermissionCallback r2RequestPermissionCallback) {
		mChannel.requestExternalStoragePermission(mContext, r2RequestPermissionCallback);
	}

	@Override
	public void fbLoginStatus(FBLoginStatusCallback fbLoginStatusCallback) {
		mChannel.fbLoginStatus(fbLoginStatusCallback);
	}

	@Override
	public void onNewIntent(Intent intent) {
		mChannel.onNewIntent(intent);
	}

	/**
	 * 数据日志交给 FYDataLogToServer 补全设备信息后进入发送队列
	 */
	@Override
	public void onGameDataLogToServer(Context context, String data) {
		// The cast means context must be an Activity; any other Context throws ClassCastException
		// before the channel is called.
		new FYDataLogToServer((Activity) context).dataActiveToServer(data);
		mChannel.onGameDataLogToServer(context, data);
	}

	@Override
	public void sendGameStatics(Activity activity, String type, String gameAccountId, String serverId, String serverName,
			String roleId, String roleName, String level, String vipLevel, String region, String extend1, String extend2) {
		// FYDataUtil gets all twelve fields; the channel then gets the nine-argument overload with
		// type passed as state and gameAccountId, vipLevel and region dropped.
		new FYDataUtil().sendGameStatics(activity, type, gameAccountId, serverId, serverName, roleId, roleName, level, vipLevel, region, extend1, extend2);
		mChannel.sendGameStatics(activity, serverId, serverName, roleId, roleName, level, type, extend1, extend2);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards permission results to the channel only.
		mChannel.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
