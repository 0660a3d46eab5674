/*
 * Helpers shared by the tests. reset returns the SDK's static state and the local SdkServer to
 * defaults. launch and launchAndInit start MainActivity through Robolectric, while idle and
 * waitFor pump the main looper as worker threads answer. messages, answer and count read the
 * bridge's replies from ShadowLog lines tagged JSClientMessage.TAG, and get and set reach private
 * static fields by reflection.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.util.Log;


import com.android.splus.sdk._test._Test;
import com.android.splus.sdk.apiinterface.DialogLogo;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.data.FYDataLogCache;
import com.android.splus.sdk.apiinterface.data.FYDataUtil;
import com.android.splus.sdk.apiinterface.limit.CheckLoginTOffline;
import com.android.splus.sdk.apiinterface.log.SplusLogToServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/** Shared by the tests: a clean SDK, the server stand-in, the started game, the bridge's messages. */
public class TestSupport {

	/** Robolectric keeps statics between tests: start each one from a fresh SDK. */
	public static void reset() throws Exception {
		// The server is started first, then its switches go back to defaults: H5 pay off, no bans,
		// a 10-minute check time and no data logs.
		SdkServer.start(SdkServer.DEFAULT_PORT);
		SdkServer.setH5Pay(false);
		SdkServer.clearBans();
		SdkServer.setCheckMinutes(10);
		SdkServer.clearDataLogs();
		// The offline-check instance may hold a running Timer; it is cancelled before the instance
		// is dropped so its task stops firing into the next test.
		Object check = get(CheckLoginTOffline.class, null, "checkLoginTOffline");
		if (check != null && get(CheckLoginTOffline.class, check, "timer") != null) {
			((Timer) get(CheckLoginTOffline.class, check, "timer")).cancel();
		}
		set(CheckLoginTOffline.class, "checkLoginTOffline", null);
		set(_Test.class, "_msplus", null);
		set(PayManager.class, "payManager", null);
		set(DialogLogo.class, "logoDialog", null);
		set(DialogLogo.class, "mIsCancelable", false);
		set(FYDataLogCache.class, "fyDataLogCache", null);
		set(FYDataLogCache.class, "dataJSONArray", null);
		FYDataLogCache.dataLogAppid = "";
		FYDataLogCache.channelAccid = "";
		FYDataUtil.rechargeBean = null;
		FYDataUtil.isSendrecharge = true;
		// The chained assignment sets all four fields to null.
		FYDataUtil.mAccountId = FYDataUtil.mLevel = FYDataUtil.mVipLevel = FYDataUtil.mRegion = null;
		InitBean.initBean = null;
		InitBean.sdkChanelInfo = null;
		PayManager.isShowPerssionAler = false;
		SplusLogToServer.isDebug = false;
		NativeSdk.isInit = false;
		// Clearing the log matters because messages and count read bridge traffic from it, so
		// counts start at 0 in every test.
		ShadowLog.clear();
	}

	public static void grantPermissions() {
		Application app = RuntimeEnvironment.getApplication();
		// Only launchAndInit grants these; a plain launch runs without them.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** The start, as the launcher does it. */
	public static ActivityController<MainActivity> launch() {
		// setup takes the activity through create, start and resume; idle then runs what the start
		// posted, such as the dialogs.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	/** Launch with permissions granted and answer init: the state every later job starts from. */
	public static MainActivity launchAndInit() throws Exception {
		grantPermissions();
		MainActivity activity = launch().get();
		NativeSdk.receiveClientMsg("{\"msgType\":\"init\"}");
		// isInit is set when init is answered; waitFor keeps pumping the looper until then.
		waitFor(() -> NativeSdk.isInit);
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds: workers answer through it. */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		// A 10-second deadline by wall clock. Each round sleeps 20 ms so workers can progress,
		// then idles the main looper so their posted answers are delivered. If the condition
		// already holds, the method returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			idle();
		}
	}

	/** The bridge's messages so far, "native" (answers) or "client" (unasked). */
	public static List<JSONObject> messages(String kind) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(JSClientMessage.TAG)) {
			// Lines look like "native: {...}": the prefix is the kind plus ": ", two characters
			// longer than kind, hence the substring start. A matching line that is not JSON
			// throws.
			if (item.msg.startsWith(kind + ": ")) {
				list.add(new JSONObject(item.msg.substring(kind.length() + 2)));
			}
		}
		return list;
	}

	/** Waits for the next answer of that msgType after the given count. */
	public static JSONObject answer(String msgType, int after) throws Exception {
		// after is a zero-based index: 0 waits for at least one answer and returns the first.
		waitFor(() -> count(msgType) > after);
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject json : messages("native")) {
			if (msgType.equals(json.optString("msgType"))) {
				list.add(json);
			}
		}
		return list.get(after);
	}

	public static int count(String msgType) {
		try {
			int n = 0;
			for (JSONObject json : messages("native")) {
				if (msgType.equals(json.optString("msgType"))) {
					n++;
				}
			}
			return n;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static AlertDialog latestAlert() {
		// The latest dialog must be an AlertDialog, otherwise the cast throws.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	public static String title(AlertDialog dialog) {
		// String.valueOf turns a missing title into "null".
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	public static void press(AlertDialog dialog, int which) {
		// After the click, the looper is idled so the click's posted effects have run before the
		// caller checks.
		dialog.getButton(which).performClick();
		idle();
	}

	public static boolean logged(String tag, String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Log items with a null message are skipped.
			if (item.msg != null && item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** An address where nothing listens: the server unreachable. */
	public static String closedUrl() throws Exception {
		// Port 0 makes the system pick a free port; the socket closes when the try block ends, so
		// nothing listens there afterwards.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort();
		}
	}

	static Object get(Class<?> type, Object target, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// target is null for static fields, as in reset's calls.
		return field.get(target);
	}

	static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// The null target means only static fields can be set.
		field.set(null, value);
	}

	static void log(String msg) {
		Log.d("TestSupport", msg);
	}
}
