/*
 * Checks that launching MainActivity registers it as NativeSdk.mMainActivity and shows two
 * dialogs: a logo dialog built around a DialogLayout, and a SplashDialog beneath it. It then runs
 * two seconds of main-looper time and expects only the logo to close. The find helper walks the
 * logo window's view tree to reach the DialogLayout.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.splus.sdk.apiinterface.DialogLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		// Robolectric keeps static state between tests, so each test starts from a reset SDK and
		// server.
		TestSupport.reset();
	}

	/** The start shows the game's splash and, above it, the SDK's logo for showtime ms. */
	@Test
	public void startShowsSplashAndLogoDialog() {
		MainActivity activity = TestSupport.launch().get();
		assertTrue(NativeSdk.mMainActivity == activity);

		// The logo is shown after the splash, so it is the most recently shown dialog.
		Dialog logo = ShadowDialog.getLatestDialog();
		assertTrue(logo.isShowing());
		DialogLayout layout = find(logo.getWindow().getDecorView());
		assertNotNull(layout);
		assertEquals(Color.WHITE, ((ColorDrawable) layout.getBackground()).getColor());
		// The layout's first child is expected to be the logo image; the 128-pixel bitmap width
		// shows the image was actually loaded.
		ImageView image = (ImageView) layout.getChildAt(0);
		assertEquals(128, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		SplashDialog splash = null;
		// Keeps the last SplashDialog among all dialogs shown so far; if there is none, splash
		// stays null and the next assert fails.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof SplashDialog) {
				splash = (SplashDialog) dialog;
			}
		}
		assertNotNull(splash);
		assertTrue(splash.isShowing());

		// Moving the main looper's clock forward 2000 ms runs the delayed work that closes the
		// logo, while the splash follows its own timing and stays up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertFalse(logo.isShowing());
		assertTrue(splash.isShowing());
	}

	/**
	 * Depth-first search: returns the view itself if it is a DialogLayout, otherwise the first
	 * match found among its children in order. Leaves that are not ViewGroups end the recursion,
	 * and null means no descendant matched.
	 */
	private static DialogLayout find(View view) {
		if (view instanceof DialogLayout) {
			return (DialogLayout) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				DialogLayout found = find(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
