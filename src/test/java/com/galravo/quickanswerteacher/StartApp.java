/*
 * Follows the app's launch from screen to screen: each started activity's intent builds the next
 * activity, and the walk ends at the first screen that starts nothing within about three seconds.
 * Each screen reached is printed with the texts of its visible views, a hint taking the place of
 * empty text.
 */
package com.galravo.quickanswerteacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): launches the manifest's launcher activity against the server
 * stand-in and prints each screen it reaches, up to the one that waits for the user.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// getNextStartedActivity gives null when nothing was started, which ends the loop.
		while (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			long end = System.currentTimeMillis() + 3000;
			// Idling the main looper and sleeping 50 ms in turn lets background work post back; a
			// screen that starts another ends the wait early.
			while (System.currentTimeMillis() < end && shadowOf(activity).peekNextStartedActivity() == null) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			StringBuilder texts = new StringBuilder();
			collect(activity.getWindow().getDecorView(), texts);
			System.out.println("[screen] " + type.getSimpleName() + ":" + texts);
			intent = shadowOf(activity).getNextStartedActivity();
		}
		System.out.println("[screen] waiting for the user");
	}

	private static void collect(View view, StringBuilder texts) {
		// An invisible view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			texts.append(" [").append(text.getText().length() > 0 ? text.getText() : text.getHint()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
