package com.galravo.quickanswerteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galravo.httprequest.HttpRequest;
import com.galravo.quickanswerteacher.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.AnswerServer;

/** Starts the server stand-in on 127.0.0.1 with the sample data for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected AnswerServer server;

	@Before
	public void startServer() throws Exception {
		new File("/mnt/sdcard").mkdirs();
		new File("/mnt/sdcard/temp").delete();
		int port = URI.create(System.getProperty("quickanswer.server")).getPort();
		server = new AnswerServer(new File(System.getProperty("quickanswer.data")), port);
		server.start();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Runs the main looper, its clock following real time, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, 20);
	}

	/** As waitFor, the main looper's clock moving by step ms a round (0: the clock stands still). */
	public static void waitFor(Callable<Boolean> condition, long step) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			Thread.sleep(20);
		}
	}

	/** Waits for the activity to start another one (null: an implicit intent) and returns that intent. */
	public static Intent nextActivity(Activity activity, Class<?> expected) throws Exception {
		return started(activity, expected).intent;
	}

	/** Waits for the activity to start another one for a result and returns that intent. */
	public static Intent nextActivityForResult(Activity activity, Class<?> expected, int requestCode)
			throws Exception {
		ShadowActivity.IntentForResult started = started(activity, expected);
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	/** Both of Robolectric's lists of started activities are taken, so that they stay in step. */
	private static ShadowActivity.IntentForResult started(final Activity activity, Class<?> expected)
			throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		shadowOf(activity).getNextStartedActivity();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		if (expected != null) {
			assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		}
		return started;
	}

	/** Logs in through LoginActivity as the user types it and returns the MainActivity it opens. */
	public static MainActivity login(String username, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_usernameEdt)).setText(username);
		((EditText) login.findViewById(R.id.login_passwordEdt)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		Intent main = nextActivity(login, MainActivity.class);
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	/** Another teacher claims the tasks through the server; this teacher's session is kept. */
	public static void asOtherTeacher(String username, String password, String... tasks) {
		String cookie = MyApplication.mSharedPreferences.getString("cookie", "");
		com.galravo.entity.Teacher other = HttpRequest.teaLogin(username, Utils.MD5(password));
		for (String task : tasks) {
			HttpRequest.checkQuestion("10", "1", task, other.getId());
		}
		HttpRequest.savePreference("cookie", cookie);
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Presses and releases the Back key on the activity's window. */
	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
