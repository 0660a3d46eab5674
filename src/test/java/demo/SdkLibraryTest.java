/*
 * Tests library classes directly, outside the message bridge. DialogLogo shares one dialog across
 * calls, and SimulatorUtil shows a notice and caches its check. SdkSaveDataUtil keeps the first
 * value written, on external storage or in SharedPreferences. A crash handler is installed when
 * debug is on. DialogLogo and SimulatorUtil hold static state, so tests rely on TestSupport.reset
 * or clear a field themselves; store is a new SdkSaveDataUtil for each test.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.android.splus.sdk.apiinterface.DialogLogo;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.SdkSaveDataUtil;
import com.android.splus.sdk.apiinterface.limit.SimulatorUtil;
import com.android.splus.sdk.apiinterface.log.SplusCrashHandler;
import com.yhygame.qytx.htzz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** The library calls: DialogLogo, SimulatorUtil, SdkSaveDataUtil, the debug crash handler. */
@RunWith(RobolectricTestRunner.class)
public class SdkLibraryTest {

	/**
	 * The application context, used for preferences and device-id storage.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final SdkSaveDataUtil store = new SdkSaveDataUtil();

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/**
	 * A bare Activity with none of MainActivity's start logic, so any dialog shown comes from the
	 * call under test.
	 */
	private static Activity plainActivity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** After the start's logo, showDialogchoice shows the requested layout; closeDialog dismisses; a new activity gets its own dialog. */
	@Test
	public void dialogChoiceShowsLayoutOverLogo() {
		ActivityController<MainActivity> start = TestSupport.launch();
		Dialog logo = ShadowDialog.getLatestDialog();
		// The logo dialog shown by launch is expected to be reused: the returned view becomes that
		// dialog's content.
		View view = DialogLogo.showDialogchoice(start.get(), R.style.Splash, R.layout.splash_dialog);
		assertTrue(logo.isShowing());
		// Finding the very same view object in both shows the layout was placed into the existing
		// dialog, not into a new one.
		assertSame(view.findViewById(R.id.tipsView), logo.findViewById(R.id.tipsView));
		DialogLogo.closeDialog();
		assertFalse(logo.isShowing());

		// Once the first activity is destroyed, showing again for another activity must give a
		// dialog owned by that activity, not the one tied to the dead activity.
		start.pause().stop().destroy();
		Activity next = plainActivity();
		DialogLogo.showDialogchoice(next, R.style.Splash, R.layout.splash_dialog);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertSame(next, shown.getOwnerActivity());
		assertTrue(shown.isShowing());
	}

	/** setDialogCancel before any dialog applies to the next showDialogchoice, then to the shown one. */
	@Test
	public void cancelFlagKeptForNextDialog() {
		// The flag is set while no dialog exists (reset cleared logoDialog), so it must be
		// remembered for the next one.
		DialogLogo.setDialogCancel(true);
		DialogLogo.showDialogchoice(plainActivity(), R.style.Splash, R.layout.splash_dialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).isCancelable());
		// Changing the flag while a dialog is showing updates that dialog at once.
		DialogLogo.setDialogCancel(false);
		assertFalse(shadowOf(dialog).isCancelable());
	}

	/** The "提示" notice shows off "0" only on a simulator (no baseband); boolSimulatorInfo is cached. */
	@Test
	public void simulatorNotice() throws Exception {
		// Clears the static simulatorUtil instance, so a check cached by an earlier test cannot
		// leak into this one.
		TestSupport.set(SimulatorUtil.class, "simulatorUtil", null);
		Activity activity = plainActivity();
		SimulatorUtil util = new SimulatorUtil();
		// Argument "0" shows no notice, even though the Robolectric device counts as a simulator.
		util.exitSDKGame(activity, "0");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(SimulatorUtil.boolSimulatorInfo());
		util.exitSDKGame(activity, "1");
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", TestSupport.title(notice));
		// A baseband set after the first check does not change the answer, because the result is
		// cached.
		ShadowSystemProperties.override("gsm.version.baseband", "M8998");
		assertTrue(SimulatorUtil.boolSimulatorInfo());
		util.exitSDKGame(activity, "1");
		// The latest alert is still the first notice, so this third call created no new notice
		// dialog.
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** init takes the sub-channel and the device id stored before it. */
	@Test
	public void initKeepsStoredValues() throws Exception {
		// The third argument is the value init later reads back as the sub-channel id; the device
		// id is stored before launch in the same way.
		store.writeFileToSD("2000024", "0", "77");
		store.writeReadImeiFileToSD(context, "dev-1");
		TestSupport.launchAndInit();
		assertEquals("77", PayManager.getInstance().getSdkChanelInfo().getSubChannelId());
		assertEquals("dev-1", InitBean.initBean.getDeviceNo());
	}

	/** The first sub-channel, launch flag (in the same file) and device id are kept, on storage or in preferences. */
	@Test
	public void storedValuesKeepTheFirst() {
		// With storage mounted, values go to the file on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals("a", store.writeFileToSD("5", "1", "a"));
		// A second write with a new value returns the first stored value, "a".
		assertEquals("a", store.writeFileToSD("5", "1", "b"));
		// returnisSaveData answers 1 on its first call and 0 after that. Because writeFileToSD
		// still returns "a" in between, storing the flag in the same file leaves the sub-channel
		// intact.
		assertEquals(1, store.returnisSaveData("5", "1", "d"));
		assertEquals("a", store.writeFileToSD("5", "1", "c"));
		assertEquals(0, store.returnisSaveData("5", "1", "e"));
		assertEquals("x", store.writeReadImeiFileToSD(context, "x"));
		assertEquals("x", store.writeReadImeiFileToSD(context, "y"));
		// The device id went to storage, so the device-id preferences entry is still empty.
		assertEquals("", store.getData(context, "11wan_dvo", "dvo"));
		// With storage unmounted, the device id falls back to preferences, where "p" is the first
		// value and is kept.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals("p", store.writeReadImeiFileToSD(context, "p"));
		assertEquals("p", store.writeReadImeiFileToSD(context, "q"));
		assertEquals("p", store.getData(context, "11wan_dvo", "dvo"));
	}

	/** saveData stores every entry, a stored "null" reads as "", deleteData clears the file. */
	@Test
	public void preferencesSaveReadDelete() {
		// Map.of has no fixed order, so only the presence of both entries is checked.
		store.saveData(context, "s", Map.of("k", "v", "n", "null"));
		assertEquals("v", store.getData(context, "s", "k"));
		// A stored "null" text reads back as "".
		assertEquals("", store.getData(context, "s", "n"));
		assertTrue(store.deleteData(context, "s"));
		// After deleteData, reads fall back to the "" default.
		assertEquals("", store.getData(context, "s", "k"));
	}

	/** After setDBUG(true) the start installs SplusCrashHandler, which logs a crash and hands it on. */
	@Test
	public void debugStartInstallsCrashHandler() {
		// The real default handler is saved and restored in finally, so later tests keep it.
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handed = new ArrayList<>();
		// The recorder stands as the previous default handler, so the crash being handed on can be
		// observed.
		Thread.UncaughtExceptionHandler recorder = (thread, e) -> handed.add(e);
		Thread.setDefaultUncaughtExceptionHandler(recorder);
		try {
			// Debug is switched on before launch because the handler is installed during the
			// start.
			PayManager.getInstance().setDBUG(true);
			TestSupport.launch();
			Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
			assertTrue(handler instanceof SplusCrashHandler);
			RuntimeException crash = new IllegalStateException("bang");
			// Calls the handler directly with a named thread instead of throwing, so the test
			// thread itself survives.
			handler.uncaughtException(new Thread("boom"), crash);
			assertTrue(TestSupport.logged("SplusCrashHandler", "crash in boom"));
			assertTrue(TestSupport.logged("SplusCrashHandler", "bang"));
			// The crash is handed to the previous handler exactly once, as the same object.
			assertEquals(List.of(crash), handed);
			// With the recorder reinstalled and debug off, the start must leave the default
			// handler as it is.
			Thread.setDefaultUncaughtExceptionHandler(recorder);
			PayManager.getInstance().setDBUG(false);
			TestSupport.launch();
			assertSame(recorder, Thread.getDefaultUncaughtExceptionHandler());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
