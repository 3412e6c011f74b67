/*
 * A started service that listens for the screen turning off and on while it runs. At screen-off it
 * stops the DoTaskActivity timer and saves the time, the screen state and a screenoff flag to
 * shared preferences, and then ignores further screen-offs while that flag stays true. Screen-on
 * only stores the screen state. When destroyed it unregisters both receivers and starts itself
 * again.
 */
package com.galravo.quickanswerteacher;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LockService extends Service {
	private ScreenOffReceiver offReceiver;
	private ScreenOnReceiver onReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// Every task screen starts the service again, so the receivers are registered once per service,
	// here, and unregistered in onDestroy.
	@Override
	public void onCreate() {
		super.onCreate();
		registerScreenOffReceiver();
		registerScreenOnReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only logs, then returns the default start mode.
		Log.i("dotask", "启动");
		return super.onStartCommand(intent, flags, startId);
	}

	private void registerScreenOffReceiver() {
		IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_OFF");
		offReceiver = new ScreenOffReceiver();
		registerReceiver(offReceiver, filter);
	}

	private void registerScreenOnReceiver() {
		IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
		onReceiver = new ScreenOnReceiver();
		registerReceiver(onReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(offReceiver);
		unregisterReceiver(onReceiver);
		// Starting the service again right after teardown brings it back, and onCreate registers
		// fresh receivers.
		startService(new Intent(this, LockService.class));
	}

	@SuppressLint("SimpleDateFormat")
	class ScreenOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("dotask", "进入锁屏界面");

			// While the screenoff flag is true, nothing is recorded, so the saved DelayTime stays
			// the time of the first screen-off until other code clears the flag.
			if (!MyApplication.mSharedPreferences.getBoolean("screenoff", false)) {
				// Requires DoTaskActivity.instance to be non-null whenever the screen goes off.
				DoTaskActivity.instance.closetime();
				// 存储时间
				Date date = new Date();
				SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String nowdateStr = sdformat.format(date);
				// Each value goes in its own edit and commit, so the three values are written one
				// after another rather than together.
				MyApplication.mSharedPreferences.edit().putString("DelayTime", nowdateStr).commit();
				MyApplication.mSharedPreferences.edit().putString("screen", "off").commit();
				MyApplication.mSharedPreferences.edit().putBoolean("screenoff", true).commit();

				Log.i("dotask", "save nowdateStr=" + nowdateStr);
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	class ScreenOnReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("dotask", "进入开锁界面");
			// Runs on every screen-on and does not check or reset the screenoff flag.
			MyApplication.mSharedPreferences.edit().putString("screen", "on").commit();
		}
	}
}
