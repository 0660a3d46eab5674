/*
 * Feeds JSON text to NativeSdk.receiveClientMsg and checks both the reply and the side effect of
 * each message: a toast, a started view intent, a clipboard entry, PayManager's exit dialog, and
 * the _Test channel's toasts and lifecycle logs. Every test first resets the SDK through
 * TestSupport and launches MainActivity.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.RechargeBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativeSdkTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/**
	 * Shrinks a reply to "result msgType": {"result":0,"msgType":"showFloat"} gives "0 showFloat".
	 * An empty reply object becomes "{}", so "no answer at all" can be told apart from a result
	 * code.
	 */
	private static String send(String json) {
		JSONObject reply = NativeSdk.receiveClientMsg(json);
		return reply.length() == 0 ? "{}" : reply.opt("result") + " " + reply.opt("msgType");
	}

	/** showFloat, openUrl and copyContent act and answer 0, an unknown type 1, bad text {}. */
	@Test
	public void immediateMessages() {
		MainActivity activity = TestSupport.launch().get();
		assertEquals("0 showFloat", send("{\"msgType\":\"showFloat\"}"));
		assertEquals("悬浮框显示,功能可以参照个人中心", ShadowToast.getTextOfLatestToast());
		assertEquals("0 openUrl", send("{\"msgType\":\"openUrl\",\"url\":\"http://a.cn/x\"}"));
		// Robolectric records started activities instead of running them; getNextStartedActivity
		// pops the intent that openUrl sent.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://a.cn/x", view.getAction() + " " + view.getDataString());
		assertEquals("0 copyContent", send("{\"msgType\":\"copyContent\",\"content\":\"码123\"}"));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("码123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// An unknown msgType still gets a reply, with result 1 and the type echoed back.
		assertEquals("1 nope", send("{\"msgType\":\"nope\"}"));
		assertEquals("{}", send("not json"));
		// openUrl without a url gives an empty reply, not result 1.
		assertEquals("{}", send("{\"msgType\":\"openUrl\"}"));
	}

	/** exitSDK shows the exit dialog ("退出" would end the process); "取消" only closes it. */
	@Test
	public void exitDialog() {
		TestSupport.launch();
		PayManager.getInstance().exitSDK();
		// The exit dialog is built through posted work, so the main looper must run before the
		// latest alert is read.
		TestSupport.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("第三方游戏退出", TestSupport.title(dialog));
		assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// press also idles the looper, so the dismissal has already happened when isShowing is
		// checked.
		TestSupport.press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
	}

	/** _Test's myCardRecharge, onActivityResult and onDestroy toasts and its lifecycle logs. */
	@Test
	public void channelToastsAndLifecycle() {
		ActivityController<MainActivity> controller = TestSupport.launch();
		MainActivity activity = controller.get();
		PayManager.getInstance().myCardRecharge(activity, new RechargeBean(), null);
		assertEquals("myCardRecharge", ShadowToast.getTextOfLatestToast());
		activity.startActivityForResult(new Intent("pick"), 7);
		// Robolectric hands the recorded request back with RESULT_OK, which reaches MainActivity's
		// onActivityResult; the test expects it to be forwarded to the channel's toast.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
		TestSupport.idle();
		assertEquals("onActivityResult回调", ShadowToast.getTextOfLatestToast());
		// pause, stop, restart, stop and destroy make every remaining lifecycle callback fire at
		// least once; onStart and onResume already ran during launch's setup.
		controller.pause().stop().restart().stop().destroy();
		TestSupport.idle();
		assertEquals("隐藏悬浮框", ShadowToast.getTextOfLatestToast());
		// The callback name is the assert message, so a failure names the log that is missing.
		for (String call : new String[] { "onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy" }) {
			assertTrue(call, TestSupport.logged("_Test", call));
		}
	}
}
