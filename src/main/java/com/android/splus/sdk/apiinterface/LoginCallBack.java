/*
 * Reports login: a UserAccount on success, a code and message on failure.
 */
package com.android.splus.sdk.apiinterface;

public interface LoginCallBack {

	public void loginSuccess(UserAccount userAccount);

	public void loginFaile(int code, String msg);
}
