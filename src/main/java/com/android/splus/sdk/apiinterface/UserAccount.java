/*
 * Read-only accessors for a signed-in user as seen through a channel: identity on both the SDK and
 * partner side, channel details, login credentials and a switch-account flag.
 */
package com.android.splus.sdk.apiinterface;

import org.json.JSONObject;

public interface UserAccount {


	public boolean isSwitchAccount();
	
	public String getChannelName();

	public String getChannelLable() ;

	public String getUserName();

	public String getUserUid();

	public String getChannelId();

	public JSONObject getWeiXinUserInfo();

	public String getSign();

	public String getSession();

	public String getTimestamp();

	public String getPartnerUserName();

	public String getPartner_Uid();

}
