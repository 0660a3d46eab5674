/*
 * Makes sure the phone-state and external-storage permissions are granted before calling back.
 * checkPermission answers at once below Android 6.0 or when both are held, and otherwise requests
 * both with request code 1. The host must pass the result to onRequestPermissionsResult. That
 * method calls back true, asks again while a rationale is due, shows a settings alert once per
 * process, or reports false.
 */
package com.android.splus.sdk.apiinterface.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.android.splus.sdk.apiinterface.PayManager;

public class CheckSdkPermission {
	Activity activity;
	CheckPermissionCallback checkPermissionCallback;
	public CheckSdkPermission(Activity activity,
			CheckPermissionCallback checkPermissionCallback) {
		super();
		this.activity = activity;
		this.checkPermissionCallback = checkPermissionCallback;
	}

	public void checkPermission() {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				// 表示小于6.0，不需要检测权限
				checkPermissionCallback.callback(true);
			} else {
				if (ContextCompat.checkSelfPermission(activity,
						Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat
								.checkSelfPermission(activity,
										Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					checkPermissionCallback.callback(true);
				} else {
					ActivityCompat
							.requestPermissions(
									activity,
									new String[] {
											Manifest.permission.READ_PHONE_STATE,
											Manifest.permission.WRITE_EXTERNAL_STORAGE },
									1);
				}
			}
		} catch (Exception e) {
			// A failure in the checks falls back to the same request, so the outcome then arrives
			// through onRequestPermissionsResult.
			ActivityCompat
					.requestPermissions(
							activity,
							new String[] {
									Manifest.permission.READ_PHONE_STATE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE },
							1);
		}

	}

	/**
	 * requestCode and permissions are not read, so any forwarded result is taken as the answer to
	 * this class's request.
	 */
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Every requested permission must be granted; an interrupted request has no results.
		boolean granted = grantResults.length > 0;
		for (int grantResult : grantResults) {
			granted = granted && grantResult == PackageManager.PERMISSION_GRANTED;
		}
		// A denial that still has a rationale due asks again below; this repeats until the user
		// grants or chooses not to be asked.
		if (granted) {
			checkPermissionCallback.callback(true);
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
				Manifest.permission.READ_PHONE_STATE)
				|| ActivityCompat.shouldShowRequestPermissionRationale(activity,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// A false rationale after denial means the user chose not to be asked again: a new
			// request would be refused at once.
			// 再一次请求权限
			ActivityCompat
					.requestPermissions(
							activity,
							new String[] {
									Manifest.permission.READ_PHONE_STATE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE },
							1);
		} else if (!PayManager.isShowPerssionAler) {
			// 已经禁止提示了. The PayManager flag limits the settings alert to once per process.
			showRquestPermissionAlert();
			// Setting the flag after showing means a later denial in this process skips the alert
			// and reports false.
			PayManager.isShowPerssionAler = true;
		} else {
			checkPermissionCallback.callback(false);
		}
	}

	/**
	 * The positive button opens this app's system settings page and the negative button calls back
	 * true. Choosing settings, or leaving the dialog with back since it stays cancelable, calls no
	 * callback, so the outcome then comes only from a later checkPermission.
	 */
	public void showRquestPermissionAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("需要手动授权电话权限和存储权限!");
		builder.setPositiveButton("去授权",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(activity, "去授权", Toast.LENGTH_SHORT)
								.show();
						// A package:<name> Uri targets this app's own details page.
						Intent intent = new Intent(
								Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", activity
								.getApplicationContext().getPackageName(),
								null);
						intent.setData(uri);
						activity.startActivity(intent);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkPermissionCallback.callback(true);
			}
		});
		builder.show();
	}
}
