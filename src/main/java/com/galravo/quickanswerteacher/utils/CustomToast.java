/*
 * Shows a long toast and cancels it after the given number of milliseconds, which cuts it short
 * when the duration is shorter.
 */
package com.galravo.quickanswerteacher.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/** 显示指定毫秒数的 Toast */
public class CustomToast {

	public static void showToast(Context context, String text, int duration) {
		final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
		// new Handler() binds to the calling thread's looper, so this must be called from a thread
		// that has one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
