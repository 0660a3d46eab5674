/*
 * Tests login, account switching and the periodic account check against the fake SdkServer. A
 * login message opens a dialog whose buttons choose login or failure. Changing the game key on the
 * server makes signs fail, which shows how refusals, retries and polling stop. tearDown puts back
 * the matching key, so every test starts from valid signatures.
 */
package demo;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.android.splus.sdk.apiinterface.DateUtil;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.MD5Util;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.UserAccount;
import com.android.splus.sdk.apiinterface.limit.CheckLoginTOffline;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

/** Jobs 3 (login), 4 (account switch) and 9 (account check). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * GAME and KEY must match the key the SDK signs with; CHECK is the account-check log tag.
	 */
	static final String LOGIN = "{\"msgType\":\"login\"}", GAME = "2000024", KEY = "YOUR_GAME_KEY", CHECK = "CheckLoginTOffline";

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		// Puts back the matching key, because several tests change it to force refusals.
		SdkServer.setGame(GAME, KEY);
	}

	/** The dialog's WeChat login answers the account; the check starts, accountCreate is logged, a stored puid skips the dialog. */
	@Test
	public void loginThroughDialog() throws Exception {
		MainActivity activity = TestSupport.launchAndInit();
		NativeSdk.receiveClientMsg(LOGIN);
		TestSupport.idle();
		assertEquals("登录", TestSupport.title(TestSupport.latestAlert()));
		// The positive button is the WeChat login.
		TestSupport.press(TestSupport.latestAlert(), BUTTON_POSITIVE);
		JSONObject a = TestSupport.answer("login", 0);
		// puid is read from the "splustest" preferences, where the login stored it.
		String uid = a.getString("uid"), puid = activity.getSharedPreferences("splustest", 0).getString("puid", "");
		assertEquals(0, a.getInt("result"));
		assertEquals("sp" + uid, a.getString("username"));
		// The sign is the lowercase MD5 of uid, then timeStamp, then KEY, joined with nothing
		// between them.
		assertEquals(MD5Util.getMd5toLowerCase(uid + a.getString("timeStamp") + KEY), a.getString("sign"));
		assertEquals("0", a.getString("chanelId"));
		assertEquals(1, a.getInt("isWxLogin"));
		assertEquals("openId-" + puid, a.getString("openId"));
		assertEquals("unionId-" + puid, a.getString("unionId"));
		assertEquals("nickname", a.getString("nickName"));
		// The account check has started and got code "1" from the server.
		TestSupport.waitFor(() -> TestSupport.logged(CHECK, "\"code\":\"1\""));
		TestSupport.waitFor(() -> {
			// Advances one simulated second per poll until the accountCreate record is uploaded.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return accountCreate() != null;
		});
		assertEquals(uid, accountCreate().get("accountId"));

		// A second login with a stored puid skips the dialog and answers again as the second login
		// reply.
		NativeSdk.receiveClientMsg(LOGIN);
		TestSupport.idle();
		assertNotEquals("登录", TestSupport.title(TestSupport.latestAlert()));
		assertEquals(uid, TestSupport.answer("login", 1).getString("uid"));
	}

	/** "登录失败" answers 8002; a server refusal shows the retry alert, whose "确定" sends the login again. */
	@Test
	public void loginFailureAndRefusalRetry() throws Exception {
		TestSupport.launchAndInit();
		NativeSdk.receiveClientMsg(LOGIN);
		TestSupport.idle();
		// The negative button is "登录失败", which answers 8002.
		TestSupport.press(TestSupport.latestAlert(), BUTTON_NEGATIVE);
		assertEquals(8002, TestSupport.answer("login", 0).getInt("result"));

		// A key the server does not share makes it refuse the sign.
		SdkServer.setGame(GAME, "OTHER_KEY");
		NativeSdk.receiveClientMsg(LOGIN);
		TestSupport.idle();
		TestSupport.press(TestSupport.latestAlert(), BUTTON_POSITIVE);
		AlertDialog alert = refusal(null);
		assertEquals("提示", TestSupport.title(alert));
		// Not cancelable, so only its button leaves the alert.
		assertFalse(shadowOf(alert).isCancelable());
		assertEquals("确定", alert.getButton(BUTTON_NEGATIVE).getText().toString());
		TestSupport.press(alert, BUTTON_NEGATIVE);
		// Still the wrong key, so the retry shows a new refusal alert.
		alert = refusal(alert);
		SdkServer.setGame(GAME, KEY);
		// With the key restored, the retry succeeds as the second login reply.
		TestSupport.press(alert, BUTTON_NEGATIVE);
		assertEquals(0, TestSupport.answer("login", 1).getInt("result"));
	}

	/** The delayed prompt's "切换新账号" and the user center's "切换" reach the game as switchAccount messages. */
	@Test
	public void switchPromptAndUserCenter() throws Exception {
		MainActivity activity = TestSupport.launchAndInit();
		String uid = login().getString("uid");
		// The switch prompt appears after a delay, shown here by 30 simulated seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		AlertDialog prompt = TestSupport.latestAlert();
		assertEquals("SDK切换账号(必须接入)", TestSupport.title(prompt));
		// The next second gives a different puid, so the switched account differs from the first.
		nextSecond();
		TestSupport.press(prompt, BUTTON_POSITIVE);
		JSONObject s = switched(0);
		assertEquals("switchAccount", s.getString("msgType"));
		assertEquals(1, s.getInt("isSwitchAccount"));
		assertEquals(0, s.getInt("result"));
		assertNotEquals(uid, s.getString("uid"));

		nextSecond();
		// The user center's positive button is "切换", which sends a second switch message.
		PayManager.getInstance().enterUserCenter(activity, null);
		assertEquals("个人中心", TestSupport.title(TestSupport.latestAlert()));
		TestSupport.press(TestSupport.latestAlert(), BUTTON_POSITIVE);
		assertNotEquals(s.getString("uid"), switched(1).getString("uid"));
	}

	/** "旧账号重新登录" logs the stored account in as a plain login; switchAccount answers the callback it is given. */
	@Test
	public void oldAccountAndSwitchAccountCallback() throws Exception {
		MainActivity activity = TestSupport.launchAndInit();
		String uid = login().getString("uid");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// The negative button is "旧账号重新登录", which answers as a plain second login.
		TestSupport.press(TestSupport.latestAlert(), BUTTON_NEGATIVE);
		JSONObject again = TestSupport.answer("login", 1);
		assertEquals(uid, again.getString("uid"));
		assertEquals(0, again.getInt("isSwitchAccount"));

		List<UserAccount> accounts = new ArrayList<>();
		// Given a callback, switchAccount answers it instead of the game.
		PayManager.getInstance().switchAccount(activity, new LoginCallBack() {
			public void loginSuccess(UserAccount account) {
				accounts.add(account);
			}

			public void loginFaile(int code, String msg) {
			}
		});
		assertEquals("切换账号", TestSupport.title(TestSupport.latestAlert()));
		nextSecond();
		TestSupport.press(TestSupport.latestAlert(), BUTTON_POSITIVE);
		TestSupport.waitFor(() -> !accounts.isEmpty());
		assertTrue(accounts.get(0).isSwitchAccount());
		assertNotEquals(uid, accounts.get(0).getUserUid());
		// No unsolicited game message was sent for this switch.
		assertTrue(TestSupport.messages("client").isEmpty());
	}

	/** A uid the server bans gets the blocking notice at the next check. */
	@Test
	public void bannedUidGetsBlockingNotice() throws Exception {
		TestSupport.launchAndInit();
		SdkServer.ban(login().getString("uid"));
		// The next login starts a check, which finds the ban.
		NativeSdk.receiveClientMsg(LOGIN);
		TestSupport.waitFor(() -> String.valueOf(shadowOf(TestSupport.latestAlert()).getMessage()).contains("封禁"));
		AlertDialog notice = TestSupport.latestAlert();
		assertEquals("提示", TestSupport.title(notice));
		assertFalse(shadowOf(notice).isCancelable());
	}

	/** A new check period reschedules the check at once; a bad sign (code 3) stops the polling. */
	@Test
	public void newTimeReschedulesAndCode3Stops() throws Exception {
		// The fake server announces a 5-minute check period.
		SdkServer.setCheckMinutes(5);
		TestSupport.launchAndInit();
		NativeSdk.receiveClientMsg(LOGIN);
		TestSupport.idle();
		// performClick does not idle, so the looper is driven step by step below.
		TestSupport.latestAlert().getButton(BUTTON_POSITIVE).performClick();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		until(() -> {
			if (!looper.isIdle()) {
				// Runs one queued task per poll, so main-thread work proceeds without advancing
				// the simulated clock.
				looper.runOneTask();
			}
			return TestSupport.count("login") > 0;
		});
		// The log shows that the check was rescheduled for the new period.
		until(() -> TestSupport.logged(CHECK, "服务端时间调整了:5"));
		// A wrong key makes the check reply code 3, which stops polling.
		SdkServer.setGame(GAME, "OTHER_KEY");
		TestSupport.waitFor(() -> TestSupport.logged(CHECK, "stop timer"));
		// Reads the private timer field by reflection.
		Timer timer = (Timer) TestSupport.get(CheckLoginTOffline.class, CheckLoginTOffline.getInstance(), "timer");
		// Scheduling on a cancelled Timer throws IllegalStateException, which proves the polling
		// was stopped.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	/**
	 * Logs in through the dialog and returns the first login reply.
	 */
	static JSONObject login() throws Exception {
		NativeSdk.receiveClientMsg(LOGIN);
		TestSupport.idle();
		TestSupport.press(TestSupport.latestAlert(), BUTTON_POSITIVE);
		return TestSupport.answer("login", 0);
	}

	/** Waits for a retry alert other than the given one. */
	private static AlertDialog refusal(AlertDialog previous) throws Exception {
		// The alert must differ from the previous one, so a reused alert cannot pass as the
		// retry's.
		TestSupport.waitFor(() -> TestSupport.latestAlert() != previous
				&& "签名错误".equals(String.valueOf(shadowOf(TestSupport.latestAlert()).getMessage())));
		return TestSupport.latestAlert();
	}

	private static JSONObject switched(int n) throws Exception {
		// Waits until at least n + 1 unsolicited messages exist, then returns the one at index n.
		TestSupport.waitFor(() -> {
			try {
				return TestSupport.messages("client").size() > n;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return TestSupport.messages("client").get(n);
	}

	/** A new puid is the device id hashed with the Unix second: switch only after the second turns. */
	private static void nextSecond() throws Exception {
		// Waits in real time, because the Unix second is read from the system clock.
		long now = DateUtil.getUnixTime();
		TestSupport.waitFor(() -> DateUtil.getUnixTime() > now);
	}

	/** Waits without idling the main looper. */
	private static void until(BooleanSupplier condition) throws Exception {
		// Fails after 10 real seconds and polls every 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	private static Map<String, Object> accountCreate() {
		// Returns the first uploaded accountCreate record, or null when none has arrived.
		for (Map<String, Object> log : SdkServer.dataLogs()) {
			if ("accountCreate".equals(log.get("logType"))) {
				return log;
			}
		}
		return null;
	}
}
