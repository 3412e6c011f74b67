/*
 * Keeps process-wide state in static fields: the application instance, the "teasharePre"
 * preferences, and the logged-in teacher rebuilt from them at start. Activities register in
 * activityList on create and remove themselves on destroy, so exit() can finish those still open.
 * On terminate it closes the camera and resets the saved screen and delay settings.
 */
package com.galravo.quickanswerteacher;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.galravo.entity.Teacher;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application{
	
	public static MyApplication instance;
	public static Teacher mTeacher = null;
	public static SharedPreferences mSharedPreferences;
	
	public List<Activity> activityList = new LinkedList<Activity>();

	public void onCreate() {
		super.onCreate();
		
		instance = this;
		mSharedPreferences = this.getSharedPreferences("teasharePre", MODE_PRIVATE);
		initTeacher();
	}
	
	public void onTerminate() {
		super.onTerminate();
		if(activityList != null){
			activityList.clear();
		}
		if(TakePictureActivity.instance != null){
			TakePictureActivity.instance.closeCamera();
		}
		//初始化
		mSharedPreferences.edit().putString("screen", "").commit();
		// Each reset uses its own editor and commit, so the four values are written one after
		// another, synchronously.
		mSharedPreferences.edit().putString("DelayTime", "").commit();
		mSharedPreferences.edit().putBoolean("FiveDelayFlag", false).commit();
		mSharedPreferences.edit().putBoolean("screenoff", false).commit();
	}
	
	// Low memory is no end of the app: the activities, the camera and the saved task times stay
	// in use, so they are reset in onTerminate only.
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * A teacher is built only when isLogin is true, with empty strings and zero counts for any
	 * missing key; otherwise mTeacher is null.
	 */
	public void initTeacher(){
		boolean isLogin=mSharedPreferences.getBoolean("isLogin", false);
		
		if(isLogin){
			String id=mSharedPreferences.getString("id", "");
			String name=mSharedPreferences.getString("name", "");
			String username=mSharedPreferences.getString("username", "");
			String password=mSharedPreferences.getString("password", "");
			int score=mSharedPreferences.getInt("score", 0);
			String headUrl=mSharedPreferences.getString("headUrl", "");
			int taskNum=mSharedPreferences.getInt("taskNum", 0);
			int readNum=mSharedPreferences.getInt("readNum", 0);
			int giveUpNum=mSharedPreferences.getInt("giveUpNum", 0);
			mTeacher=new Teacher(id, name, username, password, score, headUrl, taskNum, readNum, giveUpNum);
		}else{
			mTeacher=null;
		}
	}
	
	//保存每个Activity
	public void addActivity(Activity activity){
		// The list accepts duplicates, and moveActivity removes one occurrence per call.
		activityList.add(activity);
	}
	//删除没销毁的单个Activity
	public void moveActivity(Activity activity) {
		activityList.remove(activity);
	}
	//退出，销毁所有已保存的Activity
	public void exit() {
		// exit() only calls finish and leaves the list as it is; entries disappear as each
		// destroyed activity calls moveActivity.
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish();
			}
		}
	}
	
}
