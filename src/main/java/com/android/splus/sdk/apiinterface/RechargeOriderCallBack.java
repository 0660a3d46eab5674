/*
 * Single-method callback that hands back an order id string.
 */
package com.android.splus.sdk.apiinterface;

public interface RechargeOriderCallBack {

	public void callBack(String orderId);
}
