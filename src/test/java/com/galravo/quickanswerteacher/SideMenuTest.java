/*
 * Exercises the side menu opened from the answering screen: setting the head image from the album
 * or the camera through the crop screen, the score records and their answer detail, and logging
 * out by menu or by Back. Activity results are fed back by hand through the shadow activity, each
 * request code checked on the way. MediaProvider is registered under the media authority for the
 * camera case and answers every call with one fixed content URI. answerFirstTask writes a record
 * through the app's own requests, so the score list has something to show.
 */
package com.galravo.quickanswerteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galravo.httprequest.HttpRequest;
import com.galravo.quickanswerteacher.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

public class SideMenuTest extends AppTestBase {

	/**
	 * Clicks menu_layout on the answering screen that AnswerScreenTest.openAnswering returns, and
	 * returns that same MainActivity.
	 */
	static MainActivity openMenu() throws Exception {
		MainActivity main = AnswerScreenTest.openAnswering();
		main.findViewById(R.id.menu_layout).performClick();
		return main;
	}

	/** The crop screen gives back a 70 px square. */
	static Intent cropped() {
		// The image goes under the "data" extra, the form in which the test hands the cropped
		// result back.
		return new Intent().putExtra("data", Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void headImageFromAlbumIsCroppedRoundUploadedAndShown() throws Exception {
		final MainActivity main = openMenu();
		// Clicking the head opens a choice dialog; its album entry must start a content picker
		// with request code 1.
		main.findViewById(R.id.teacherhead_imageview).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.paizhaodialog_benditukuTxt).performClick();
		Intent album = nextActivityForResult(main, null, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// Picking an image must lead straight to the crop action, with request code 3.
		shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = nextActivityForResult(main, null, 3);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropped());
		// After the crop result the upload is expected to succeed, with the cropped image saved to
		// /mnt/sdcard/temp.
		waitForToast("设置成功");
		assertTrue(new File("/mnt/sdcard/temp").isFile());
		Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.teacherhead_imageview)).getDrawable())
				.getBitmap();
		// Shifting the pixel right by 24 leaves its alpha byte; 0 at the top-left corner means the
		// shown image was cut round and that corner is transparent.
		assertEquals(0, shown.getPixel(0, 0) >>> 24);
		// Logs in again through HttpRequest to read the head URL the server now holds, then
		// downloads it to check the upload kept the 70 px width.
		String headUrl = HttpRequest.teaLogin("zhangsan", Utils.MD5("123456")).getHeadUrl();
		InputStream in = new URL(headUrl).openStream();
		assertEquals(70, BitmapFactory.decodeStream(in).getWidth());
		in.close();
	}

	/** The system's media provider, which turns the camera's file output into a content URI. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Every call returns a Bundle whose "out" entry is the same media URI, whatever the method
		 * and arguments; query, getType, insert, delete and update return null or 0 and change
		 * nothing.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable("out", Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * Returning true lets Robolectric finish setting up the provider.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void headImageFromCameraGoesToCropAndFailedUploadSaysSo() throws Exception {
		// Registered under MediaStore.AUTHORITY so resolver calls for that authority reach
		// MediaProvider during this test.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		MainActivity main = openMenu();
		main.findViewById(R.id.teacherhead_imageview).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.paizhaodialog_takephotoTxt).performClick();
		// The camera is started with request code 2 and answers with an empty intent; the crop is
		// then expected to work on the file, not on returned data.
		Intent camera = nextActivityForResult(main, null, 2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = nextActivityForResult(main, null, 3);
		// The crop must read the file named temp in external storage.
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp")), crop.getData());
		// The server is stopped before the crop result arrives, so the upload that follows is
		// expected to fail.
		stopServer();
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropped());
		waitForToast("设置失败");
	}

	/** A record made through the app's requests: q1 claimed and answered with a 40x30 photo. */
	static void answerFirstTask() {
		HttpRequest.checkQuestion("15", "1", "q1", "t1");
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// A blank 40x30 bitmap compressed to JPEG at quality 90 is the answer photo; its 40 px
		// width is what the detail screen check looks for later.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		HttpRequest.uploadAnswer("t1", "q1", "60", "1", 1, photo.toByteArray());
	}

	/**
	 * Clicks score_layout, waits for the ScoreActivity intent and builds that activity from it.
	 */
	static ScoreActivity openScores(MainActivity main) throws Exception {
		main.findViewById(R.id.score_layout).performClick();
		return Robolectric.buildActivity(ScoreActivity.class, nextActivity(main, ScoreActivity.class)).setup().get();
	}

	@Test
	public void scoreRecordsListOpenAnswerDetailAndItsBackCloses() throws Exception {
		MainActivity main = openMenu();
		answerFirstTask();
		// The score is set on the local teacher only, so the 130 shown comes from it and not from
		// the record just uploaded.
		MyApplication.mTeacher.setScore(130);
		ScoreActivity scores = openScores(main);
		assertEquals("130", ((TextView) scores.findViewById(R.id.score_textview)).getText().toString());
		final ListView list = (ListView) scores.findViewById(R.id.score_listview);
		// The list gets its adapter only once the records have loaded, so the test waits for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		// Builds the first row directly from the adapter; its date must be today in yyyy-MM-dd and
		// its score +10.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				((TextView) row.findViewById(R.id.date_textview)).getText().toString());
		assertEquals("+10", ((TextView) row.findViewById(R.id.score_textview)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent detailIntent = nextActivity(scores, AnswerDetailActivity.class);
		final AnswerDetailActivity detail = Robolectric.buildActivity(AnswerDetailActivity.class, detailIntent).setup()
				.get();
		assertEquals("10", ((TextView) detail.findViewById(R.id.score_textview2)).getText().toString());
		// Pictures load in the background and width returns 0 until a bitmap is set, so this waits
		// for the 200 px question picture and the 40 px answer photo.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return width(detail, R.id.question_imageview) == 200 && width(detail, R.id.answer_imageview) == 40;
			}
		});
		// Tapping the answer image opens a popup with a large view, and tapping that view must
		// close the popup again.
		AnswerScreenTest.tap(detail.findViewById(R.id.answer_imageview));
		TaskFlowTest.idle();
		View large = AnswerScreenTest.popupView(R.id.subjectLarge_imageview);
		AnswerScreenTest.tap(large);
		assertFalse(TaskFlowTest.popup().isShowing());
		detail.findViewById(R.id.cancel_imageview).performClick();
		assertTrue(detail.isFinishing());
	}

	/**
	 * Returns the bitmap width, or 0 while the drawable is not a BitmapDrawable, as before a
	 * picture has loaded.
	 */
	static int width(Activity activity, int id) {
		ImageView image = (ImageView) activity.findViewById(id);
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap()
				.getWidth() : 0;
	}

	@Test
	public void scoreRecordsEmptyOrServerFailing() throws Exception {
		MainActivity main = openMenu();
		final ScoreActivity empty = openScores(main);
		// With no records a dialog is shown and then dismissed while the screen stays open, and no
		// adapter is ever set.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !empty.isFinishing() && ShadowDialog.getLatestDialog() != null
						&& !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertNull(((ListView) empty.findViewById(R.id.score_listview)).getAdapter());
		// Without a server a second scores screen must show an alert with this title.
		stopServer();
		openScores(main);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		assertEquals("服务器端异常，请联系技术人员", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void logOutDeletesHeadClearsSessionAndOpensLogin() throws Exception {
		MainActivity main = openMenu();
		// Makes sure a head file exists at /mnt/sdcard/temp so that log-out deleting it can be
		// seen.
		assertTrue(new File("/mnt/sdcard/temp").createNewFile() || new File("/mnt/sdcard/temp").exists());
		main.findViewById(R.id.exit_layout).performClick();
		nextActivity(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertFalse(new File("/mnt/sdcard/temp").exists());
		// The default "x" tells a missing cookie from an empty one: the stored cookie must be the
		// empty string.
		assertEquals("", MyApplication.mSharedPreferences.getString("cookie", "x"));
		// A task-list request for t1 must now return null, as after the session has ended.
		assertNull(HttpRequest.getTaskList("t1"));
	}

	@Test
	public void backOnMainAsksBeforeLoggingOut() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		pressBack(main);
		// Cancelling the Back dialog must keep the main screen open with nothing started;
		// confirming it on the second Back logs out.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_textview).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(main.isFinishing());
		assertNull(shadowOf(main).peekNextStartedActivity());
		pressBack(main);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_textview).performClick();
		nextActivity(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertNull(HttpRequest.getTaskList("t1"));
	}
}
