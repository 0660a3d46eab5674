/*
 * Tests SplashDialog both as MainActivity shows it at launch and as built directly. It checks the
 * "tip(N%)" text, its change every second, setPercent's clamping and the two-second minimum
 * display, the swallowed back key, and the colour setters. setUp picks the splash out of the
 * dialogs shown at launch, and tests move the main looper's clock with idleFor to run its timed
 * work.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.yhygame.qytx.htzz.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashDialogTest {

	private SplashDialog splash;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		TestSupport.launch();
		// Keeps the last SplashDialog shown; if none was shown, splash stays null and the tests
		// that use it fail.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof SplashDialog) {
				splash = (SplashDialog) dialog;
			}
		}
	}

	private String tips() {
		return ((TextView) splash.findViewById(R.id.tipsView)).getText().toString();
	}

	/**
	 * For tip "t" and text "t(42%)", checks the "t(" prefix and "%)" suffix, then parses from
	 * length+1 up to two characters before the end, giving 42. On a mismatch the whole text is the
	 * assert message.
	 */
	private int percent(String tip) {
		String text = tips();
		assertTrue(text, text.startsWith(tip + "(") && text.endsWith("%)"));
		return Integer.parseInt(text.substring(tip.length() + 1, text.length() - 2));
	}

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** MainActivity's splash cycles its two tips, each second, with a growing percentage. */
	@Test
	public void tipsCycleWithPercent() {
		// Right after launch, the first tip shows 0%.
		assertEquals(0, percent("正在加载游戏资源"));
		idleFor(1000);
		int first = percent("正在连接服务器");
		// One second later the second tip shows, with a percentage between 1 and 30.
		assertTrue(first >= 1 && first <= 30);
		idleFor(1000);
		// Another second brings back the first tip with a larger percentage, so the two tips
		// alternate while the number keeps growing.
		assertTrue(percent("正在加载游戏资源") > first);
	}

	/** setPercent clamps to 0..100; 100 dismisses only once 2 s have passed since showSplash. */
	@Test
	public void percentClampsAndDismissesAfterLeastTime() {
		// A new splash over the same activity, separate from the launch one; with a single tip,
		// the text is always "t(N%)".
		splash = new SplashDialog(NativeSdk.mMainActivity);
		splash.setTips(new String[] { "t" });
		splash.showSplash();
		// -5 is shown as 0 and 150 as 100.
		splash.setPercent(-5);
		assertEquals("t(0%)", tips());
		splash.setPercent(150);
		assertEquals("t(100%)", tips());
		// One second in, 100% has not closed the dialog yet; closing waits until two seconds after
		// showSplash.
		idleFor(1000);
		assertTrue(splash.isShowing());
		idleFor(1000);
		assertFalse(splash.isShowing());
	}

	/** Back is swallowed; the background and font colours apply to the layout and the tips. */
	@Test
	public void backSwallowedAndColours() {
		// Both the key down and the key up report the back key as handled.
		assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		// Posted work runs here, so a dismissal caused by back would show before isShowing is
		// checked.
		TestSupport.idle();
		assertTrue(splash.isShowing());
		splash.setBackgroundColor(Color.RED);
		splash.setFontColor(Color.GREEN);
		assertEquals(Color.RED, ((ColorDrawable) splash.findViewById(R.id.layout).getBackground()).getColor());
		assertEquals(Color.GREEN, ((TextView) splash.findViewById(R.id.tipsView)).getCurrentTextColor());
	}
}
