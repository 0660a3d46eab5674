package com.android.splus.sdk.apiinterface.permission;

/**
 * CheckSdkPermission only ever passes true, even when the user cancels the settings prompt.
 */
public interface CheckPermissionCallback {
	void callback(boolean success);
}
