/*
 * Carries the game's id and key plus the channel configuration, and on initSplus publishes itself
 * and derived channel data through static fields that the rest of the SDK reads. The constructor
 * only loads sdkConfig.properties; initSplus must run afterwards to fill partner, referer, device
 * number and server URLs. Only a successful initSplus sets InitBean.initBean.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;

import com.android.splus.sdk.apiinterface.data.FYDataLogCache;

import java.util.Properties;

/**
 * 初始化数据: 游戏id, appkey, 渠道配置(splusSplash/sdkConfig.properties)
 */
public class InitBean {

	private static final String TAG = "InitBean";

	/**
	 * Set only by a successful initSplus; FuctionManager treats null as all switches off.
	 */
	public static InitBean initBean = null;

	/**
	 * Built in initSplus; PayManager.getSdkChanelInfo returns it, so it reads null until then.
	 */
	public static SdkChanelInfo sdkChanelInfo = null;

	public static String yiJieChannelId = "";

	public static String bd_referer = "";

	public UserAccount mChangeLoginUserModel = null;

	private Integer gameid;
	private String appKey;
	private String partner = "";
	private String referer = "";
	private String deviceNo = "";
	/**
	 * These defaults stay until initSplus overwrites them, so getters return "" or "0" before a
	 * successful initialisation.
	 */
	private String isClient = "0";
	private Properties properties;

	public interface InitBeanSuccess {
		public void initBeaned(boolean success);
	}

	public InitBean(Activity activity, Integer gameid, String appKey) {
		this.gameid = gameid;
		this.appKey = appKey;
		this.properties = AppSdkInfoUtil.getProperties(activity, "splusSplash/sdkConfig.properties");
	}

	/**
	 * 权限检查通过后调用: 读取渠道配置和服务器地址, 配置文件缺失时返回false
	 */
	public void initSplus(Activity activity, InitCallBack initCallBack, InitBeanSuccess initBeanSuccess) {
		Properties website = AppSdkInfoUtil.getSplusSdkWebsite(activity);
		// Returns before any field or static is touched, so a failed call leaves earlier state and
		// initBean unchanged.
		if (properties == null || website == null || website.getProperty("website") == null) {
			SDKLog.d(TAG, "initSplus: config missing");
			initBeanSuccess.initBeaned(false);
			return;
		}
		deviceNo = Phoneuitl.getIMEI_dvo(activity);
		// Each key falls back to a default when absent; channelId below falls back to partner,
		// e.g. partner 12 with no channelId gives channel id 12.
		partner = properties.getProperty("partner", "0");
		referer = properties.getProperty("referer", "");
		isClient = properties.getProperty("isClient", "0");
		yiJieChannelId = properties.getProperty("yiJieChannelId", "");
		// 已保存的子渠道优先
		bd_referer = new SdkSaveDataUtil().writeFileToSD(String.valueOf(gameid), partner, referer);
		// Uses bd_referer, not the configured referer, as the sub-channel id.
		sdkChanelInfo = new SdkChanelInfo(properties.getProperty("channelId", partner),
				properties.getProperty("channelLable", ""), properties.getProperty("channelName", ""), bd_referer);
		FYDataLogCache.dataLogAppid = properties.getProperty("dataLogAppid", "");
		// Endpoints are filled before initBean is published, so code running after the success
		// callback sees both.
		APIConstants.setSplusUrl(website.getProperty("website"));
		SDKLog.d(TAG, "initSplus: partner = " + partner + " referer = " + referer + " bd_referer = " + bd_referer);
		// Published last, after every field is set, and just before the success callback.
		initBean = this;
		initBeanSuccess.initBeaned(true);
	}

	public Integer getGameid() {
		return gameid;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getPartner() {
		return partner;
	}

	public String getReferer() {
		return referer;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public String getIsClient() {
		return isClient;
	}

	public Properties getProperties() {
		return properties;
	}

	public SdkChanelInfo getSdkChanelInfo() {
		return sdkChanelInfo;
	}
}
