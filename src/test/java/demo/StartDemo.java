/*
 * Starts the local SdkServer on its default port and routes Robolectric's log output to standard
 * output. It then launches MainActivity and prints each shown dialog's class and state, once right
 * away and again after three seconds of main-looper time. It makes no assertions and does not call
 * reset.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * The README's start command: the server stand-in, then MainActivity launched under Robolectric
 * (the Android host here), printing what shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDemo {

	@Test
	public void start() throws Exception {
		SdkServer.start(SdkServer.DEFAULT_PORT);
		// Sends Android log calls to the console, so the SDK's log lines appear next to the
		// printed states.
		ShadowLog.stream = System.out;
		MainActivity activity = TestSupport.launch().get();
		System.out.println("MainActivity started: " + activity);
		print();
		// Three seconds is past the logo's two-second display, so the second print is expected to
		// show it dismissed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("after 3 s:");
		print();
	}

	private static void print() {
		// getShownDialogs also returns dialogs already dismissed, which is why each one's state is
		// printed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("  dialog " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? " showing" : " dismissed"));
		}
	}
}
