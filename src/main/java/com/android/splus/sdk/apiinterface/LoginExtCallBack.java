/*
 * Single-method callback that hands back an extra JSONObject.
 */
package com.android.splus.sdk.apiinterface;

import org.json.JSONObject;

public interface LoginExtCallBack {

	public void callBackExt(JSONObject ext);
}
