/*
 * Reports init results: a code plus JSON on success, a code plus message on failure.
 */
package com.android.splus.sdk.apiinterface;

import org.json.JSONObject;

public interface InitCallBack {

	public void initSuccess(int code, JSONObject json);

	public void initFaile(int code, String msg);
}
