/*
 * Shows a payment page in a full-screen WebView at the URL passed in the intent extra "h5payKey".
 * The page reports its result by calling sdk.sdkPayResult with a JSON string. That result goes
 * once to the static h5RechargeCallBack and the activity finishes. If the activity is destroyed
 * before any result arrives, onDestroy reports a cancel with code 1003. The isPayBack flag links
 * the two paths, so the callback hears exactly one outcome.
 */
package com.android.splus.sdk.apiinterface.h5pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.SDKLog;

import org.json.JSONObject;

/**
 * 网页支付: 加载 h5payKey 的地址, 页面通过 sdk.sdkPayResult 返回支付结果
 */
public class YhyH5PayActivity extends Activity {

	/**
	 * Static, so the caller must set it before starting this activity; it outlives each instance.
	 */
	public static RechargeCallBack h5RechargeCallBack = null;

	LinearLayout h5LinearLayout = null;
	WebView h5PayWebView = null;

	String tag = "YhyH5PayActivity";

	/**
	 * Read and written only on the UI thread: in onDestroy and inside the posted Runnable.
	 */
	boolean isPayBack = false;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		h5LinearLayout = new LinearLayout(this);
		setContentView(h5LinearLayout);

		h5PayWebView = new WebView(this);
		h5LinearLayout.addView(h5PayWebView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		WebSettings webSettings = h5PayWebView.getSettings();
		// The page needs JavaScript to call the bridge, and DOM storage for its own scripts.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Exposes the bridge to page scripts as the global object "sdk".
		h5PayWebView.addJavascriptInterface(new YhyPayJavascriptInterface(), "sdk");
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		h5PayWebView.setWebViewClient(new WebViewClient());

		String payUrl = getIntent().getStringExtra("h5payKey");
		SDKLog.d(tag, "payUrl = " + payUrl);
		h5PayWebView.loadUrl(payUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 没有支付结果就关闭, 视为取消
		if (!isPayBack && h5RechargeCallBack != null) {
			h5RechargeCallBack.rechargeFaile(1003, "支付取消");
		}
	}

	public class YhyPayJavascriptInterface {

		/**
		 * 页面返回的支付结果: code为1是支付成功
		 */
		@JavascriptInterface
		public void sdkPayResult(final String msg) {
			SDKLog.d(tag, "sdkPayResult " + msg);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A second result from the page is ignored, so the callback fires at most
					// once.
					if (isPayBack) {
						return;
					}
					isPayBack = true;
					JSONObject json = null;
					try {
						// A message that is not JSON leaves json null, which ends as a failure
						// with an empty message.
						json = new JSONObject(msg);
					} catch (Exception e) {
					}
					if (h5RechargeCallBack != null) {
						// For example, {"code":1} reports success with
						// InitBean.initBean.mChangeLoginUserModel (null when initBean is null).
						// {"code":0,"msg":"x"} reports rechargeFaile(1002, "x"); a missing code
						// reads as 0.
						if (json != null && json.optInt("code") == 1) {
							h5RechargeCallBack.rechargeSuccess(InitBean.initBean == null ? null : InitBean.initBean.mChangeLoginUserModel);
						} else {
							h5RechargeCallBack.rechargeFaile(1002, json == null ? "" : json.optString("msg"));
						}
					}
					// The activity closes even when no callback is set.
					finish();
				}
			});
		}
	}
}
