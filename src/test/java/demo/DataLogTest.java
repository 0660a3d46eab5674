/*
 * Robolectric tests of the submitData path. The game sends submitData messages through
 * NativeSdk.receiveClientMsg, the SDK shows its alerts, queues records and logs each one under the
 * FYDataLogCache tag. On a timer driven by the simulated main-looper clock, it uploads the records
 * to SdkServer's fake server. The helpers launch and init the game, submit records, read back
 * alerts, log counts, uploaded records and saved preferences, and advance simulated time.
 */
package demo;

import static demo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.SdkChanelInfo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class DataLogTest {

	@Before
	public void setUp() throws Exception {
		// Clears state shared between tests, so records and logs from an earlier test cannot
		// satisfy these assertions.
		TestSupport.reset();
	}

	/** Types 1, 2, 4 show 数据统计 and channel 0's type dialog; the records reach the server at the 20th tick. */
	@Test
	public void submitDataReachesServerAtTick() throws Exception {
		start(false);
		// Unix seconds at the start, used below to bound the record's logTime.
		long t0 = System.currentTimeMillis() / 1000;
		for (String type : new String[] {"1", "2", "4"}) {
			submit(type, null);
		}
		List<String> shown = alerts();
		assertTrue(shown.toString(), shown.containsAll(List.of("提示:登录", "提示:创建角色", "提示:角色升级", "数据统计:发送登录数据成功?")));
		// The missing-field dialog's title contains "-提示-", so none appears when every field is
		// present.
		assertFalse(shown.toString().contains("-提示-"));
		// Waits for one "dataJSONArray = " log per queued record, three here.
		waitFor(() -> logs("dataJSONArray = ") == 3);
		// 15 simulated seconds is before the upload tick, so no "logList.size" log exists yet.
		idle(15);
		assertEquals(0, logs("logList.size"));
		// 10 more simulated seconds passes the 20th tick.
		idle(10);
		// The upload runs on a background thread, so its arrival is awaited in real time.
		waitFor(() -> SdkServer.dataLogs().size() == 3);
		assertNotNull(find("roleCreate"));
		assertEquals("r1", find("levelUp").get("roleId"));
		Map<String, Object> r = find("login");
		assertEquals("s1", r.get("serverId"));
		assertEquals("0", r.get("channel"));
		// The resolution is width*height, for example "1080*1920".
		assertTrue(((String) r.get("resolution")).matches("\\d+\\*\\d+"));
		for (String k : new String[] {"imei", "mac", "deviceName", "network"}) {
			assertNotNull(k, r.get(k));
		}
		// logTime is a string of Unix seconds that must fall between t0 and now.
		long time = Long.parseLong((String) r.get("logTime"));
		assertTrue(time >= t0 && time <= System.currentTimeMillis() / 1000);
	}

	/** Channel "0" shows the missing-field dialog; another channel shows neither dialog. */
	@Test
	public void channelZeroDialogs() throws Exception {
		start(false);
		// Dropping roleName leaves an empty field, which channel "0" reports in its extra dialog.
		submit("2", "roleName");
		String shown = alerts().toString();
		assertTrue(shown, shown.contains("提示:创建角色"));
		// (?s) lets . cross line breaks, since the dialog lists each empty field on its own line,
		// such as "roleName = 空".
		assertTrue(shown, shown.matches("(?s).*创建角色-提示-以下字段值填入不能为空:[^,]*roleName = 空.*"));
		// Switches the static channel info to channel "5" for the rest of this test.
		InitBean.sdkChanelInfo = new SdkChanelInfo("5", "x", "x", "");
		// Counting before the submit proves that exactly one new alert is shown.
		int n = alerts().size();
		submit("1", "roleName");
		List<String> now = alerts();
		assertEquals(n + 1, now.size());
		assertTrue(now.get(n).startsWith("数据统计:"));
	}

	/** A failed upload keeps the logs and the next try comes after 40 ticks; its success clears them. */
	@Test
	public void failedUploadKeepsLogsAndBacksOff() throws Exception {
		start(false);
		// Keeps the real upload URL so it can be restored after the failure.
		String api = APIConstants.DATA_LOG_URL_API;
		// Points uploads at a closed port, so the attempt at the 20th tick fails.
		APIConstants.DATA_LOG_URL_API = TestSupport.closedUrl();
		submit("1", null);
		waitFor(() -> logs("dataJSONArray = ") == 1);
		idle(25);
		waitFor(() -> TestSupport.logged("FYDataLogCache", "error"));
		// The failed upload left the login record in the saved store.
		assertTrue(saved().contains("\"login\""));
		APIConstants.DATA_LOG_URL_API = api;
		// The clock reaches 55 seconds, and the retry is due at 20 + 40 = 60, so "logList.size"
		// has still been logged only once.
		idle(30);
		assertEquals(1, logs("logList.size"));
		// Reaching 70 passes 60, so the retry uploads and the store empties.
		idle(15);
		waitFor(() -> saved().isEmpty());
		assertNotNull(find("login"));
	}

	/** MainActivity's onPause flushes the queued logs at once. */
	@Test
	public void pauseFlushesLogs() throws Exception {
		ActivityController<MainActivity> c = start(false);
		submit("4", null);
		waitFor(() -> logs("dataJSONArray = ") == 1);
		// Pause alone uploads the record, with no looper idling and no tick.
		c.pause();
		waitFor(() -> find("levelUp") != null);
	}

	/** After login and role data, onStop sends the logout record at once, logTime = loginTime + onlineTime. */
	@Test
	public void stopSendsLogoutRecord() throws Exception {
		ActivityController<MainActivity> c = start(true);
		submit("1", null);
		// Waits for the SDK to record the login time, so the logout record has a value to compute
		// from.
		waitFor(() -> TestSupport.logged("11WAN_LOG", "loginTime = "));
		// Pause comes before stop, as in the real lifecycle.
		c.pause().stop();
		waitFor(() -> find("logout") != null);
		Map<String, Object> r = find("logout");
		assertEquals("r1", r.get("roleId"));
		assertEquals("s1", r.get("serverId"));
		long login = Long.parseLong((String) r.get("loginTime"));
		assertTrue(login > 0);
		// Example: loginTime "1700000000" plus onlineTime "30" must give logTime "1700000030".
		assertEquals(login + Long.parseLong((String) r.get("onlineTime")) + "", r.get("logTime"));
	}

	/** Jobs 7 and 8: a server time that ends in a newline is still the records' logTime and the login time. */
	@Test
	public void serverTimeEndingInNewline() throws Exception {
		// Port 0 lets the system pick a free local port for this time server.
		HttpServer time = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context "/" matches every path, including the "/time" used below.
		time.createContext("/", ex -> {
			byte[] body = "1700000000\n".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		time.start();
		try {
			ActivityController<MainActivity> c = start(false);
			// Set after init and before login, so the login time and record times come from this
			// server.
			APIConstants.DATA_LOG_URL_TIME = "http://127.0.0.1:" + time.getAddress().getPort() + "/time";
			// The login happens here instead of in start(true), so it already uses the overridden
			// time URL.
			NativeSdk.receiveClientMsg("{\"msgType\":\"login\"}");
			TestSupport.press(TestSupport.latestAlert(), AlertDialog.BUTTON_POSITIVE);
			TestSupport.answer("login", 0);
			submit("1", null);
			waitFor(() -> TestSupport.logged("11WAN_LOG", "loginTime = "));
			c.pause().stop();
			waitFor(() -> find("logout") != null && find("login") != null);
			assertEquals("1700000000", find("logout").get("loginTime"));
			assertEquals("1700000000", find("login").get("logTime"));
		} finally {
			// Stops the server even when an assertion failed.
			time.stop(0);
		}
	}

	private static ActivityController<MainActivity> start(boolean login) throws Exception {
		// Permissions are granted first, so init finishes without asking for them.
		TestSupport.grantPermissions();
		ActivityController<MainActivity> c = TestSupport.launch();
		NativeSdk.receiveClientMsg("{\"msgType\":\"init\"}");
		// Init completes asynchronously, so the flag is polled.
		waitFor(() -> NativeSdk.isInit);
		if (login) {
			NativeSdk.receiveClientMsg("{\"msgType\":\"login\"}");
			// The positive button of the login dialog logs in; answer then reads the first login
			// reply.
			TestSupport.press(TestSupport.latestAlert(), AlertDialog.BUTTON_POSITIVE);
			TestSupport.answer("login", 0);
		}
		return c;
	}

	private static void submit(String type, String drop) throws Exception {
		// org.json accepts these unquoted keys and values and reads roleLevel 3 as a number.
		JSONObject json = new JSONObject("{msgType:submitData,serverId:s1,serverName:S1,roleId:r1,roleName:R1,roleLevel:3,"
				+ "gameAccountId:g1,vipLevel:1,region:cn,extend1:e1,extend2:e2}");
		// drop names a field to remove; null removes nothing, because no key is null.
		json.put("type", type).remove(drop);
		// Result 0 means the message was accepted at once; the queueing itself happens later.
		assertEquals(0, NativeSdk.receiveClientMsg(json.toString()).getInt("result"));
		// Runs posted main-thread work, so the dialogs exist before alerts() reads them.
		TestSupport.idle();
	}

	/** "title:message" of each alert shown so far. */
	private static List<String> alerts() {
		List<String> list = new ArrayList<>();
		// Includes every dialog shown since reset, including ones already closed.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog) {
				list.add(TestSupport.title((AlertDialog) d) + ":" + shadowOf((AlertDialog) d).getMessage());
			}
		}
		return list;
	}

	private static long logs(String part) {
		// Counts the FYDataLogCache log lines that contain the given text.
		return ShadowLog.getLogsForTag("FYDataLogCache").stream().filter(i -> i.msg.contains(part)).count();
	}

	private static void idle(int seconds) {
		// Advances the simulated clock and runs the delayed main-thread tasks that fall due, such
		// as the upload tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static Map<String, Object> find(String logType) {
		// Returns the first uploaded record of that logType, or null when none has arrived.
		return SdkServer.dataLogs().stream().filter(m -> logType.equals(m.get("logType"))).findFirst().orElse(null);
	}

	private static String saved() {
		// Reads the stored data-log queue; an empty string means nothing is queued.
		return NativeSdk.mMainActivity.getSharedPreferences("datalog", 0).getString("datalogkey", "");
	}
}
