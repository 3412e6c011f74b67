/*
 * Tests the answering screen through MainActivity, using helpers inherited from AppTestBase
 * (login, text, waitFor, stopServer, asOtherTeacher). They cover the first-run hint, task images,
 * skipping tasks, the enlarged image's gestures, the side menu, pushed task ids and a head image
 * read from a local file. A task image is recognised by the colour of one pixel. Asynchronous
 * results are awaited with waitFor, and animations are advanced by idling the main looper.
 */
package com.galravo.quickanswerteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;

import com.galravo.httprequest.HttpRequest;
import com.galravo.quickanswerteacher.ui.base.DragImageView;
import com.galravo.quickanswerteacher.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class AnswerScreenTest extends AppTestBase {

	/** The sample tasks' image colours, q1 to q4. */
	private static final int[] COLOR = { 0xffcdd2, 0xc8e6c9, 0xbbdefb, 0xfff9c4 };

	/**
	 * Sends a single-pointer event at view coordinates with zero times and meta state, and returns
	 * whether the view handled it.
	 */
	static boolean touch(View view, int action, float x, float y) {
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * A down and an up at the same point. DragImageView counts it as a tap because it never moves.
	 */
	static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view, MotionEvent.ACTION_UP, 5, 5);
	}

	/** Logs in and opens the answering screen, touching away the first-run hint. */
	static MainActivity openAnswering() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		View hint = main.findViewById(R.id.tishi_layout);
		assertEquals(View.VISIBLE, hint.getVisibility());
		// The hint takes the down event only, as on a device: its listener does not consume it.
		touch(hint, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(View.GONE, hint.getVisibility());
		return main;
	}

	static Bitmap shown(MainActivity main) {
		// Returns the shown bitmap only when it is 200 px wide, which is how the tests tell a
		// loaded task image from any other drawable.
		ImageView image = (ImageView) main.findViewById(R.id.subject_imageview);
		Bitmap b = image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap()
				: null;
		return b != null && b.getWidth() == 200 ? b : null;
	}

	static void waitForTask(final MainActivity main, final int task) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Bitmap b = shown(main);
				if (b == null) {
					return false;
				}
				// Checks blue, green and red in turn (shifts 0, 8 and 16) at pixel (5,5), allowing
				// each channel to differ from the expected colour by up to 8.
				for (int shift = 0; shift < 24; shift += 8) {
					if (Math.abs((b.getPixel(5, 5) >> shift & 0xff) - (COLOR[task - 1] >> shift & 0xff)) > 8) {
						return false;
					}
				}
				return true;
			}
		});
	}

	@Test
	public void answeringScreenShowsScoreRateAndFirstTask() throws Exception {
		MainActivity main = openAnswering();
		waitForTask(main, 1);
		assertEquals("120", text(main, R.id.rate_textview));
		assertEquals("87%", text(main, R.id.answerrate_textview));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.nothing_textview).getVisibility());
	}

	static void waitForText(final MainActivity main, final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.nothing_textview).getVisibility() == View.VISIBLE
						&& text(main, R.id.nothing_textview).startsWith(expected);
			}
		});
	}

	@Test
	public void noOpenTaskShowsEmptyText() throws Exception {
		// Another teacher claims every sample task first, so the list comes back empty.
		claimAllAsOtherTeacher();
		waitForText(openAnswering(), "呀!题目都被答光了!");
	}

	@Test
	public void serverFailureShowsItsText() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		// The server is stopped after login, so the fetch that dismissing the hint starts fails.
		stopServer();
		touch(main.findViewById(R.id.tishi_layout), MotionEvent.ACTION_DOWN, 5, 5);
		waitForText(main, "服务器端异常，请联系技术人员");
	}

	@Test
	public void nailSkipsToNextTaskFetchesMoreAndRestsWhenNoneCome() throws Exception {
		final MainActivity main = openAnswering();
		waitForTask(main, 1);
		ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
		int layers = decor.getChildCount();
		View nail = main.findViewById(R.id.nail_textview);
		// Each tap on the nail moves to the next task. Idling for a second lets that step's
		// animation finish.
		for (int task = 2; task <= 4; task++) {
			tap(nail);
			waitForTask(main, task);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		}
		// The reply comes before the nail's flight ends, as on a quick network: the looper runs
		// once the reply is in.
		tap(nail);
		// The real sleep lets the background request return, and idling then runs the UI steps
		// that follow it.
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("再休息会吧,还是没有题", ShadowToast.getTextOfLatestToast());
		waitForText(main, "呀!题目都被答光了!");
		// Each flight's layer is gone from the window again.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(layers, decor.getChildCount());
	}

	static View popupView(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(id);
	}

	@Test
	public void taskImageEnlargesDragsZoomsAndClosesOnTap() throws Exception {
		MainActivity main = openAnswering();
		waitForTask(main, 1);
		tap(main.findViewById(R.id.subject_imageview));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DragImageView large = (DragImageView) popupView(R.id.subjectLarge_imageview);
		// Pinching from 100 to 200 px doubles the distance from scale 1, giving 2.
		pinch(large, 100, 200);
		assertEquals(2f, large.getScaleX(), 0.01);
		// Twice the screen's width: the image pans by at most half the screen either way.
		touch(large, MotionEvent.ACTION_DOWN, 50, 50);
		touch(large, MotionEvent.ACTION_MOVE, 80, 50);
		// The 30 px drag passes the 10 px tap threshold, so the view pans by exactly that amount.
		assertEquals(30f, large.getTranslationX(), 0.1);
		// A further 500 px would overshoot, so moveBy clamps it to half the view's width.
		touch(large, MotionEvent.ACTION_MOVE, 580, 50);
		touch(large, MotionEvent.ACTION_UP, 580, 50);
		assertEquals(large.getWidth() / 2f, large.getTranslationX(), 0.1);
		// After a drag, lifting the finger leaves the popup open.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		tap(large);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	static void pinch(View view, float from, float to) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
		}
		// Pointer 0 stays at the origin while pointer 1 is added at x = from and then moved to x =
		// to, so the distances are exactly from and to.
		touch(view, MotionEvent.ACTION_DOWN, 0, 0);
		coords[1].x = from;
		// DragImageView's ACTION_MASK strips the pointer index held in the action's high bits.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN
				| 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		coords[1].x = to;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0,
				0, 0, 0));
		touch(view, MotionEvent.ACTION_UP, 0, 0);
	}

	@Test
	public void sideMenuOpensShowsTeacherAndActsOnlyWhileOpen() throws Exception {
		final MainActivity main = openAnswering();
		View top = main.mRunToAnswer.getView();
		// With the menu closed, the score entry must not start an activity.
		main.findViewById(R.id.score_layout).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.menu_layout).performClick();
		assertTrue(main.mRoot.mOnClick);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// The content slides by two thirds of the screen width, within 1 px.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels * 2 / 3,
				top.getTranslationX(), 1);
		assertEquals("张老师", text(main, R.id.teachername_textview));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) main.findViewById(R.id.teacherhead_imageview)).getDrawable() != null;
			}
		});
		main.findViewById(R.id.score_layout).performClick();
		assertEquals(ScoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent()
				.getClassName());
		// A leftward swipe on the left half closes the menu, a rightward one opens it again.
		View content = main.findViewById(R.id.runtoanswer_LinearLayout);
		// A swipe from x 12 to 0 on the content's left half closes the menu, and one from 2 to 60
		// reopens it.
		swipe(content, 12, 0);
		assertFalse(main.mRoot.mOnClick);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(0f, top.getTranslationX(), 0.1);
		swipe(content, 2, 60);
		assertTrue(main.mRoot.mOnClick);
	}

	static void swipe(View view, float fromX, float toX) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, 100);
		touch(view, MotionEvent.ACTION_MOVE, toX, 100);
		touch(view, MotionEvent.ACTION_UP, toX, 100);
	}

	@Test
	public void pushedTaskIdShowsThatTask() throws Exception {
		claimAllAsOtherTeacher();
		final MainActivity main = openAnswering();
		waitForText(main, "呀!题目都被答光了!");
		// Logging in replaces the shared session cookie, so the quit call runs under the other
		// account before the test switches back.
		HttpRequest.teaLogin("lisi", Utils.MD5("654321"));
		HttpRequest.quitQuestion("1", "q2", "t2");
		HttpRequest.teaLogin("zhangsan", Utils.MD5("123456"));
		// The broadcast carries the task id as a JPush custom message, which is the action
		// PushReceiver handles.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "q2"));
		waitForTask(main, 2);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.nothing_textview).getVisibility());
	}

	static void claimAllAsOtherTeacher() {
		asOtherTeacher("lisi", "654321", "q1", "q2", "q3", "q4");
	}

	@Test
	public void menuShowsHeadImageFromLocalFile() throws Exception {
		// Writes a 64x64 PNG to the path that is then stored as headUrl, so the menu can load it
		// from disk.
		java.io.FileOutputStream out = new java.io.FileOutputStream("/mnt/sdcard/temp");
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		MyApplication.mSharedPreferences.edit().putBoolean("isLogin", true).putString("id", "t1")
				.putString("headUrl", "/mnt/sdcard/temp").commit();
		// Runs once the preferences hold the login and head path, and before MainActivity is
		// built.
		MyApplication.instance.initTeacher();
		final MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) main.findViewById(R.id.teacherhead_imageview)).getDrawable() != null;
			}
		});
	}
}
