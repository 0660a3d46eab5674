package com.android.splus.sdk.apiinterface.permission;

/**
 * CheckSdkPermission passes true on a grant, and also when the user cancels the settings prompt;
 * false once the user has refused for good and the settings prompt was already shown.
 */
public interface CheckPermissionCallback {
	void callback(boolean success);
}
