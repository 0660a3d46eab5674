/*
 * Lazily creates one shared instance that answers channel feature switches from the configuration
 * held by the published InitBean.
 */
package com.android.splus.sdk.apiinterface;

import java.util.Properties;

/**
 * 渠道功能开关, 读取 splusSplash/sdkConfig.properties
 */
public class FuctionManager {

	private static FuctionManager fuctionManager = null;

	public static FuctionManager getFuctionManager() {
		if (fuctionManager == null) {
			fuctionManager = new FuctionManager();
		}
		return fuctionManager;
	}

	/**
	 * 渠道是否有自己的退出框
	 */
	public boolean isExitGame() {
		// InitBean.initBean is set only after initSplus succeeds, so every switch reads false
		// before that.
		if (InitBean.initBean == null) {
			return false;
		}
		Properties properties = InitBean.initBean.getProperties();
		return properties != null && "1".equals(properties.getProperty("isExitGame"));
	}
}
