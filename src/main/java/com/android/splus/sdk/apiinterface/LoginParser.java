/*
 * NetHttpUtil parses every reply with it; non-JSON text throws JSONException, which reaches
 * callbackError.
 */
package com.android.splus.sdk.apiinterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的文本解析为JSONObject
 */
public class LoginParser {

	public JSONObject parseJSON(String text) throws JSONException {
		return new JSONObject(text);
	}
}
