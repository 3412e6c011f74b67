/*
 * Splash screen that decides where the app goes at start-up and handles self-updates. On first run
 * it opens GuideActivity instead. Otherwise, after a network check, GetVersionAsyncTask calls
 * initVersion to read the server's version XML, and checkversion compares that version with the
 * installed versionCode. When the server version is higher, an update dialog starts
 * UpdateAsyncTask, which downloads the APK through startDownload and downloadUpdateFile. These
 * report progress and results through the notification bar and through mHandler messages 0, 1 and
 * 3, which are handled on the UI thread. Otherwise GetClientAsy opens MainActivity or
 * LoginActivity depending on MyApplication.mTeacher. initVersion fills LocalVersion, ServerVersion
 * and address for checkversion and the download, and startDownload sets the file and notification
 * fields that the handler later reads.
 */
package com.galravo.quickanswerteacher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galravo.quickanswerteacher.utils.DialogTool;
import com.galravo.quickanswerteacher.utils.ParseXmlService;
import com.galravo.quickanswerteacher.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

@SuppressLint("NewApi")
public class LogoActivity extends Activity {

	private int LocalVersion = 0;
	/**
	 * Stays 0 when the parsed map is null, and since LocalVersion is at least 0, no update is
	 * offered in that case.
	 */
	private int ServerVersion = 0;
	/**
	 * The system property, when set, replaces the default location of the version XML.
	 */
	private String xmlAddress = System.getProperty("quickanswer.version", "http://203.0.113.10/android-teaversion.xml");
	/**
	 * Filled from the XML's "url" entry and used as the APK download location.
	 */
	private String address = "";
	private Dialog mUpdateDialog = null, mDialog;
	private File updateDir = null;
	private File updateFile = null;
	public static Context mContext;

	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private PendingIntent updatePendingIntent = null;
	private ProgressDialog updateDLDialog;
	private Handler mHandler;
	private HashMap<String, String> mHashMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logo);
		mContext = this.getApplicationContext();
		initHandler();
		// 首次启动先显示引导页
		if (!MyApplication.mSharedPreferences.getBoolean("guide", false)) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}

		/************************* 进入程序先判断当前的网络				BEGIN ***********************************************/
		String str = Utils.checknetwork(LogoActivity.this);
		if ("OK".equals(str)) {
			GetVersionAsyncTask getversionasync = new GetVersionAsyncTask();
			getversionasync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] {});
		} else {
			showDialog("networkcheck", str);
		}
		/************************* 进入程序先判断当前的网络				END ***********************************************/

	}

	/************************************* 自定义Dialog	BEGIN ********************************************************/
	public void showDialog(final String str, String msg) {

		// str selects which dialog is shown, and an unrecognised key shows nothing; msg is only
		// used for "networkcheck".
		if ("networkcheck".equals(str)) {
			// 检查网络确认提示框
			DialogTool.createNetWorkWarningDialog(LogoActivity.this, msg).show();
		} else if ("loadfail".equals(str)) {
			// 下载失败提示框
			mDialog = DialogTool.createUnNomalExitWarningDialog(
					LogoActivity.this, "软件升级", "下载失败。",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismissNomalDialog();
						}
					});
			showNomalDialog();
		} else if ("loadsuccess".equals(str)) {
			// 下载成功提示框
			mDialog = DialogTool.createUploadSuccessDialog(LogoActivity.this,
					"更新程序", "下载完成。", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismissNomalDialog();
							// updateFile was set by startDownload, and this button exists only
							// after a successful download.
							Uri uri = Uri.fromFile(updateFile);
							Intent installIntent = new Intent(
									Intent.ACTION_VIEW);
							installIntent
									.setDataAndType(uri,
											"application/vnd.android.package-archive");
							startActivity(installIntent);
						}
					});
			showNomalDialog();
		}
	}

	public void showNomalDialog() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismissNomalDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			// Clearing the field makes a second dismiss a no-op.
			mDialog = null;
		}
	}

	@SuppressLint("HandlerLeak")
	public void initHandler() {

		// Created in onCreate on the main thread, so handleMessage runs on the UI thread even
		// though the download thread sends the messages: 0 means the download succeeded, 1 means
		// it failed, and 3 means another tenth of the file has arrived.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					Uri uri = Uri.fromFile(updateFile);
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					// Retargets the notification from reopening this activity to launching the
					// package installer on the downloaded file.
					updatePendingIntent = PendingIntent.getActivity(
							LogoActivity.this, 0, installIntent, 0);
					updateNotification.defaults = Notification.DEFAULT_SOUND;
					updateNotification.setLatestEventInfo(LogoActivity.this,
							"即问", "下载完成,点击安装。", updatePendingIntent);
					// Reusing id 0 replaces the download-progress notification rather than adding
					// a second one.
					updateNotificationManager.notify(0, updateNotification);
					showDialog("loadsuccess", "");
					break;
				case 1:
					updateNotification.setLatestEventInfo(LogoActivity.this,
							"即问", "下载失败。", updatePendingIntent);
					updateNotificationManager.notify(0, updateNotification);
					showDialog("loadfail", "");
					break;
				case 3:
					// With a maximum of 100, ten steps of 10 fill the bar.
					updateDLDialog.incrementProgressBy(10);
					break;
				}
			}
		};
	}
	/************************************* 自定义Dialog	END ********************************************************/

	/**************************** 将服务器返回的xml转换为流 BEGIN ******************************************** */

	public String initVersion() {
		String str;
		try {
			LocalVersion = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
			URL url = new URL(xmlAddress);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.connect();
			// Only a 404 is turned into an exception here; any exception, including a parse error,
			// makes the result "fail".
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			ParseXmlService service = new ParseXmlService();
			mHashMap = service.parseXml(conn.getInputStream());
			conn.disconnect();
			if (null != mHashMap) {
				// A missing or non-numeric "version" makes Integer.valueOf throw
				// NumberFormatException, which is caught and yields "fail".
				ServerVersion = Integer.valueOf(mHashMap.get("version"));
				address = mHashMap.get("url");
			}
			str = "OK";
		} catch (Exception e) {
			e.printStackTrace();
			str = "fail";
		}
		return str;
	}

	/**************************** 将服务器返回的xml转换为流 END ********************************************** */

	/**************************** 比较本地版本和服务器版本 BEGIN ********************************************** */

	// 用来比较服务器和本地的版本号 如果服务器版本更高 提示用户更新
	public void checkversion() {

		// For example, local 3 and server 5 show the update dialog, while equal versions (5 and 5)
		// go straight to GetClientAsy.
		if (LocalVersion < ServerVersion) {
			mUpdateDialog = new Dialog(this, R.style.dialog);
			final LayoutInflater factory = LayoutInflater.from(this);
			final View myview = factory.inflate(R.layout.applicationupdatedialog, null);
			TextView update = (TextView) myview.findViewById(R.id.applicationupdate_sure);
			update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 这里要涉及到一个下载文件 这里要验证是否有网络
					String str = Utils.checknetwork(LogoActivity.this);
					if ("OK".equals(str)) {
						UpdateAsyncTask updatetask = new UpdateAsyncTask();
						updatetask
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
										new String[] {});
					} else {
						showDialog("networkcheck", str);
					}
				}
			});
			mUpdateDialog.setContentView(myview);
			// Outside taps cannot close it; it is dismissed only when UpdateAsyncTask finishes
			// with "OK".
			mUpdateDialog.setCanceledOnTouchOutside(false);
			mUpdateDialog.show();
		} else {
			String str = Utils.checknetwork(LogoActivity.this);
			if ("OK".equals(str)) {
				GetClientAsy task = new GetClientAsy();
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] {});
			} else {
				showDialog("networkcheck", str);
			}
		}
	}

	/**************************** 比较本地版本和服务器版本 END ********************************************** */

	/**************************** 开始下载，返回下载结果 BEGIN ********************************************** */

	// 下载函数 建立通知栏并下载更新文件
	public String startDownload() {

		/********************************************** 启动下载的通知栏 ******************************************/
		updateDir = new File("/mnt/sdcard");
		// The file name is fixed, and downloadUpdateFile opens it without append, so each download
		// overwrites the previous one.
		updateFile = new File(updateDir.getPath(), "QuickAnswer.apk");
		updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		updateNotification = new Notification();
		Intent updateIntent = new Intent(this, LogoActivity.class);
		// Until the download finishes, tapping the notification reopens this activity.
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		updateNotification.icon = R.drawable.icon;
		updateNotification.tickerText = "开始下载";
		updateNotification.setLatestEventInfo(this, "UpdateApp", "0%",
				updatePendingIntent);
		updateNotificationManager.notify(0, updateNotification);
		/********************************************** 启动下载的通知栏 ******************************************/
		String str;
		try {
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			if (!updateFile.exists()) {
				// 在指定的文件夹中创建文件
				updateFile.createNewFile();
			}

			// address(下载路径)
			long downloadSize = downloadUpdateFile(address, updateFile);
			// Message 0 is sent only if bytes arrived; a zero-byte download still returns "OK" but
			// shows no success dialog.
			if (downloadSize > 0) {
				mHandler.sendEmptyMessage(0);
			}
			str = "OK";
		} catch (Exception ex) {
			ex.printStackTrace();
			// Message 1 raises the failure notification and dialog, and the returned text is shown
			// in UpdateAsyncTask's toast.
			mHandler.sendEmptyMessage(1);
			str = "updateRunnable exp:" + ex.toString();
		}
		return str;
	}

	// 下载文件函数
	public long downloadUpdateFile(String downloadUrl, File saveFile)
			throws Exception {

		int downloadCount = 0;
		long totalSize = 0;
		int updateTotalSize;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			httpConnection.connect();
			// Used as the denominator for every percentage computed in the read loop.
			updateTotalSize = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// Throttles updates to roughly one per ten percent. The first chunk always passes
				// and sets the count to 10. After that, a chunk passes when percent - 10 exceeds
				// the count; for example, at count 10 an update first happens at 21%, which moves
				// the count to 20.
				if ((downloadCount == 0)
						|| (int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount) {
					downloadCount += 10;
					/***************************** 更新Notification	BEGIN *********************************/
					updateNotification.setLatestEventInfo(this, "正在下载",
							(int) (totalSize * 100 / updateTotalSize) + "%",
							updatePendingIntent);
					updateNotificationManager.notify(0, updateNotification);
					/***************************** 更新Notification	END *********************************/
					mHandler.sendEmptyMessage(3);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// startDownload reports the failure; a partial file is no download.
			throw e;
		} finally {
			// Runs on both success and failure, so the connection is released and the input and
			// output streams are closed either way.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return totalSize;
	}

	/**************************** 开始下载，返回下载结果 END ********************************************** */

	/**************************** 有更新的异步刷新 BEGIN ******************************************************* */

	@SuppressLint("ShowToast")
	private class UpdateAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// Created only when absent; onPostExecute nulls it so the next run builds a fresh
			// dialog.
			if (updateDLDialog == null) {
				updateDLDialog = new ProgressDialog(LogoActivity.this);
				updateDLDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				updateDLDialog.setTitle("更新程序");
				updateDLDialog.setMessage("更新...");
				updateDLDialog.setMax(100);
				updateDLDialog.setProgress(0);
				updateDLDialog.setIndeterminate(false);
				updateDLDialog.setCancelable(false);
				updateDLDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread; all UI feedback from the download goes through
			// notifications and mHandler.
			return startDownload();
		}

		@Override
		protected void onPostExecute(String str) {
			// On failure the update dialog stays open, so the user can tap update again.
			if (str.equals("OK")) {
				if (mUpdateDialog != null) {
					mUpdateDialog.dismiss();
					mUpdateDialog = null;
				}
			} else {
				Toast.makeText(LogoActivity.this, "conntction exception: " + str,
						Toast.LENGTH_LONG).show();
			}
			// The progress dialog is closed whatever the outcome.
			if (updateDLDialog != null) {
				updateDLDialog.dismiss();
				updateDLDialog = null;
			}
		}
	}

	/**************************** 有更新的异步刷新 END ******************************************************* */

	/**************************** 无更新的异步刷新 BEGIN ******************************************************* */

	private class GetClientAsy extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
		}

		@SuppressLint("SdCardPath")
		@Override
		protected String doInBackground(String... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String str = "";
			// Routing: no teacher leads to login; headFlag set while the temp file is missing
			// clears headUrl and headFlag and leads to login; otherwise a non-null id leads to
			// main, and a null id to login.
			if (MyApplication.mTeacher == null) {
				str = "login";
			} else {
				File file = new File("/mnt/sdcard/temp");
				boolean headflag = MyApplication.mSharedPreferences
						.getBoolean("headFlag", false);
				if (headflag && !file.exists()) {
					MyApplication.mSharedPreferences.edit()
							.putString("headUrl", "")
							.putBoolean("headFlag", false).commit();
					str = "login";
				} else {
					if (MyApplication.mTeacher.getId() == null) {
						str = "login";
					} else {
						str = "main";
					}
				}
			}
			return str;
		}

		@Override
		protected void onPostExecute(String res) {
			// doInBackground only returns "main" or "login", so one of the two branches always
			// runs.
			if (res.equals("main")) {
				/**************************** 初始化极光推送 **************************************/
				JPushInterface.init(LogoActivity.this.getApplicationContext());
				// Sets the same alias, the teacher id, that LoginActivity sets after a successful
				// login.
				JPushInterface.setAlias(LogoActivity.this,
						MyApplication.mTeacher.getId(), new TagAliasCallback() {
							@Override
							public void gotResult(int arg0, String arg1,
									Set<String> arg2) {

							}
						});

				Intent mIntent = new Intent(LogoActivity.this, MainActivity.class);
				startActivity(mIntent);
				finish();
			} else if (res.equals("login")) {
				Intent i = new Intent();
				i.setClass(LogoActivity.this, LoginActivity.class);
				startActivity(i);
				finish();
			}
		}
	}

	/**************************** 无更新的异步刷新 END ******************************************************* */

	/**************************** 有网络的异步刷新 BEGIN ******************************************************* */
	private class GetVersionAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			return initVersion();

		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			if (res.equals("OK")) {
				checkversion();
			} else {
				// A failed version check only shows this dialog; no routing happens afterwards.
				showDialog("networkcheck", "亲，网络不给力！");
			}
		}

	}

	/**************************** 有网络的异步刷新 END ******************************************************* */

	@Override
	protected void onResume() {
		super.onResume();
		// JPush's resume and pause calls are paired with the activity's lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
