/*
 * Stand-in for the JPush push service client. No push server is reached: setAlias records the
 * alias and answers success at once. A pushed custom message reaches the app as the broadcast
 * ACTION_MESSAGE_RECEIVED with the message text in EXTRA_MESSAGE, sent to the app's package.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static String alias;

	public static void init(Context context) {
	}

	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
