/*
 * Holds the identity values for the account check and turns them, with a request time, into signed
 * query parameters.
 */
package com.android.splus.sdk.apiinterface.limit;

import com.android.splus.sdk.apiinterface.MD5Util;

import java.util.HashMap;
import java.util.Map;

public class LimitBean {
 String partner;
 String imei;
 String sign;
 String uid;
 String gameid;
 String gamekey;
	  public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * 
	 * @param gameid 游戏id
	 * @param gamekey 签名用的游戏密钥
	 * @param partner sdk渠道号
	 * @param imei imei号
	 * @param time 未使用
	 * @param uid 用户id
	 */
	public LimitBean(String gameid,String gamekey,String partner,String imei,String time,String uid) {
		super();
		this.gameid = gameid;
		this.gamekey = gamekey;
		this.partner = partner;
		this.imei = imei;
		this.uid = uid;
	}
	/**
	 * sign is the lowercase MD5 of gameid+partner+imei+time+gamekey, so gameid "7", partner "3",
	 * imei "A" and time "100" hash "73A100" followed by the key. uid is sent but not signed,
	 * gamekey is signed but not sent, and a null field concatenates as "null".
	 */
	public Map<String, String> getParams(String time){
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameid", gameid);
		params.put("partner", partner);
		params.put("imei", imei);
		params.put("time", time);
		String keyString = gameid+partner+imei+time;
		params.put("sign", MD5Util.getMd5toLowerCase(keyString+gamekey));
		params.put("uid", uid);
		return params;
	}
}
