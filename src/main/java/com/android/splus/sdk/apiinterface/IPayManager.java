/*
 * Declares every SDK operation a game can call: setup, login and account switching, payment,
 * statistics, Activity lifecycle forwarding, achievements, leaderboards and permission results.
 * PayManager implements it for the game and forwards each call to a channel object that also
 * implements it, so a method added here must be implemented in both. Several operations come in
 * overloads or deprecated forms that coexist with their replacements.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * SDK接口: 游戏通过PayManager调用, 每个渠道实现一次
 */
public interface IPayManager {

	public void oriderCallback();

	/**
	 * PayManager calls setInitBean before init, so an implementation can rely on having the
	 * configuration when init runs.
	 */
	public void setInitBean(InitBean initBean);

	public void init(Activity activity, Integer gameid, String appkey, InitCallBack initCallBack, boolean useUpdate, Integer orientation);

	public void login(Activity activity, LoginCallBack loginCallBack);

	public void exitSDK();

	public void logout(Activity activity, LogoutCallBack logoutCallBack);

	public void setDBUG(boolean logDbug);

	public void enterUserCenter(Activity activity, LogoutCallBack logoutCallBack);

	/**
	 * Six-argument statistics form; the nine- and twelve-argument overloads below carry more
	 * fields.
	 */
	public void sendGameStatics(Activity activity, String serverId, String serverName, String roleId, String roleName, String level);

	public void enterBBS(Activity activity);

	public void creatFloatButton(Activity activity, boolean showlasttime, int align, float position);

	/**
	 * The on* methods mirror the Activity callbacks of the same names; in PayManager, onResume,
	 * onPause and onDestroy also drive the shared data log.
	 */
	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onRestart(Activity activity);

	public void onStart(Activity activity);

	public void onStop(Activity activity);

	public void onDestroy(Activity activity);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * recharge and rechargeByQuota take identical arguments; the RechargeBean carries order and
	 * product data and results go to RechargeCallBack.
	 */
	public void recharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack);

	public void rechargeByQuota(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack);

	public void switchAccount(Activity activity, LoginCallBack loginCallBack);

	public void dissmissFloatButton(Activity activity);

	public FuctionManager getFuctionManager();

	public void onCreate(Activity activity);

	@Deprecated
	public void sendEnterGameStatics(Activity activity, String serverId, String serverName, String roleId, String roleName, String level);

	/**
	 * Nine-argument form adds state and two extension strings; PayManager's twelve-argument form
	 * calls it with type passed as state.
	 */
	public void sendGameStatics(Activity activity, String serverId, String serverName, String roleId, String roleName, String level, String state, String extend1, String extend2);

	@Deprecated
	public void doSdkShare(Activity activity, String title, String desc, String picture, String icon, String uibg,
			boolean isLandScape, ShareSdkCallBack shareSdkCallBack, String exthend1, String exthend2);

	/**
	 * Third payment entry point with the same arguments as recharge.
	 */
	public void myCardRecharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack);

	@Deprecated
	public void level(String serverId, String userName, String level, String exthend1, String exthend2);

	public void onWindowFocusChanged(boolean hasFocus);

	public void bindUser();

	public boolean isBindUser();

	public void cSCenter(Activity activity, String roleName);

	public boolean isMusicEnabled();

	public boolean unlockAchievements(Activity activity, String achievementId);

	public void showAchievements(Activity activity);

	public void LeaderboardsSubmitScore(Activity activity, String leaderId, long score);

	public void LeaderboardsShow(Activity activity, String leaderId);

	public void AdjustGameLevelData(String level);

	public void selectEfunfunUser(Activity activity, XMSelectEfunfunServerCallBack selectEfunfunServerCallBack);

	public XMEfunfunServerInfo getXmEfunfunServerInfo();

	public void setLoginType(String loginType);

	public String getLoginType();

	public void loginEfunfunUser(Activity activity, XMLoginEfunfunServerCallBack loginEfunfunServerCallBack);

	public void efunfunUserServiceLogin();

	/**
	 * Takes a Context rather than an Activity; the outcome is reported through the
	 * SplusR2RequestPermissionCallback.
	 */
	public void requestExternalStoragePermission(Context mContext, SplusR2RequestPermissionCallback r2RequestPermissionCallback);

	public void fbLoginStatus(FBLoginStatusCallback fbLoginStatusCallback);

	public void onNewIntent(Intent intent);

	/**
	 * data is a string payload; PayManager also passes it to FYDataLogToServer.dataActiveToServer
	 * before forwarding.
	 */
	public void onGameDataLogToServer(Context context, String data);

	/**
	 * Twelve-argument form; in PayManager it reports all fields through FYDataUtil, then forwards
	 * the nine-argument form to the channel.
	 */
	public void sendGameStatics(Activity activity, String type, String gameAccountId, String serverId, String serverName,
			String roleId, String roleName, String level, String vipLevel, String region, String extend1, String extend2);

	/**
	 * Mirrors Activity.onRequestPermissionsResult and receives its arguments unchanged.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
