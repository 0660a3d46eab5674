/*
 * Immutable record of channel id, label, name and sub-channel id, built in InitBean.initSplus from
 * config values.
 */
package com.android.splus.sdk.apiinterface;

/**
 * 渠道信息: 渠道id, 英文标识, 中文名称, 子渠道
 */
public class SdkChanelInfo {

	private String channelId;
	private String channelLable;
	private String channelName;
	/**
	 * Holds bd_referer, the value returned by SdkSaveDataUtil, rather than the raw config referer.
	 */
	private String subChannelId;

	public SdkChanelInfo(String channelId, String channelLable, String channelName, String subChannelId) {
		this.channelId = channelId;
		this.channelLable = channelLable;
		this.channelName = channelName;
		this.subChannelId = subChannelId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelLable() {
		return channelLable;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getSubChannelId() {
		return subChannelId;
	}
}
