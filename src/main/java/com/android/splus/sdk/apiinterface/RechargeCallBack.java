/*
 * Reports payment success, failure with code and message, and order details as JSON text.
 */
package com.android.splus.sdk.apiinterface;

public interface RechargeCallBack {

	public void rechargeSuccess(UserAccount userAccount);

	public void rechargeFaile(int code, String msg);

	public void rechargeOrderId(String orderJson);
}
