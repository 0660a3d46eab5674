/*
 * Tests the init message. With permissions granted, the answer carries the channel, the device
 * values and the config values. Without them, init requests the permissions until it gets a grant
 * or a denial for good; after a denial for good it shows an alert and the next init fails. Without
 * the config file, init answers result 1. answer() delivers permission results the way the
 * framework does, through the result of the started permission activity.
 */
package demo;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

	private static final String INIT = "{\"msgType\":\"init\"}";
	/**
	 * The permissions init requests, in the order the request must list them.
	 */
	private static final String[] WANTED = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};
	private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
	private static final int DENIED = PackageManager.PERMISSION_DENIED;

	/** An activity whose assets lack the SDK's config, as in a build that ships without it. */
	public static class NoConfigActivity extends Activity {
		boolean bare;

		@Override
		public Resources getResources() {
			// System resources have no app assets, so reading sdkConfig.properties fails while
			// bare is true.
			return bare ? Resources.getSystem() : super.getResources();
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** With permissions, init answers the channel, the device and the config values. */
	@Test
	public void initAnswersChannelAndDevice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A fake IMEI that init must report as deviceId.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:01");
		// The Wi-Fi connection info carries the MAC address init must report.
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		TestSupport.launchAndInit();
		JSONObject a = TestSupport.answer("init", 0);
		assertEquals(0, a.getInt("result"));
		assertEquals("0", a.getString("channelId"));
		assertEquals("test", a.getString("channelCode"));
		assertEquals("测试渠道", a.getString("channelName"));
		assertEquals("aa:bb:cc:dd:ee:01", a.getString("mac"));
		assertEquals("860000000000001", a.getString("deviceId"));
		assertEquals(Build.MODEL, a.getString("model"));
		assertEquals(Build.VERSION.RELEASE, a.getString("systemVersion"));
		// These two values come from the SDK config, not from the device.
		assertEquals(3, a.getInt("lastUpdateVerCode"));
		assertTrue(a.getBoolean("isExitGame"));
	}

	/** Without permissions init asks for them; a denial, a partial grant or none asks again, a grant finishes init. */
	@Test
	public void permissionsRequestedThenGrantFinishesInit() throws Exception {
		MainActivity activity = TestSupport.launch().get();
		// A rationale flag means the denial is not for good, so init asks again instead of showing
		// the alert.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
		NativeSdk.receiveClientMsg(INIT);
		TestSupport.idle();
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(WANTED, request.requestedPermissions);
		// Both denied, one granted, and an empty result, as when the request is dismissed: each
		// must lead to a new request.
		for (int[] results : new int[][] {{DENIED, DENIED}, {GRANTED, DENIED}, {}}) {
			answer(activity, results);
			assertTrue(shadowOf(activity).getLastRequestedPermission() != request);
			request = shadowOf(activity).getLastRequestedPermission();
		}
		// No alert, no init answer and no init while the permissions are still missing.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, TestSupport.count("init"));
		assertFalse(NativeSdk.isInit);

		// Makes the permission checks pass before the grant arrives, as after a real grant.
		TestSupport.grantPermissions();
		answer(activity, GRANTED, GRANTED);
		assertEquals(0, TestSupport.answer("init", 0).getInt("result"));
		assertTrue(NativeSdk.isInit);
	}

	/** Refused for good, a request would be refused at once: the settings alert instead, then init answers result 1. */
	@Test
	public void refusedForGoodAlertsThenInitFails() throws Exception {
		MainActivity activity = TestSupport.launch().get();
		NativeSdk.receiveClientMsg(INIT);
		TestSupport.idle();
		// Without a rationale flag, the denial below reads as refused for good.
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		answer(activity, DENIED, DENIED);
		assertEquals("需要手动授权电话权限和存储权限!", String.valueOf(shadowOf(TestSupport.latestAlert()).getMessage()));
		// The same request object proves that no new request was made.
		assertTrue(shadowOf(activity).getLastRequestedPermission() == request);
		assertEquals(0, TestSupport.count("init"));

		NativeSdk.receiveClientMsg(INIT);
		TestSupport.idle();
		// On the second init, the denial for good ends init with result 1.
		answer(activity, DENIED, DENIED);
		assertEquals(1, TestSupport.answer("init", 0).getInt("result"));
		assertFalse(NativeSdk.isInit);
	}

	/** The system's answer to the pending request, delivered as the framework does. */
	private static void answer(Activity activity, int... results) {
		// Robolectric runs the permission request as a started activity, so its result is
		// delivered with the extras the framework uses.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", WANTED)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
		// Runs the posted work that the result triggers.
		TestSupport.idle();
	}

	/** When the activity init is given cannot read sdkConfig.properties, init answers result 1. */
	@Test
	public void missingConfigAnswersResult1() throws Exception {
		TestSupport.grantPermissions();
		// Launches the real game activity first, so the SDK is set up as usual.
		TestSupport.launch();
		NoConfigActivity activity = Robolectric.buildActivity(NoConfigActivity.class).create().get();
		// Set after create, so the activity itself starts with normal resources and only init's
		// config read fails.
		activity.bare = true;
		// Makes init read from the activity without config.
		NativeSdk.mMainActivity = activity;
		NativeSdk.receiveClientMsg(INIT);
		// Read without idling, so this failure answer is sent at once.
		assertEquals(1, TestSupport.answer("init", 0).getInt("result"));
		assertFalse(NativeSdk.isInit);
	}
}
