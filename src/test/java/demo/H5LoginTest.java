/*
 * Tests YhyH5LoginActivity. Every login outcome is recorded through its static callback. start()
 * builds the activity and takes out the WebView and the object the page calls as "sdk". The tests
 * check the signed URL the page loads, how the bridge answers good, bad and cancelled replies,
 * which URLs the WebViewClient lets load, and how the back key walks history and then cancels.
 */
package demo;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.UserAccount;
import com.android.splus.sdk.apiinterface.h5login.YhyH5LoginActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the H5 login page. */
@RunWith(RobolectricTestRunner.class)
public class H5LoginTest {

	/**
	 * Holds each outcome in call order: a UserAccount on success, the Integer code on failure.
	 */
	private final List<Object> results = new ArrayList<>();
	private YhyH5LoginActivity h5;
	private WebView web;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// Static, so it is set before the activity is built and applies to every instance.
		YhyH5LoginActivity.mLoginCallBack = new LoginCallBack() {
			public void loginSuccess(UserAccount account) {
				results.add(account);
			}

			public void loginFaile(int code, String msg) {
				results.add(code);
			}
		};
	}

	private YhyH5LoginActivity.YhyJavascriptInterface start() {
		// setup() runs create, start and resume, so the page load has already been issued.
		h5 = Robolectric.buildActivity(YhyH5LoginActivity.class).setup().get();
		ViewGroup content = h5.findViewById(android.R.id.content);
		// Relies on the layout of content, then one container, then the WebView at index 0.
		web = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		// The same object the page reaches as window.sdk.
		return (YhyH5LoginActivity.YhyJavascriptInterface) shadowOf(web).getJavascriptInterface("sdk");
	}

	/** The page gets the signed params and the saved account; its code-1 reply logs in, saves and finishes. */
	@Test
	public void pageLoginAnswersSuccess() throws Exception {
		// The dialog login first stores a puid, which the page URL must then carry as partner_uid.
		MainActivity game = TestSupport.launchAndInit();
		NativeSdk.receiveClientMsg("{\"msgType\":\"login\"}");
		TestSupport.idle();
		TestSupport.press(TestSupport.latestAlert(), BUTTON_POSITIVE);
		String uid = TestSupport.answer("login", 0).getString("uid");
		String puid = game.getSharedPreferences("splustest", 0).getString("puid", "");

		YhyH5LoginActivity.YhyJavascriptInterface sdk = start();
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url.startsWith(APIConstants.SPLUS_URL + "/wap/login?"));
		assertEquals(puid, Uri.parse(url).getQueryParameter("partner_uid"));
		// Fetches the page from the fake server for real, which checks the sign it was given.
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		// "stringify(" is 10 characters, so the substring is the JSON reply the page would pass to
		// sdk.sdkLogin.
		String reply = page.substring(page.indexOf("stringify(") + 10, page.indexOf("))'"));
		assertEquals("the server verified the sign", 1, new JSONObject(reply).getInt("code"));

		// Calls the bridge as the page script would.
		sdk.sdkLogin(reply);
		UserAccount account = (UserAccount) results.get(0);
		assertEquals(uid, account.getUserUid());
		assertEquals("0", account.getChannelId());
		// The account is saved under the username "sp" + uid.
		assertEquals("sp" + uid, h5.getSharedPreferences("changeLoginData", 0).getString("login_11wan_wap_username", ""));
		assertTrue(h5.isFinishing());
	}

	/** A reply without code 1, one that is not JSON, and the page's cancel answer 8002. */
	@Test
	public void otherRepliesAndCancelAnswer8002() throws Exception {
		TestSupport.launchAndInit();
		YhyH5LoginActivity.YhyJavascriptInterface sdk = start();
		sdk.sdkLogin("{\"code\":0,\"msg\":\"签名错误\"}");
		sdk.sdkLogin("<html>");
		sdk.onLoginCanle();
		// Each of the three answers 8002: a non-1 code, a reply that is not JSON, and a cancel.
		assertEquals(List.of(8002, 8002, 8002), results);
		// These answers leave the page open, unlike a successful login.
		assertFalse(h5.isFinishing());
	}

	/** Only the server's pages open, any other could call sdk.sdkLogin; back goes back, then cancels with 8002. */
	@Test
	public void foreignPagesBlockedAndBackCancels() throws Exception {
		TestSupport.launchAndInit();
		start();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// true means the WebView is kept from loading that URL.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://example.com/login"));
		// A host that merely starts with the server's URL text is still blocked, so the check is
		// not a plain string prefix.
		assertTrue(client.shouldOverrideUrlLoading(web, APIConstants.SPLUS_URL + ".example.com/"));
		// false lets the WebView load the server's own page.
		assertFalse(client.shouldOverrideUrlLoading(web, APIConstants.SPLUS_URL + "/wap/register"));

		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		// Two history entries make the first back key a goBack.
		shadowOf(web).pushEntryToHistory(APIConstants.SPLUS_URL + "/wap/register");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		h5.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(h5.isFinishing());
		assertTrue(results.isEmpty());
		// With the history used up, the second back key cancels the login with 8002.
		h5.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(List.of(8002), results);
	}
}
