/*
 * Checks the first-start guide and the update offer from the logo screen, driving each activity
 * through Robolectric and the intents it starts. The guide test runs with no stored flag and pages
 * to the end. The update tests first restart the server with a copy of the sample data whose
 * version is raised, then answer the offer. A finished download must end in an install intent for
 * the APK copied to /mnt/sdcard. A connection dropped mid-body or a closed port must leave the
 * offer showing behind a failure alert.
 */
package com.galravo.quickanswerteacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.server.AnswerServer;

public class GuideAndUpdateTest extends AppTestBase {

	@Test
	public void firstStartShowsGuideWhoseLastPageGoesOn() throws Exception {
		// No "guide" preference has been stored in this test, so the logo screen is expected to go
		// to the guide and finish itself.
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		Intent guideIntent = nextActivity(logo, GuideActivity.class);
		assertTrue(logo.isFinishing());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the third and last of the three pages counted above.
		pager.setCurrentItem(2);
		// Runs pending main-looper work so the pager settles on the new page before its children
		// are searched.
		TaskFlowTest.idle();
		View last = null;
		// The pager also keeps neighbouring pages as children, so the loop keeps the last child
		// whose guide_text is visible, and that view is clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View text = pager.getChildAt(i).findViewById(R.id.guide_text);
			if (text.getVisibility() == View.VISIBLE) {
				last = text;
			}
		}
		last.performClick();
		assertTrue(MyApplication.mSharedPreferences.getBoolean("guide", false));
		// The guide hands back to the logo screen, and a second logo screen, now finding the flag
		// set, must open login.
		Intent again = nextActivity(guide, LogoActivity.class);
		nextActivity(Robolectric.buildActivity(LogoActivity.class, again).setup().get(), LoginActivity.class);
	}

	/** Restarts the server stand-in with the sample data but a newer version. */
	void newerVersionOnServer() throws Exception {
		File sample = new File(System.getProperty("quickanswer.data"));
		File dir = Files.createTempDirectory("data").toFile();
		// The APK beside the sample data is copied so that it also sits beside the rewritten
		// sample.json.
		Files.copy(new File(sample.getParentFile(), "QuickAnswer.apk").toPath(), new File(dir, "QuickAnswer.apk").toPath());
		File data = new File(dir, "sample.json");
		// A plain text replace: it matches only the exact form "version": 1 with one space after
		// the colon, and the rest of the file is kept as it was.
		Files.write(data.toPath(), new String(Files.readAllBytes(sample.toPath()), "UTF-8")
				.replace("\"version\": 1", "\"version\": 2").getBytes("UTF-8"));
		// The old server must release the port before the new one binds the same port, read from
		// quickanswer.server.
		stopServer();
		server = new AnswerServer(data, URI.create(System.getProperty("quickanswer.server")).getPort());
		server.start();
	}

	/**
	 * Polls until the latest alert dialog is showing with exactly this message, then returns it so
	 * the caller can press its buttons.
	 */
	static AlertDialog waitForAlert(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage());
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	LogoActivity updateOffered() throws Exception {
		newerVersionOnServer();
		// With the guide flag set the logo screen skips the guide, so the dialog awaited is the
		// update offer that holds applicationupdate_sure.
		MyApplication.mSharedPreferences.edit().putBoolean("guide", true).commit();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null
						&& ShadowDialog.getLatestDialog().findViewById(R.id.applicationupdate_sure) != null;
			}
		});
		return logo;
	}

	@Test
	public void newerVersionDownloadsApkAndOpensInstaller() throws Exception {
		LogoActivity logo = updateOffered();
		ShadowDialog.getLatestDialog().findViewById(R.id.applicationupdate_sure).performClick();
		waitForAlert("下载完成。").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The install intent has no component, so null skips the class check.
		Intent install = nextActivity(logo, null);
		File apk = new File("/mnt/sdcard/QuickAnswer.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must match the source APK byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(new File(System.getProperty("quickanswer.data"))
				.getParentFile(), "QuickAnswer.apk").toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		LogoActivity logo = updateOffered();
		// Kept so the same dialog can be checked and clicked again after the server is gone.
		Dialog update = ShadowDialog.getLatestDialog();
		// Frees the server's port so the raw socket below can bind it.
		stopServer();
		// The connection drops mid-download: the download fails and the update stays offered.
		final ServerSocket dropping = new ServerSocket(URI.create(System.getProperty("quickanswer.server")).getPort());
		new Thread() {
			public void run() {
				try {
					// Serves one connection: a single read takes the request, then the reply
					// announces a chunked body, sends one 16-byte chunk (hex 10) and closes
					// without the final zero-length chunk.
					Socket socket = dropping.accept();
					socket.getInputStream().read(new byte[4096]);
					socket.getOutputStream().write(
							"HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\n0123456789abcdef\r\n".getBytes());
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		update.findViewById(R.id.applicationupdate_sure).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// String.valueOf turns a missing toast into "null", so the check stays false until
				// a toast arrives instead of throwing.
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("conntction exception");
			}
		});
		// With the listening socket closed nothing answers on the port, which is the no-server
		// case tried last.
		dropping.close();
		waitForAlert("下载失败。").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the failure alert is accepted, the offer dialog must still be showing and no
		// installer may have been started.
		assertTrue(update.isShowing() && shadowOf(logo).peekNextStartedActivity() == null);
		// No server at all.
		update.findViewById(R.id.applicationupdate_sure).performClick();
		waitForAlert("下载失败。");
	}
}
