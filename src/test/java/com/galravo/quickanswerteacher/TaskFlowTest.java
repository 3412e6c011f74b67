/*
 * Drives a task from claim to answer, give-up or timeout. pickTime turns the dial of the time
 * popup by touch and presses start; the claim then opens DoTaskActivity with request code 4, whose
 * results the tests pass back into MainActivity by hand. screenOffAndOn moves the stored
 * screen-off time back so it looks as if time passed with the screen off, and addTimeWindow builds
 * on it to reach the add-time popup. DoTaskActivity.instance is static and read by several tests,
 * so stopTimers calls closetime on it after each one.
 */
package com.galravo.quickanswerteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.galravo.httprequest.HttpRequest;
import com.galravo.quickanswerteacher.utils.CircularSeekBar;
import com.galravo.quickanswerteacher.utils.CircularSeekBar2;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

public class TaskFlowTest extends AppTestBase {

	@After
	public void stopTimers() {
		// The static reference can still hold the task screen of the test just run; it is skipped
		// only when null.
		if (DoTaskActivity.instance != null) {
			DoTaskActivity.instance.closetime();
		}
	}

	static PopupWindow popup() {
		// The dial, the lost-chance window and the add-time window are all popups, so this is read
		// again after each step.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the time dial with the answer button, turns it to the minutes and presses start. */
	static void pickTime(MainActivity main, int minutes) {
		main.findViewById(R.id.quick_imageview).performClick();
		idle();
		CircularSeekBar dial = (CircularSeekBar) popup().getContentView().findViewById(R.id.content_seekbar);
		// Six degrees a minute puts 60 minutes at a full turn; 15 minutes gives 90 degrees.
		double angle = Math.toRadians(minutes * 6);
		float x = dial.getWidth() / 2f, y = dial.getHeight() / 2f;
		// The touch point lies 62 px from the centre, with 0 degrees straight up because screen y
		// grows downward; 15 minutes gives (x + 62, y), 0 minutes gives (x, y - 62).
		float ringX = x + (float) (62 * Math.sin(angle)), ringY = y - (float) (62 * Math.cos(angle));
		AnswerScreenTest.touch(dial, MotionEvent.ACTION_DOWN, ringX, ringY);
		AnswerScreenTest.touch(dial, MotionEvent.ACTION_UP, ringX, ringY);
		// The dial must report the same whole-degree angle before the centre tap presses start.
		assertEquals(minutes * 6, dial.getAngle());
		AnswerScreenTest.touch(dial, MotionEvent.ACTION_DOWN, x, y);
		AnswerScreenTest.touch(dial, MotionEvent.ACTION_UP, x, y);
	}

	static void idle() {
		// Runs the main looper's queued work without moving its clock.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Claims the task on screen with the minutes and opens the task screen it starts. */
	static DoTaskActivity claim(MainActivity main, int minutes) throws Exception {
		pickTime(main, minutes);
		// Request code 4 is checked, and callers that need it keep the intent to feed results back
		// to MainActivity.
		Intent intent = nextActivityForResult(main, DoTaskActivity.class, 4);
		return Robolectric.buildActivity(DoTaskActivity.class, intent).setup().get();
	}

	static MainActivity answeringOnFirstTask() throws Exception {
		MainActivity main = AnswerScreenTest.openAnswering();
		// Waits through AnswerScreenTest.waitForTask for task 1 before any claim.
		AnswerScreenTest.waitForTask(main, 1);
		return main;
	}

	@Test
	public void claimOpensTaskScreenWithPictureScoreAndTime() throws Exception {
		MainActivity main = answeringOnFirstTask();
		DoTaskActivity task = claim(main, 15);
		// After the claim the task screen must show 120 and 88%, the task count 21, the dial 15
		// minutes and a question picture 200 px wide.
		assertEquals("120", text(task, R.id.rate_textview));
		assertEquals("88%", text(task, R.id.answerrate_textview));
		assertEquals(Integer.valueOf(21), MyApplication.mTeacher.getTaskNum());
		assertEquals(15, dialMinutes(task));
		assertEquals(200, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) task
				.findViewById(R.id.subject_imageview)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void zeroMinutesIsRefusedAndBackClosesTheDial() throws Exception {
		MainActivity main = answeringOnFirstTask();
		pickTime(main, 0);
		// Zero minutes brings a toast and no task screen, and the dial's back button must close
		// the popup.
		assertEquals("时间不能为零", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(main).peekNextStartedActivity() == null);
		PopupWindow dial = popup();
		dial.getContentView().findViewById(R.id.back_imageview).performClick();
		assertFalse(dial.isShowing());
	}

	@Test
	public void lostClaimShowsLostChanceAndItsDismissalMovesOn() throws Exception {
		MainActivity main = answeringOnFirstTask();
		// Another teacher claims q1 first while this session's cookie is put back, so this claim
		// is expected to lose.
		asOtherTeacher("lisi", "654321", "q1");
		pickTime(main, 15);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The popup that is not the dial is the lost-chance window; dismissing it must
				// move the main screen to task 2.
				return popup().isShowing() && !popupIsDial();
			}
		});
		assertTrue(shadowOf(main).peekNextStartedActivity() == null);
		popup().dismiss();
		AnswerScreenTest.waitForTask(main, 2);
	}

	static boolean popupIsDial() {
		return popup().getContentView().findViewById(R.id.content_seekbar) != null;
	}

	/** Photographs the answer (the test supplies the photo the camera gives) and confirms it. */
	static TakePictureActivity photograph(Intent intent) throws Exception {
		final TakePictureActivity take = Robolectric.buildActivity(TakePictureActivity.class, intent).setup().get();
		take.findViewById(R.id.takepicture_imageview).performClick();
		idle();
		// Taking the picture must show the confirm layout.
		assertEquals(View.VISIBLE, take.findViewById(R.id.sure_layout).getVisibility());
		// The camera stand-in's photo is empty: the server refuses it.
		take.findViewById(R.id.sure_layout).performClick();
		waitForToast("上传答案失败");
		assertTrue(!take.isFinishing());
		// A real 40x30 JPEG is handed to onPictureTaken as if from the camera, and confirming it
		// must finish the screen.
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		take.onPictureTaken(photo.toByteArray(), null);
		take.findViewById(R.id.sure_layout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return take.isFinishing();
			}
		});
		return take;
	}

	@Test
	public void answerPhotoEarnsScoreAndMainShowsItAndNextTask() throws Exception {
		MainActivity main = answeringOnFirstTask();
		Intent taskIntent = nextClaim(main, 15);
		DoTaskActivity task = Robolectric.buildActivity(DoTaskActivity.class, taskIntent).setup().get();
		task.findViewById(R.id.takepic_imageview).performClick();
		Intent takeIntent = nextActivityForResult(task, TakePictureActivity.class, 1);
		// Flag "1" marks the photo taken from the task screen; the add-time window's commit sends
		// "2".
		assertEquals("1", takeIntent.getStringExtra("Flag"));
		TakePictureActivity take = photograph(takeIntent);
		ShadowActivity shadowTake = shadowOf(take);
		assertEquals(Activity.RESULT_OK, shadowTake.getResultCode());
		// 130 is the earlier 120 plus the 10 the answer earns.
		assertEquals("130", shadowTake.getResultIntent().getStringExtra("score"));
		// Each result is passed back by hand: the photo screen's to the task screen, which then
		// finishes, and the task screen's to main, which shows the new score.
		shadowOf(task).receiveResult(takeIntent, shadowTake.getResultCode(), shadowTake.getResultIntent());
		assertTrue(task.isFinishing());
		shadowOf(main).receiveResult(taskIntent, shadowOf(task).getResultCode(), shadowOf(task).getResultIntent());
		assertEquals("130", text(main, R.id.rate_textview));
		assertEquals("88%", text(main, R.id.answerrate_textview));
		AnswerScreenTest.waitForTask(main, 2);
	}

	static Intent nextClaim(MainActivity main, int minutes) throws Exception {
		pickTime(main, minutes);
		return nextActivityForResult(main, DoTaskActivity.class, 4);
	}

	static void confirm(int id) {
		// Clicks the given view in the latest dialog, here the cancel or sure choice of a give-up
		// prompt.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void backArrowGivesUpAfterConfirmAndOpensNewMain() throws Exception {
		MainActivity main = answeringOnFirstTask();
		DoTaskActivity task = claim(main, 15);
		// The first prompt is cancelled and the task stays; the second is confirmed, opening a new
		// MainActivity and finishing both old screens.
		task.findViewById(R.id.back_layout).performClick();
		confirm(R.id.cancel_textview);
		assertTrue(!task.isFinishing());
		task.findViewById(R.id.back_layout).performClick();
		confirm(R.id.sure_textview);
		nextActivity(task, MainActivity.class);
		assertTrue(main.isFinishing() && task.isFinishing());
		waitForToast("成功放弃题目");
		// 6 is the give-up count expected once this task is given up.
		assertEquals(Integer.valueOf(6), MyApplication.mTeacher.getGiveUpNum());
	}

	@Test
	public void backKeyGivesUpAndMainShowsNextTask() throws Exception {
		MainActivity main = answeringOnFirstTask();
		Intent taskIntent = nextClaim(main, 15);
		DoTaskActivity task = Robolectric.buildActivity(DoTaskActivity.class, taskIntent).setup().get();
		pressBack(task);
		confirm(R.id.sure_textview);
		// Giving up by Back returns RESULT_CANCELED, and main then shows the answer rate down to
		// 87%.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(task).getResultCode());
		waitForToast("成功放弃题目");
		shadowOf(main).receiveResult(taskIntent, shadowOf(task).getResultCode(), shadowOf(task).getResultIntent());
		assertEquals("87%", text(main, R.id.answerrate_textview));
		AnswerScreenTest.waitForTask(main, 2);
		// Given up at the batch's last task, the next batch's task follows.
		AnswerScreenTest.tap(main.findViewById(R.id.nail_textview));
		AnswerScreenTest.waitForTask(main, 3);
		// Moves the main clock one second on before the next claim.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		taskIntent = nextClaim(main, 15);
		task = Robolectric.buildActivity(DoTaskActivity.class, taskIntent).setup().get();
		pressBack(task);
		confirm(R.id.sure_textview);
		shadowOf(main).receiveResult(taskIntent, shadowOf(task).getResultCode(), shadowOf(task).getResultIntent());
		AnswerScreenTest.waitForTask(main, 4);
	}

	/**
	 * Claims the first task with the minutes, turns the screen off, lets the seconds pass, turns it
	 * on and makes the task screen again, as after the screen comes back on.
	 */
	static DoTaskActivity screenOffAndOn(MainActivity main, int minutes, long awaySeconds) throws Exception {
		// Claims with the minutes and builds the task screen, which must have started LockService
		// as its next service.
		Intent taskIntent = nextClaim(main, minutes);
		ActivityController<DoTaskActivity> task = Robolectric.buildActivity(DoTaskActivity.class, taskIntent).setup();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LockService.class.getName(), service.getComponent().getClassName());
		// The service is created and started so the screen broadcasts below take effect; after
		// screen-off, "screen" must read off and DelayTime holds the off time.
		Robolectric.buildService(LockService.class, service).create().startCommand(0, 1);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertEquals("off", MyApplication.mSharedPreferences.getString("screen", ""));
		String off = MyApplication.mSharedPreferences.getString("DelayTime", "");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Moving DelayTime back by awaySeconds looks as if that much time passed with the screen
		// off; for 300 s an entry ending 12:00:00 becomes 11:55:00.
		MyApplication.mSharedPreferences.edit()
				.putString("DelayTime", format.format(new Date(format.parse(off).getTime() - awaySeconds * 1000)))
				.commit();
		// The old task screen is destroyed before screen-on, and a new one is built from the same
		// intent as when the screen returns.
		task.pause().stop().destroy();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		return Robolectric.buildActivity(DoTaskActivity.class, taskIntent).setup().get();
	}

	static int dialMinutes(DoTaskActivity task) {
		// Integer division by six: 60 degrees gives 10 minutes, and any leftover degrees are
		// dropped.
		return ((CircularSeekBar2) task.findViewById(R.id.content_seekbar)).getAngle() / 6;
	}

	@Test
	public void screenOnAgainContinuesCountdownLessTimeAway() throws Exception {
		// 15 minutes with 300 s away must leave 10 on the dial.
		DoTaskActivity task = screenOffAndOn(answeringOnFirstTask(), 15, 5 * 60);
		assertEquals(10, dialMinutes(task));
	}

	/** The screen was off past the answer time: the add-time window opens with the time left in it. */
	static View addTimeWindow(long awaySeconds) throws Exception {
		// A 1-minute claim with 60 + awaySeconds away leaves the screen off past the answer time
		// by awaySeconds, such as 10 s.
		screenOffAndOn(answeringOnFirstTask(), 1, 60 + awaySeconds);
		// The system signals low memory while the task screen is open: the window still opens.
		RuntimeEnvironment.getApplication().onLowMemory();
		// The add-time popup is the one that holds lefttime_textview.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popup() != null && popup().isShowing()
						&& popup().getContentView().findViewById(R.id.lefttime_textview) != null;
			}
		});
		return popup().getContentView();
	}

	@Test
	public void addTimeWindowCountsDownAndAddsTime() throws Exception {
		final View window = addTimeWindow(10);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the time left reads anything from 04:40 to 04:49.
				return text(window, R.id.lefttime_textview).startsWith("04:4");
			}
		});
		// q1 is released for t1 first, so adding 30 minutes must fail and the window must stay
		// open.
		HttpRequest.quitQuestion("1", "q1", "t1");
		window.findViewById(R.id.thirty_layout).performClick();
		waitForToast("增加时间失败");
		assertTrue(popup().isShowing());
		// zhangsan claims q1 again through a separate login, so adding 15 minutes succeeds, the
		// window closes and the dial reads 15.
		asOtherTeacher("zhangsan", "123456", "q1");
		window.findViewById(R.id.fifteen_layout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !popup().isShowing();
			}
		});
		assertEquals(15, dialMinutes(DoTaskActivity.instance));
	}

	@Test
	public void addTimeWindowCommitsOrGivesUp() throws Exception {
		View window = addTimeWindow(10);
		DoTaskActivity task = DoTaskActivity.instance;
		// Commit must open TakePictureActivity with request code 1 and Flag "2"; give up, once
		// confirmed, must open MainActivity.
		window.findViewById(R.id.commit_button).performClick();
		Intent take = nextActivityForResult(task, TakePictureActivity.class, 1);
		assertEquals("2", take.getStringExtra("Flag"));
		window.findViewById(R.id.giveup_button).performClick();
		confirm(R.id.sure_textview);
		nextActivity(task, MainActivity.class);
		waitForToast("成功放弃题目");
	}

	@Test
	public void countdownEndGivesTaskUp() throws Exception {
		// With 298 s past the answer time the countdown in the window runs out, and the task is
		// expected to be given up with its own toast.
		addTimeWindow(298);
		DoTaskActivity task = DoTaskActivity.instance;
		nextActivity(task, MainActivity.class);
		waitForToast("做题时间耗尽,已放弃题目");
		assertEquals(Integer.valueOf(6), MyApplication.mTeacher.getGiveUpNum());
	}
}
