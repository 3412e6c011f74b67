/*
 * Base activity whose onCreate caches the display's pixel width and height and the app's
 * MyApplication instance for subclasses.
 */
package com.galravo.quickanswerteacher;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/** 记录屏幕尺寸与 Application 的基类 */
public class BaseActivity extends Activity {

	protected int mScreenWidth;
	protected int mScreenHeight;
	protected MyApplication mKXApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metric = getResources().getDisplayMetrics();
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		// The cast throws ClassCastException unless the running Application is a MyApplication.
		mKXApplication = (MyApplication) getApplication();
	}
}
