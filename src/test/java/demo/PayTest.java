/*
 * Runs the "chongzhi" payment flow against the local SdkServer: log in, send a chongzhi message,
 * answer the 定额支付 dialog, then read the bridge's answer from the log. The helpers share one
 * protocol. send returns how many chongzhi answers existed before its message, and result waits
 * for the answer at that index, so each send is paired with one result. The tests also follow the
 * pay data log, which either reaches the server or stays in the "paydatalog" preferences, plus the
 * failure codes and the H5 page route through YhyH5PayActivity.
 */
package demo;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static demo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.UserAccount;
import com.android.splus.sdk.apiinterface.h5pay.YhyH5PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** "充值成功" orders at the server, answers 0, sends the pay log at once and then drops the kept record. */
	@Test
	public void payOrdersAndSendsPayLog() throws Exception {
		MainActivity a = login();
		// Money 6 with the positive button is the success case, answered with result 0.
		assertEquals(0, result(send(6, BUTTON_POSITIVE)));
		// The success toast reads "orider=<id>"; removing the prefix leaves the order id that the
		// server's data logs and the kept record are searched for.
		String id = ShadowToast.getTextOfLatestToast().replace("orider=", "");
		// The upload runs off the main thread, so waitFor polls while pumping the looper until the
		// server has a "pay" log for this order.
		waitFor(() -> SdkServer.dataLogs().stream().anyMatch(m -> "pay".equals(m.get("logType")) && id.equals(m.get("chOrderId"))));
		waitFor(() -> !kept(a).contains(id));
	}

	/** Order id codes 1011/1012, the pay record kept when its upload fails, 充值失败 1002, cancel 1003, server unreachable 1003. */
	@Test
	public void payErrorPaths() throws Exception {
		MainActivity a = login();
		// Pointing the data-log URL at a port where nothing listens makes the pay log upload fail,
		// so the record must stay in preferences and FYDataLogCache must log an error.
		APIConstants.DATA_LOG_URL_API = TestSupport.closedUrl();
		List<String> got = new ArrayList<>();
		// Outcomes are recorded in call order: "ok" for success, the failure code as text, or the
		// order JSON from rechargeOrderId. Later asserts read entries by position.
		RechargeCallBack cb = new RechargeCallBack() {
			public void rechargeSuccess(UserAccount u) {
				got.add("ok");
			}

			public void rechargeFaile(int code, String msg) {
				got.add("" + code);
			}

			public void rechargeOrderId(String json) {
				got.add(json);
			}
		};
		RechargeBean bean = new RechargeBean();
		bean.setMoney(6);
		PayManager.getInstance().rechargeByQuota(a, bean, cb);
		TestSupport.press(TestSupport.latestAlert(), BUTTON_POSITIVE);
		waitFor(() -> got.contains("ok"));
		// The order JSON is expected to arrive before rechargeSuccess, so once "ok" is present,
		// index 0 holds the order.
		JSONObject order = new JSONObject(got.get(0));
		assertEquals("1011", order.getString("code"));
		assertEquals("orider=" + order.getString("orderid"), ShadowToast.getTextOfLatestToast());
		waitFor(() -> TestSupport.logged("FYDataLogCache", "error"));
		assertTrue(kept(a).contains(order.getString("orderid")));

		got.clear();
		// Money 0 is expected to yield order code 1012 followed by rechargeFaile with 1002, so the
		// test waits for two entries.
		bean.setMoney(0);
		PayManager.getInstance().rechargeByQuota(a, bean, cb);
		TestSupport.press(TestSupport.latestAlert(), BUTTON_POSITIVE);
		waitFor(() -> got.size() > 1);
		assertEquals("1012", new JSONObject(got.get(0)).getString("code"));
		assertEquals("1002", got.get(1));

		// Negative button versus cancelling the dialog: 1002 for the first, 1003 for the second
		// (which 0 in send).
		assertEquals(1002, result(send(6, BUTTON_NEGATIVE)));
		assertEquals(1003, result(send(6, 0)));
		// The pay URL is closed only after the other cases, which still need the server; an
		// unreachable order server also answers 1003.
		APIConstants.PAY_URL = TestSupport.closedUrl();
		assertEquals(1003, result(send(6, BUTTON_POSITIVE)));
	}

	/** An H5 order opens YhyH5PayActivity on its payUrl; the page's code 0 answers 1002, code 1 success, closing 1003. */
	@Test
	public void h5PayReportsPageResult() throws Exception {
		MainActivity a = login();
		SdkServer.setH5Pay(true);
		// Three rounds. In round 0 the page posts code 0, giving 1002. In round 1 it posts code 1,
		// giving 0. In round 2 it posts nothing and the activity is just destroyed, giving 1003.
		for (int i = 0; i < 3; i++) {
			int n = send(6, BUTTON_POSITIVE);
			// The H5 activity is started only after the order comes back from a worker, so the
			// test waits for the intent to be recorded.
			waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
			Intent intent = shadowOf(a).getNextStartedActivity();
			String url = intent.getStringExtra("h5payKey");
			assertTrue(url.startsWith(APIConstants.SPLUS_URL + "/wap/pay?orderid="));
			// Robolectric only records the intent, so the same intent is used to build and set up
			// a real YhyH5PayActivity.
			ActivityController<YhyH5PayActivity> c = Robolectric.buildActivity(YhyH5PayActivity.class, intent).setup();
			// The WebView is taken as the first child of the first child of the content frame; a
			// change in the activity's view nesting breaks these casts.
			WebView web = (WebView) ((ViewGroup) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
			if (i < 2) {
				((YhyH5PayActivity.YhyPayJavascriptInterface) shadowOf(web).getJavascriptInterface("sdk"))
						.sdkPayResult("{\"code\":" + i + ",\"orderid\":\"1\"}");
				assertTrue(c.get().isFinishing());
			}
			// In round 2 this destroy is the only outcome, which must produce the 1003 answer.
			c.pause().stop().destroy();
			assertEquals(i == 0 ? 1002 : i == 1 ? 0 : 1003, result(n));
			TestSupport.idle();
			// The chongzhi answer count rises by exactly one per round, so no order is answered
			// twice.
			assertEquals(n + 1, TestSupport.count("chongzhi"));
		}
	}

	/**
	 * Launches with init done, sends login, confirms the login dialog and waits for the first
	 * login answer (index 0). Every pay test starts from this state.
	 */
	private static MainActivity login() throws Exception {
		MainActivity a = TestSupport.launchAndInit();
		NativeSdk.receiveClientMsg("{\"msgType\":\"login\"}");
		TestSupport.press(TestSupport.latestAlert(), BUTTON_POSITIVE);
		TestSupport.answer("login", 0);
		return a;
	}

	/** Sends "chongzhi", answers the 定额支付 dialog (0: cancel it), returns the answers so far. */
	private static int send(int money, int which) throws Exception {
		// n is read before sending, so result(n) finds this message's answer: with two earlier
		// answers, n is 2 and the answer at index 2 is this one.
		int n = TestSupport.count("chongzhi");
		NativeSdk.receiveClientMsg("{msgType:chongzhi,serverId:1,serverName:S1,roleId:r1,roleName:R1,roleLevel:3,"
				+ "outOrderid:o1,productId:p1,productName:gem,money:" + money + ",pext:x}");
		AlertDialog d = TestSupport.latestAlert();
		assertEquals("定额支付", TestSupport.title(d));
		// The dialog button constants are negative (BUTTON_POSITIVE is -1, BUTTON_NEGATIVE is -2),
		// so 0 is free to mean "cancel the dialog". Cancelling goes through the cancel path, not
		// through a button.
		if (which == 0) {
			d.cancel();
			TestSupport.idle();
		} else {
			TestSupport.press(d, which);
		}
		return n;
	}

	private static int result(int n) throws Exception {
		return TestSupport.answer("chongzhi", n).getInt("result");
	}

	/**
	 * The kept pay record as stored text, or "" when nothing is kept.
	 */
	private static String kept(MainActivity a) {
		return a.getSharedPreferences("paydatalog", 0).getString("paydatalogkey", "");
	}
}
