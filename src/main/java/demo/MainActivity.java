/*
 * Shows how a game activity hosts the SDK. onCreate publishes this activity in the static
 * NativeSdk.mMainActivity and shows the splash with its tips, then starts PayManager. Every
 * lifecycle, result, permission and focus callback is then forwarded to the PayManager singleton,
 * always after the matching super call. The tests show that the forwarded onPause uploads queued
 * data logs and that onStop sends the logout record.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.splus.sdk.apiinterface.PayManager;

/**
 * 游戏主界面: 接入SDK的示例, 每个生命周期都交给 PayManager
 */
public class MainActivity extends Activity {

	private SplashDialog mSplashDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores the most recently created instance in a static field that other code reads, such
		// as the tests' saved() helper.
		NativeSdk.mMainActivity = this;
		mSplashDialog = new SplashDialog(this);
		mSplashDialog.setTips(new String[] { "正在加载游戏资源", "正在连接服务器" });
		mSplashDialog.showSplash();
		// SDK的logo显示在游戏闪屏之上
		PayManager.getInstance().onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PayManager.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PayManager.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PayManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwarding pause makes the SDK upload queued data logs at once instead of waiting for
		// its timer tick.
		PayManager.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Forwarding stop makes the SDK send the logout record with the accumulated online time.
		PayManager.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayManager.getInstance().onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Permission answers in the tests arrive through this result path, so dropping it would
		// stall init.
		PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PayManager.getInstance().onNewIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Lets the SDK continue init after the user answers its permission request.
		PayManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		PayManager.getInstance().onWindowFocusChanged(hasFocus);
	}
}
