/*
 * Runs one timed answering session. It shows a task image and counts the remaining answer seconds
 * down once per second. When those reach zero it opens a five-minute grace window in a popup,
 * where the teacher can buy 15, 30, 45 or 60 more minutes, give the task up, or go on to submit a
 * photo. Two java.util.Timer tasks post to one main-thread Handler: message 0 drives the answer
 * countdown and the circular seek bar, and message 1 drives the grace countdown. Extensions and
 * give-ups reach the server through two AsyncTasks that also stop or restart those timers. The
 * counts outlive the window through shared preferences: onDestroy saves them, and onResume, when
 * the "screen" preference reads "on", reloads them and subtracts the seconds passed since a stored
 * DelayTime.
 */
package com.galravo.quickanswerteacher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.galravo.httprequest.HttpRequest;
import com.galravo.quickanswerteacher.ui.base.DragImageView;
import com.galravo.quickanswerteacher.utils.CircularSeekBar2;
import com.galravo.quickanswerteacher.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

/**
 * Timer threads only post messages here, so every change to a count or a view happens in the
 * Handler on the main thread. The one exception is doInBackground, which reads addtime, readNum,
 * taskID and teacherID off that thread.
 */
@SuppressLint({ "SdCardPath", "NewApi", "HandlerLeak", "SimpleDateFormat" }) public class DoTaskActivity 
  extends BaseActivity {

  // Set to the newest instance in onCreate. Every give-up path finishes it along with this.
  public static DoTaskActivity instance;
  // Task image, read from a fixed file path and scaled to the width and height passed in the
  // extras. The enlarged popup takes it back through the small view's drawable.
  private Bitmap bitmap;
  private LinearLayout back_layout;
  private TextView rate_textview,answerrate_textview,lefttime_textview;
  private ImageView subject_imageview,takepic_imageview;
  private Date startDate,endDate;
  // readNum comes from the extras and is passed on to the give-up request and to
  // TakePictureActivity. state_height caches the top of the visible frame for the enlarged-image
  // layout listener.
  private int readNum;private int state_height;
  // Both come from the launching intent's extras and identify the task in every server call and in
  // the photo extras.
  private String taskID,teacherID;
  // A single field is shared by the back layout, the system back key and the give-up choice.
  // Opening a new dialog replaces the reference to any earlier one.
  private Dialog mExitDialog = null;
  private CircularSeekBar2 circularSeekbar;
  // Full-screen enlarged-image popup. It is null whenever it is not showing, which lets
  // closeLargePopupwindow and the tap-to-close handler both test it before dismissing.
  private PopupWindow mLargePopupwindow = null;
  // mTimer posts message 0 each second for the answer countdown, and mSecTimer posts message 1 for
  // the grace countdown. A null field means that countdown is stopped, and the grace setup tests
  // for this before it starts a timer.
  private Timer mTimer,mSecTimer;
  private TimerTask mTimerTask,mSecTimerTask;
  // Any move event between down and up sets this, so a drag across the image is not taken for a
  // tap.
  private boolean mLargeMoveFlag = false;
  // Built anew in onCreate or onResume. Timer tasks read this field when they fire, so they always
  // post to the handler that is current at that moment.
  private Handler mHandler;
  // Add-time popup, opened when the answer time reaches zero. It is closed on a successful
  // extension, on commit, on a confirmed give-up and in onDestroy.
  private PopupWindow mAddTimePopupwindow = null;
  // Shown while an extension request runs. It is created only when none exists, so overlapping
  // requests share one dialog.
  private ProgressDialog mProgressDialog;
  // addtime is in minutes; leftTimeSec, useTime, awayTime and restoredUseTime are in seconds.
  private int addtime = 0,leftTimeSec = 5*60,useTime,awayTime = 0,restoredUseTime = 0;
  // Observer of the enlarged image view, kept so its layout listener can be registered after the
  // popup is shown.
  private ViewTreeObserver viewTreeObserver;
  // Set only when the grace window runs out. It picks the timed-out wording in the give-up toasts.
  private boolean TimeoutFlag = false;

  
  // Sets up a fresh session only when the "screen" preference is neither "on" nor "off". For those
  // two values it only logs, leaving the views unbound and no timer running; onResume then does
  // the setup when the value is "on". Registration in MyApplication's list happens in every case.
  @SuppressLint("SdCardPath") @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the display awake for as long as this window is shown, so the countdown stays visible.
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.dotask);
    instance = this;
    if(MyApplication.mSharedPreferences.getString("screen", "").contentEquals("on")){
      Log.i("dotask", "oncreate screen on");
    }else if(MyApplication.mSharedPreferences.getString("screen", "").contentEquals("off")){
      Log.i("dotask", "oncreate screen off");
    }else{
      Log.i("dotask", "oncreate onthing");

      //启动LockService
      Intent intent2 = new Intent(this,LockService.class);
      intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startService(intent2);
      
      // Any failure in this block, such as missing extras, is caught and logged. The view setup
      // below still runs with the fields left at their defaults.
      try{
        Intent mIntent = getIntent();
        Bundle mBundle = mIntent.getExtras();
        readNum = mBundle.getInt("readNum");
        taskID = mBundle.getString("taskID");
        teacherID = mBundle.getString("teacherID");
        int width = mBundle.getInt("width");
        int height = mBundle.getInt("height");
        
        // Here the stored value is taken as minutes, so 10 becomes 600 seconds. Anything above
        // 3600 seconds, such as 61 stored minutes, is replaced by the "useTime" extra.
        useTime = MyApplication.mSharedPreferences.getInt("useTime", 0);
        useTime = useTime*60;
        if(useTime > 3600){
          useTime = mBundle.getInt("useTime");
        }
        
        bitmap = Utils.readBitmapAutoSize("/mnt/sdcard/test", width, height);
      }catch(Exception e){
        e.printStackTrace();
      }
      // findViewById reads useTime to place the seek bar, so it must run after the preference read
      // above. The handler below also needs these views bound.
      findViewById();
      setListener();
      // Session start. Commit and take-picture send the whole seconds elapsed since this moment as
      // userTime.
      startDate = new Date();
      
      // Message 0 is one second of answer time and message 1 is one grace second. Both timers post
      // here.
      mHandler = new Handler(){
        @Override public void handleMessage(Message msg){
          super.handleMessage(msg);
          switch(msg.what){
            case 0:
              // Takes one second off and redraws the seek bar only on whole minutes, passing six
              // times the minute count first. For example, 541 drops to 540, which gives
              // update(54, 9).
              if(useTime > 0){
                --useTime;
                if(useTime%60 == 0){
                  circularSeekbar.update(6*(useTime/60), useTime/60);
                  Log.i("dotask", "useTime1="+useTime/60);
                }
              }else{
                Log.i("dotask", "useTime2="+useTime);
                useTime = 0;
                circularSeekbar.update(6*useTime, useTime);
                if(mTimer != null){mTimer.cancel();mTimer=null;}
                if(mTimerTask != null){mTimerTask.cancel();mTimerTask = null;}
                LayoutInflater layoutInflater = LayoutInflater.from(DoTaskActivity.this);
                final View view = layoutInflater.inflate(R.layout.addtime, null);
                // lefttime_textview is bound into the popup's view, so message 1 writes into the
                // popup. It stays null until this branch has run once.
                lefttime_textview = (TextView) view.findViewById(R.id.lefttime_textview);
                LinearLayout fifteen_layout = (LinearLayout) view.findViewById(R.id.fifteen_layout);
                LinearLayout thirty_layout = (LinearLayout) view.findViewById(R.id.thirty_layout);
                LinearLayout fourty_layout = (LinearLayout) view.findViewById(R.id.fourty_layout);
                LinearLayout hour_layout = (LinearLayout) view.findViewById(R.id.hour_layout);//1小时
                LinearLayout giveup_button = (LinearLayout) view.findViewById(R.id.giveup_button);
                LinearLayout commit_button = (LinearLayout) view.findViewById(R.id.commit_button);
                final TextView fifteen_textview1 = (TextView) view.findViewById(R.id.fifteen_textview1);
                final TextView fifteen_textview2 = (TextView) view.findViewById(R.id.fifteen_textview2);
                final TextView thirty_textview1 = (TextView) view.findViewById(R.id.thirty_textview1);
                final TextView thirty_textview2 = (TextView) view.findViewById(R.id.thirty_textview2);
                final TextView fourty_textview1 = (TextView) view.findViewById(R.id.fourty_textview1);
                final TextView fourty_textview2 = (TextView) view.findViewById(R.id.fourty_textview2);
                final TextView hour_textview1 = (TextView) view.findViewById(R.id.hour_textview1);
                final TextView hour_textview2 = (TextView) view.findViewById(R.id.hour_textview2);
                // The popup covers the whole screen and is focusable, so its options take the
                // touches.
                mAddTimePopupwindow = new PopupWindow(view, mScreenWidth,mScreenHeight,false);
                mAddTimePopupwindow.setAnimationStyle(R.style.AnimBottom);
                mAddTimePopupwindow.setFocusable(true);
                mAddTimePopupwindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                mAddTimePopupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                // The list check stops the popup from being shown for an activity that onDestroy
                // has already taken out of MyApplication's list.
                if (view != null && MyApplication.instance.activityList.contains(DoTaskActivity.this)){
                  mAddTimePopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
                
                // Each extension option clears FiveDelayFlag, stores its minute count in addtime
                // for UpdateTimeAsy and highlights its own labels. It sends the request only when
                // Utils.checknetwork returns "OK"; any other result becomes the message of a plain
                // dialog. The grace countdown keeps running until the server confirms.
                fifteen_layout.setOnClickListener(new OnClickListener() {
                  @Override public void onClick(View v) {
                    MyApplication.mSharedPreferences.edit().putBoolean("FiveDelayFlag", false).commit();
                    addtime = 15;
                    fifteen_textview1.setTextColor(Color.WHITE);
                    fifteen_textview2.setTextColor(Color.WHITE);
                    //先check network
                    String result = Utils.checknetwork(DoTaskActivity.this);
                    if("OK".equals(result)){
                      UpdateTimeAsy tast = new UpdateTimeAsy();
                      tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                      AlertDialog.Builder builder = new AlertDialog.Builder(DoTaskActivity.this);
                      builder.setMessage(result);
                      builder.create().show();
                    }
                    
                  }
                });
                
                // 30 minutes, handled the same way as the 15-minute option.
                thirty_layout.setOnClickListener(new OnClickListener() {
                  @Override public void onClick(View v) {
                    MyApplication.mSharedPreferences.edit().putBoolean("FiveDelayFlag", false).commit();
                    addtime = 30;
                    thirty_textview1.setTextColor(Color.WHITE);
                    thirty_textview2.setTextColor(Color.WHITE);
                    //先check network
                    String result = Utils.checknetwork(DoTaskActivity.this);
                    if("OK".equals(result)){
                      UpdateTimeAsy tast = new UpdateTimeAsy();
                      tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                      AlertDialog.Builder builder = new AlertDialog.Builder(DoTaskActivity.this);
                      builder.setMessage(result);
                      builder.create().show();
                    }
                    
                  }
                });
                
                // 45 minutes, handled the same way as the 15-minute option.
                fourty_layout.setOnClickListener(new OnClickListener() {
                  @Override public void onClick(View v) {
                    MyApplication.mSharedPreferences.edit().putBoolean("FiveDelayFlag", false).commit();
                    addtime = 45;
                    fourty_textview1.setTextColor(Color.WHITE);
                    fourty_textview2.setTextColor(Color.WHITE);
                    //先check network
                    String result = Utils.checknetwork(DoTaskActivity.this);
                    if("OK".equals(result)){
                      UpdateTimeAsy tast = new UpdateTimeAsy();
                      tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                      AlertDialog.Builder builder = new AlertDialog.Builder(DoTaskActivity.this);
                      builder.setMessage(result);
                      builder.create().show();
                    }
                    
                  }
                });
                
                // 60 minutes, handled the same way as the 15-minute option.
                hour_layout.setOnClickListener(new OnClickListener() {
                  @Override public void onClick(View v) {
                    MyApplication.mSharedPreferences.edit().putBoolean("FiveDelayFlag", false).commit();
                    addtime = 60;
                    hour_textview1.setTextColor(Color.WHITE);
                    hour_textview2.setTextColor(Color.WHITE);
                    //先check network
                    String result = Utils.checknetwork(DoTaskActivity.this);
                    if("OK".equals(result)){
                      UpdateTimeAsy tast = new UpdateTimeAsy();
                      tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                      AlertDialog.Builder builder = new AlertDialog.Builder(DoTaskActivity.this);
                      builder.setMessage(result);
                      builder.create().show();
                    }
                    
                  }
                });
                
                // Give-up asks for confirmation first. Cancel only closes the dialog and leaves
                // the grace countdown running.
                giveup_button.setOnClickListener(new OnClickListener() {
                  @Override public void onClick(View v) {
                    MyApplication.mSharedPreferences.edit().putBoolean("FiveDelayFlag", false).commit();
                    mExitDialog = new Dialog(DoTaskActivity.this, R.style.dialog);
                    View myview = LayoutInflater.from(DoTaskActivity.this).inflate(R.layout.dotask_exit_dialog, null);
                    TextView cancel = (TextView)myview.findViewById(R.id.cancel_textview);
                    TextView sure = (TextView)myview.findViewById(R.id.sure_textview);
                    cancel.setOnClickListener(new OnClickListener() {
                      @Override public void onClick(View arg0) {
                        if(mExitDialog != null){
                          mExitDialog.dismiss();
                          mExitDialog = null;
                        }
                      }
                    });
                    // Confirmed give-up stops the grace timer before the popup goes, so no message
                    // 1 writes into a closed popup or triggers a second give-up. It then sends the
                    // request and replaces MainActivity with a new instance.
                    sure.setOnClickListener(new OnClickListener() {
                      @Override public void onClick(View arg0) {
                        if(mSecTimer != null){mSecTimer.cancel();mSecTimer=null;}
                        if(mSecTimerTask != null){mSecTimerTask.cancel();mSecTimerTask = null;}
                        if(mExitDialog != null){
                          mExitDialog.dismiss();
                          mExitDialog = null;
                        }
                        if(mAddTimePopupwindow != null){
                          mAddTimePopupwindow.dismiss();
                          mAddTimePopupwindow = null;
                        }
                        GiveupTaskAsy tast = new GiveupTaskAsy();
                        tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        Intent intent = new Intent(DoTaskActivity.this, MainActivity.class);
                        startActivity(intent);
                        MainActivity.instance.finish();
                        DoTaskActivity.instance.finish();
                        finish();
                      }
                    });
                    mExitDialog.setContentView(myview);
                    mExitDialog.show();
                  }
                });
                
                // Commit skips the server and opens TakePictureActivity with Flag "2", the seconds
                // since startDate and the task data. The grace timer is stopped first, so the task
                // is not given up while the photo is taken. An OK result comes back through
                // onActivityResult.
                commit_button.setOnClickListener(new OnClickListener() {
                  @Override public void onClick(View v) {
                    MyApplication.mSharedPreferences.edit().putBoolean("FiveDelayFlag", false).commit();
                    if(mSecTimer != null){mSecTimer.cancel();mSecTimer=null;}
                    if(mSecTimerTask != null){mSecTimerTask.cancel();mSecTimerTask = null;}
                    if(mAddTimePopupwindow != null){
                      mAddTimePopupwindow.dismiss();
                      mAddTimePopupwindow = null;
                    }
                    endDate = new Date();
                    Intent mIntent = new Intent(DoTaskActivity.this, TakePictureActivity.class);
                    Bundle b = new Bundle();
                    b.putString("userTime", getTime(endDate, startDate));
                    b.putString("taskID", taskID);
                    b.putString("Flag", "2");
                    b.putInt("readNum", readNum);
                    mIntent.putExtras(b);
                    startActivityForResult(mIntent, 1);
                    
                  }
                });
                
                // Starts the grace countdown at once, and only if it is not already running. Here
                // leftTimeSec is still the field value, so a window stopped partway by an
                // extension resumes where it stopped rather than at 300.
                if(mSecTimer == null || mSecTimerTask == null){
                  mSecTimer = new Timer();
                  mSecTimerTask = new TimerTask() {
                    @Override public void run() {
                      mHandler.sendEmptyMessage(1);
                    }
                  };
                  mSecTimer.schedule(mSecTimerTask, 0,1000);
                }
                
              }
              break;
            case 1:
              // Takes one grace second off and shows it as 0M:SS, padding seconds below 10. For
              // example, 300 becomes 299, shown as "04:59", and 65 becomes 64, shown as "01:04".
              // The fixed leading 0 fits because the window starts at 300 seconds or less.
              if(leftTimeSec > 0){
                --leftTimeSec;
                if(leftTimeSec%60 > 9){
                  lefttime_textview.setText("0"+leftTimeSec/60+":"+leftTimeSec%60);
                }else{
                  lefttime_textview.setText("0"+leftTimeSec/60+":0"+leftTimeSec%60);
                }
              }else{
                leftTimeSec = 5*60;
                lefttime_textview.setText("00:00");
                if(mSecTimer != null){mSecTimer.cancel();mSecTimer=null;}
                if(mSecTimerTask != null){mSecTimerTask.cancel();mSecTimerTask = null;}
                if(mTimer != null){mTimer.cancel();mTimer=null;}
                if(mTimerTask != null){mTimerTask.cancel();mTimerTask = null;}
                TimeoutFlag = true;
                GiveupTaskAsy tast = new GiveupTaskAsy();
                tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                Intent intent = new Intent(DoTaskActivity.this, MainActivity.class);
                startActivity(intent);
                MainActivity.instance.finish();
                DoTaskActivity.instance.finish();
                finish();
                if(TakePictureActivity.instance != null){
                  TakePictureActivity.instance.finish();
                }
                return;
              }
              break;
          }
        }
      };
      
      // The answer countdown first ticks one second after creation and then every second after
      // that.
      mTimer = new Timer();
      mTimerTask = new TimerTask() {
        @Override public void run() {
          mHandler.sendEmptyMessage(0);
        }
      };
      mTimer.schedule(mTimerTask, 1000,1000);
      Log.i("dotask", "useTimett = "+useTime);
    }
    
    //add
    if(MyApplication.instance != null){
      // The add-time popup checks this list before it shows, so the activity must be registered
      // before the first message 0 reaches zero.
      MyApplication.instance.addActivity(this);
    }
  }
  
  // Binds the session views and fills them once from the current data. Both setup paths call it,
  // so anything added here also runs again on every restore.
  @SuppressLint("NewApi") @SuppressWarnings("deprecation") private void findViewById() {
    back_layout = (LinearLayout) findViewById(R.id.back_layout);
    rate_textview = (TextView) findViewById(R.id.rate_textview);
    answerrate_textview = (TextView) findViewById(R.id.answerrate_textview);
    subject_imageview = (ImageView) findViewById(R.id.subject_imageview);
    takepic_imageview = (ImageView) findViewById(R.id.takepic_imageview);
    circularSeekbar = (CircularSeekBar2) findViewById(R.id.content_seekbar);
    
    // The seek bar is sized from the screen height before the first update below.
    circularSeekbar.init(mScreenHeight);
    subject_imageview.setImageBitmap(bitmap);
    
    rate_textview.setText("" + MyApplication.mTeacher.getScore());
    // Answer rate as a whole percent, with 100 added to both the task count and the read count. A
    // teacher with no history shows 100%, and the divisor is at least 100 for any non-negative
    // read count. For 20 tasks, 5 give-ups and 30 reads: (20 + 100 - 5) * 100 / (30 + 100) = 11500
    // / 130, which is 88 after integer division.
    int rate = ((MyApplication.mTeacher.getTaskNum() + 100 -
      MyApplication.mTeacher.getGiveUpNum()) * 100) /
    (MyApplication.mTeacher.getReadNum() + 100);
    answerrate_textview.setText(rate + "%");
    
    // The starting position rounds a partial minute up, so 150 seconds shows 3 minutes as
    // update(18, 3). The per-second handler then redraws only on whole minutes. Zero or negative
    // time shows an empty bar.
    if(useTime > 0){
      if(useTime%60 == 0){
        circularSeekbar.update(6*(useTime/60), useTime/60);
      }else{
        circularSeekbar.update(6*(useTime/60+1), useTime/60+1);
      }
    }else{
      circularSeekbar.update(0, 0);
    }
    
  }
  
  // The back layout asks for confirmation before giving up. Unlike onBackPressed, it runs no
  // network check and ends at a new MainActivity instead of returning a result.
  private void setListener() {back_layout.setOnClickListener(new OnClickListener() {
    @Override public void onClick(View v) {
      mExitDialog = new Dialog(DoTaskActivity.this, R.style.dialog);
      View myview = LayoutInflater.from(DoTaskActivity.this).inflate(R.layout.dotask_exit_dialog, null);
      TextView cancel = (TextView)myview.findViewById(R.id.cancel_textview);
      TextView sure = (TextView)myview.findViewById(R.id.sure_textview);
      cancel.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View arg0) {
          if(mExitDialog != null){
            mExitDialog.dismiss();
            mExitDialog = null;
          }
        }
      });
    
      // Confirming closes the dialog and runs GiveupTaskAsy, whose pre-step stops both timers and
      // clears the "screen" and FiveDelayFlag preferences. It then replaces MainActivity with a
      // new instance.
      sure.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View arg0) {
          if(mExitDialog != null){
            mExitDialog.dismiss();
            mExitDialog = null;
          }
          GiveupTaskAsy tast = new GiveupTaskAsy();
          tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          Intent intent = new Intent(DoTaskActivity.this, MainActivity.class);
          startActivity(intent);
          MainActivity.instance.finish();
          DoTaskActivity.instance.finish();
          finish();
        }
      });
      mExitDialog.setContentView(myview);
      mExitDialog.show();
    }
  });
  
  // Submits before time runs out, with the same extras as the popup's commit but Flag "1". The
  // answer timer keeps running meanwhile, so the grace window can still open and expire, and
  // expiry closes TakePictureActivity.
  takepic_imageview.setOnClickListener(new OnClickListener() {
    @Override public void onClick(View v) {
      endDate = new Date();
      Intent mIntent = new Intent(DoTaskActivity.this, TakePictureActivity.class);
      Bundle b = new Bundle();
      b.putString("userTime", getTime(endDate, startDate));
      b.putString("taskID", taskID);
      b.putString("Flag", "1");
      b.putInt("readNum", readNum);
      mIntent.putExtras(b);
      startActivityForResult(mIntent, 1);
    }
  });
  
  // Tells a tap from a drag: ACTION_DOWN clears mLargeMoveFlag, any ACTION_MOVE sets it, and
  // ACTION_UP opens the enlarged image only if no move came in between. Returning true claims the
  // whole gesture, so the move and up events reach this listener.
  subject_imageview.setOnTouchListener(new OnTouchListener() {
    @Override public boolean onTouch(View v, MotionEvent event) {
      // Masking with ACTION_MASK strips the pointer index, so events from a second finger match
      // the POINTER cases and leave the flag alone.
      switch (event.getAction() & MotionEvent.ACTION_MASK){
        case MotionEvent.ACTION_DOWN:
          mLargeMoveFlag = false;
          break;
        case MotionEvent.ACTION_POINTER_DOWN:// 多点触碰
          break;
        case MotionEvent.ACTION_MOVE:
          mLargeMoveFlag = true;
          break;
        case MotionEvent.ACTION_POINTER_UP:// 多点松开
          break;
        case MotionEvent.ACTION_UP:
          if(!mLargeMoveFlag){
            final View view = LayoutInflater.from(DoTaskActivity.this).inflate(R.layout.largesubject, null);
            LinearLayout layout = (LinearLayout)view.findViewById(R.id.subjectLarge_layout);
            final DragImageView imageview = (DragImageView)view.findViewById(R.id.subjectLarge_imageview);
            // The small view's drawable is cast to BitmapDrawable to share its bitmap, which
            // matches what setImageBitmap installs in findViewById.
            imageview.setImageBitmap(((BitmapDrawable)subject_imageview.getDrawable()).getBitmap());
            // Full-screen and focusable. An empty BitmapDrawable background together with
            // setOutsideTouchable lets a touch outside the content close the window.
            mLargePopupwindow=new PopupWindow(view,mScreenWidth,mScreenHeight,false);
            mLargePopupwindow.setFocusable(true);
            mLargePopupwindow.setOutsideTouchable(true);
            mLargePopupwindow.setBackgroundDrawable(new BitmapDrawable());
            mLargePopupwindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mLargePopupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            mLargePopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
              
            // The DragImageView's screen size is set only after layout, from the listener below,
            // because the status-bar offset is measured there.
            imageview.setmActivity(MainActivity.instance, 2);
              viewTreeObserver = imageview.getViewTreeObserver();
              viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                  // state_height is 0 only until the first layout, when it takes the top of the
                  // visible frame of MainActivity's window. Each enlarged image then gets the
                  // screen height minus that.
                  if(state_height == 0){
                    Rect frame = new Rect();
                    MainActivity.instance.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    state_height = frame.top;
                  }
                  imageview.setScreen_H(mScreenHeight - state_height);
                  imageview.setScreen_W(mScreenWidth);
                }
              });

            // The popup's own tap detection mirrors the small view's. A tap with no movement
            // closes the popup, and a drag leaves it open.
            layout.setOnTouchListener(new OnTouchListener() {
              @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                  case MotionEvent.ACTION_DOWN:
                    mLargeMoveFlag = false;
                    break;
                  case MotionEvent.ACTION_POINTER_DOWN:// 多点触碰
                    break;
                  case MotionEvent.ACTION_MOVE:
                    mLargeMoveFlag = true;
                    break;
                  case MotionEvent.ACTION_POINTER_UP:// 多点松开
                    break;
                  case MotionEvent.ACTION_UP:
                    if(!mLargeMoveFlag && mLargePopupwindow != null){
                      mLargePopupwindow.dismiss();
                      mLargePopupwindow = null;
                    }
                    mLargeMoveFlag = false;
                    break;
                }
                return true;
              }
            });
          }
          // Cleared on every up, so the next gesture on the small image starts as a possible tap.
          mLargeMoveFlag = false;
          break;
      }
      return true;
    }
  });
  
  }
  
  // Closes the enlarged image from outside the class. Does nothing when no enlarged image is
  // showing.
  public void closeLargePopupwindow(){
      if(mLargePopupwindow != null){
        mLargePopupwindow.dismiss();
        mLargePopupwindow = null;
      }
  }
  
  // Both photo launches use request code 1. An OK result from TakePictureActivity is passed on
  // unchanged to whoever started this activity, and then this one closes. Any other result leaves
  // the session and its timers running.
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if(requestCode == 1 && resultCode == Activity.RESULT_OK){
      setResult(Activity.RESULT_OK,data);//返回结果并退出本activity
      finish();
    }
  }
  
  // Whole seconds from beforeDate to nowdate as a decimal string, computed with Joda-Time, which
  // drops any partial second. For example, 10:00:00.000 to 10:02:05.900 gives "125". Passing the
  // dates the other way round gives a negative count.
  public String getTime(Date nowdate, Date beforeDate) {
    DateTime nowDateTime = new DateTime(nowdate);
    DateTime beforeDateTime = new DateTime(beforeDate);
    Seconds seconds = Seconds.secondsBetween(beforeDateTime, nowDateTime);
    return String.valueOf(seconds.getSeconds());
  }
  
  // Same count as getTime, returned as an int. It is used for the seconds elapsed since the stored
  // DelayTime.
  public int getSecondsBetween(Date nowdate, Date beforeDate) {
    DateTime nowDateTime = new DateTime(nowdate);
    DateTime beforeDateTime = new DateTime(beforeDate);
    Seconds seconds = Seconds.secondsBetween(beforeDateTime, nowDateTime);
    return seconds.getSeconds();
  }
  
  // Cancel both timers so no tick reaches the handler after destroy, and close the add-time popup.
  // Unless "screen" is "on", the remaining answer seconds and grace seconds are saved for the
  // restore in onResume.
  @Override protected void onDestroy() {
    super.onDestroy();
    //remove
    if(MyApplication.instance != null){
      // Taking the activity out of MyApplication's list first means a message 0 that is still
      // queued cannot show the add-time popup for it.
      MyApplication.instance.moveActivity(this);
    }
    
    if(mTimer != null){
      mTimer.cancel();
      mTimer = null;
    }
    
    if(mTimerTask != null){
      mTimerTask.cancel();
      mTimerTask = null;
    }
    
    if(mSecTimer != null){
      mSecTimer.cancel();
      mSecTimer = null;
    }
    
    if(mSecTimerTask != null){
      mSecTimerTask.cancel();
      mSecTimerTask = null;
    }
    // The add-time popup goes with the window, as when the grace window runs out while it shows.
    if(mAddTimePopupwindow != null){
      mAddTimePopupwindow.dismiss();
      mAddTimePopupwindow = null;
    }
    // useTime is written in seconds, the unit onResume reads back. FiveDelay takes the grace
    // seconds left, which is 300 when no window has run.
    if(!MyApplication.mSharedPreferences.getString("screen", "").contentEquals("on")){
      MyApplication.mSharedPreferences.edit().putInt("useTime", useTime).commit();
      MyApplication.mSharedPreferences.edit().putInt("FiveDelay", leftTimeSec).commit();
      Log.i("dotask", "screenoff onDestroy five leftTimeSec="+leftTimeSec);
      Log.i("dotask", "screenoff onDestroy useTime="+useTime);
    }
    Log.i("dotask", "screenoff onDestroy ");
  }
  
  // System back asks for confirmation the same way as the back layout. Here, though, it gives up
  // only after the network check passes, and then returns RESULT_CANCELED to the caller instead of
  // starting MainActivity.
  @Override public void onBackPressed() {
    mExitDialog = new Dialog(this, R.style.dialog);
    View myview = LayoutInflater.from(this).inflate(R.layout.dotask_exit_dialog, null);
    TextView cancel = (TextView)myview.findViewById(R.id.cancel_textview);
    TextView sure = (TextView)myview.findViewById(R.id.sure_textview);
    cancel.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View arg0) {
        if(mExitDialog != null){
          mExitDialog.dismiss();
          mExitDialog = null;
        }
      }
    });
  
    sure.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View arg0) {
        //先check network
        String result = Utils.checknetwork(DoTaskActivity.this);
        if("OK".equals(result)){
          GiveupTaskAsy tast = new GiveupTaskAsy();
          tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          // The caller sees RESULT_CANCELED, while the server request carries on in the
          // background.
          setResult(RESULT_CANCELED);
          finish();
        }else{
          AlertDialog.Builder builder = new AlertDialog.Builder(DoTaskActivity.this);
          builder.setMessage(result);
          builder.create().show();
        }
        
      }
    });
    mExitDialog.setContentView(myview);
    mExitDialog.show();
  }
  
  // Stops both countdowns from outside the class without saving state or closing popups. Counting
  // starts again only when a later onResume or a successful extension schedules a new timer.
  public void closetime(){
    if(mTimer != null){
      mTimer.cancel();
      mTimer = null;
    }
    
    if(mTimerTask != null){
      mTimerTask.cancel();
      mTimerTask = null;
    }
    
    if(mSecTimer != null){
      mSecTimer.cancel();
      mSecTimer = null;
    }
    
    if(mSecTimerTask != null){
      mSecTimerTask.cancel();
      mSecTimerTask = null;
    }
    Log.i("dotask", "save nowdateStr closetime");
  }
  
  // Restores a session only when "screen" reads "on". It repeats the onCreate setup, with three
  // differences: the stored useTime is taken as seconds, the seconds since DelayTime are
  // subtracted, and the grace window resumes from its saved FiveDelay value. Any other "screen"
  // value leaves the running session alone.
  @SuppressLint("SimpleDateFormat") @Override protected void onResume() {
    super.onResume();
    // JPush is resumed on every visit, whatever the "screen" value, and paused again in onPause.
    JPushInterface.onResume(this);
    if(mHandler == null){
      Log.i("dotask", "onResume mhandler=null");
    }
    Log.i("dotask", "onResume");
    if(MyApplication.mSharedPreferences.getString("screen", "").contentEquals("on")){
      // Cleared before anything else on the restore path, so it reads false even if the code below
      // fails.
      MyApplication.mSharedPreferences.edit().putBoolean("screenoff", false).commit();
      Log.i("dotask", "onResume screen on");
      //启动LockService
      Intent intent2 = new Intent(this,LockService.class);
      intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startService(intent2);
      try{
        Intent mIntent = getIntent();
        Bundle mBundle = mIntent.getExtras();
        readNum = mBundle.getInt("readNum");
        taskID = mBundle.getString("taskID");
        teacherID = mBundle.getString("teacherID");
        int width = mBundle.getInt("width");
        int height = mBundle.getInt("height");
        
        // Read as seconds, the unit onDestroy saves. A value of 3600 or less is kept; above that,
        // the "useTime" extra replaces it.
        useTime = MyApplication.mSharedPreferences.getInt("useTime", 0);
        if(useTime > 3600){
          useTime = mBundle.getInt("useTime");
        }
        //读取 DelayTime
        final String delayTime = MyApplication.mSharedPreferences.getString("DelayTime", "");
        //得到现在系统时间
        Date nowdate = new Date();
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowdateStr = sdf2.format(nowdate);
        Log.i("dotask", "date = "+nowdateStr);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date delayTimeDate;
        // With no DelayTime stored, awayTime keeps its last value, 0 on first use.
        if(delayTime.length()>0){
          // The stored DelayTime must match the yyyy-MM-dd HH:mm:ss pattern. A parse failure jumps
          // to the catch below, which skips the bitmap load and the delayed clear.
          delayTimeDate = sdf.parse(delayTime);
          Log.i("dotask", "delaydate = "+delayTime);
          awayTime = getSecondsBetween(nowdate, delayTimeDate);
        }
        
        
        Log.i("dotask", "useTime = "+useTime+",awayTime ="+awayTime);
        // Remaining answer time minus the seconds spent away. For example, 600 stored with
        // DelayTime 120 seconds ago gives 480. The result can go negative, and restoredUseTime keeps
        // that value so the overrun can be taken off the five-minute window later.
        useTime = useTime - awayTime;
        restoredUseTime = useTime;
        Log.i("dotask", "useTime hou = "+useTime);
        
        bitmap =  Utils.getBitmapFromByte(mBundle.getByteArray("bitmap"));
        bitmap = Utils.readBitmapAutoSize("/mnt/sdcard/test", width, height);
        
        //延迟1.5秒后清空 screen 与 DelayTime
        new Thread(){
          @Override public void run() {
            super.run();
            try{
              Thread.sleep(1500);
              MyApplication.mSharedPreferences.edit().putString("screen", "").commit();
              MyApplication.mSharedPreferences.edit().putString("DelayTime", "").commit();
            }catch(Exception e){
              e.printStackTrace();
            }
          }
        }.start();
      }catch(Exception e){
        e.printStackTrace();
      }
      //add
      if(MyApplication.instance != null){
        MyApplication.instance.addActivity(this);
      }
      
      // Views and listeners are bound again on each restore, replacing the earlier listeners on
      // the same views.
      findViewById();
      setListener();
      // The session clock restarts here, so the userTime sent on commit counts only from this
      // restore.
      startDate = new Date();
      // Handles the same two messages as the onCreate handler. The differences lie in the grace
      // setup: it reloads leftTimeSec from preferences, adjusts it for time spent away, and starts
      // a thread that later sets FiveDelayFlag.
      mHandler = new Handler(){
        @Override public void handleMessage(Message msg){
          super.handleMessage(msg);
          switch(msg.what){
            case 0:
              if(useTime > 0){
                --useTime;
                if(useTime%60 == 0){
                  circularSeekbar.update(6*(useTime/60), useTime/60);
                  Log.i("dotask", "useTime1="+useTime/60);
                }
              }else{
                Log.i("dotask", "useTime2="+useTime);
                useTime = 0;
                circularSeekbar.update(6*useTime, useTime);
                if(mTimer != null){mTimer.cancel();mTimer=null;}
                if(mTimerTask != null){mTimerTask.cancel();mTimerTask = null;}
                LayoutInflater layoutInflater = LayoutInflater.from(DoTaskActivity.this);
                final View view = layoutInflater.inflate(R.layout.addtime, null);
                lefttime_textview = (TextView) view.findViewById(R.id.lefttime_textview);
                LinearLayout fifteen_layout = (LinearLayout) view.findViewById(R.id.fifteen_layout);
                LinearLayout thirty_layout = (LinearLayout) view.findViewById(R.id.thirty_layout);
                LinearLayout fourty_layout = (LinearLayout) view.findViewById(R.id.fourty_layout);
                LinearLayout hour_layout = (LinearLayout) view.findViewById(R.id.hour_layout);//1小时
                LinearLayout giveup_button = (LinearLayout) view.findViewById(R.id.giveup_button);
                LinearLayout commit_button = (LinearLayout) view.findViewById(R.id.commit_button);
                final TextView fifteen_textview1 = (TextView) view.findViewById(R.id.fifteen_textview1);
                final TextView fifteen_textview2 = (TextView) view.findViewById(R.id.fifteen_textview2);
                final TextView thirty_textview1 = (TextView) view.findViewById(R.id.thirty_textview1);
                final TextView thirty_textview2 = (TextView) view.findViewById(R.id.thirty_textview2);
                final TextView fourty_textview1 = (TextView) view.findViewById(R.id.fourty_textview1);
                final TextView fourty_textview2 = (TextView) view.findViewById(R.id.fourty_textview2);
                final TextView hour_textview1 = (TextView) view.findViewById(R.id.hour_textview1);
                final TextView hour_textview2 = (TextView) view.findViewById(R.id.hour_textview2);
                mAddTimePopupwindow = new PopupWindow(view, mScreenWidth,mScreenHeight,false);
                mAddTimePopupwindow.setAnimationStyle(R.style.AnimBottom);
                mAddTimePopupwindow.setFocusable(true);
                mAddTimePopupwindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                mAddTimePopupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                if (view != null && MyApplication.instance.activityList.contains(DoTaskActivity.this)){
                  mAddTimePopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
                
                fifteen_layout.setOnClickListener(new OnClickListener() {
                  @Override public void onClick(View v) {
                    MyApplication.mSharedPreferences.edit().putBoolean("FiveDelayFlag", false).commit();
                    addtime = 15;
                    fifteen_textview1.setTextColor(Color.WHITE);
                    fifteen_textview2.setTextColor(Color.WHITE);
                    //先check network
                    String result = Utils.checknetwork(DoTaskActivity.this);
                    if("OK".equals(result)){
                      UpdateTimeAsy tast = new UpdateTimeAsy();
                      tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                      AlertDialog.Builder builder = new AlertDialog.Builder(DoTaskActivity.this);
                      builder.setMessage(result);
                      builder.create().show();
                    }
                    
                  }
                });
                
                thirty_layout.setOnClickListener(new OnClickListener() {
                  @Override public void onClick(View v) {
                    MyApplication.mSharedPreferences.edit().putBoolean("FiveDelayFlag", false).commit();
                    addtime = 30;
                    thirty_textview1.setTextColor(Color.WHITE);
                    thirty_textview2.setTextColor(Color.WHITE);
                    //先check network
                    String result = Utils.checknetwork(DoTaskActivity.this);
                    if("OK".equals(result)){
                      UpdateTimeAsy tast = new UpdateTimeAsy();
                      tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                      AlertDialog.Builder builder = new AlertDialog.Builder(DoTaskActivity.this);
                      builder.setMessage(result);
                      builder.create().show();
                    }
                  }
                });
                
                fourty_layout.setOnClickListener(new OnClickListener() {
                  @Override public void onClick(View v) {
                    MyApplication.mSharedPreferences.edit().putBoolean("FiveDelayFlag", false).commit();
                    addtime = 45;
                    fourty_textview1.setTextColor(Color.WHITE);
                    fourty_textview2.setTextColor(Color.WHITE);
                    //先check network
                    String result = Utils.checknetwork(DoTaskActivity.this);
                    if("OK".equals(result)){
                      UpdateTimeAsy tast = new UpdateTimeAsy();
                      tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                      AlertDialog.Builder builder = new AlertDialog.Builder(DoTaskActivity.this);
                      builder.setMessage(result);
                      builder.create().show();
                    }
                  }
                });
                
                hour_layout.setOnClickListener(new OnClickListener() {
                  @Override public void onClick(View v) {
                    MyApplication.mSharedPreferences.edit().putBoolean("FiveDelayFlag", false).commit();
                    addtime = 60;
                    hour_textview1.setTextColor(Color.WHITE);
                    hour_textview2.setTextColor(Color.WHITE);
                    //先check network
                    String result = Utils.checknetwork(DoTaskActivity.this);
                    if("OK".equals(result)){
                      UpdateTimeAsy tast = new UpdateTimeAsy();
                      tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                      AlertDialog.Builder builder = new AlertDialog.Builder(DoTaskActivity.this);
                      builder.setMessage(result);
                      builder.create().show();
                    }
                    
                  }
                });
                
                giveup_button.setOnClickListener(new OnClickListener() {
                  @Override public void onClick(View v) {
                    MyApplication.mSharedPreferences.edit().putBoolean("FiveDelayFlag", false).commit();
                    mExitDialog = new Dialog(DoTaskActivity.this, R.style.dialog);
                    View myview = LayoutInflater.from(DoTaskActivity.this).inflate(R.layout.dotask_exit_dialog, null);
                    TextView cancel = (TextView)myview.findViewById(R.id.cancel_textview);
                    TextView sure = (TextView)myview.findViewById(R.id.sure_textview);
                    cancel.setOnClickListener(new OnClickListener() {
                      @Override public void onClick(View arg0) {
                        if(mExitDialog != null){
                          mExitDialog.dismiss();
                          mExitDialog = null;
                        }
                      }
                    });
                    sure.setOnClickListener(new OnClickListener() {
                      @Override public void onClick(View arg0) {
                        if(mSecTimer != null){mSecTimer.cancel();mSecTimer=null;}
                        if(mSecTimerTask != null){mSecTimerTask.cancel();mSecTimerTask = null;}
                        if(mExitDialog != null){
                          mExitDialog.dismiss();
                          mExitDialog = null;
                        }
                        if(mAddTimePopupwindow != null){
                          mAddTimePopupwindow.dismiss();
                          mAddTimePopupwindow = null;
                        }
                        GiveupTaskAsy tast = new GiveupTaskAsy();
                        tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        Intent intent = new Intent(DoTaskActivity.this, MainActivity.class);
                        startActivity(intent);
                        MainActivity.instance.finish();
                        DoTaskActivity.instance.finish();
                        finish();
                      }
                    });
                    mExitDialog.setContentView(myview);
                    mExitDialog.show();
                  }
                });
                
                commit_button.setOnClickListener(new OnClickListener() {
                  @Override public void onClick(View v) {
                    MyApplication.mSharedPreferences.edit().putBoolean("FiveDelayFlag", false).commit();
                    if(mSecTimer != null){mSecTimer.cancel();mSecTimer=null;}
                    if(mSecTimerTask != null){mSecTimerTask.cancel();mSecTimerTask = null;}
                    if(mAddTimePopupwindow != null){
                      mAddTimePopupwindow.dismiss();
                      mAddTimePopupwindow = null;
                    }
                    endDate = new Date();
                    Intent mIntent = new Intent(DoTaskActivity.this, TakePictureActivity.class);
                    Bundle b = new Bundle();
                    b.putString("userTime", getTime(endDate, startDate));
                    b.putString("taskID", taskID);
                    b.putString("Flag", "2");
                    b.putInt("readNum", readNum);
                    mIntent.putExtras(b);
                    startActivityForResult(mIntent, 1);
                    
                  }
                });
                
                if(mSecTimer == null || mSecTimerTask == null){
                  // Starts from the saved grace seconds, or 300 if none were saved.
                  leftTimeSec = MyApplication.mSharedPreferences.getInt("FiveDelay", 5*60);
                  // FiveDelayFlag is true when the grace window had already been counting, since
                  // it is set two seconds after that countdown starts. In that case the seconds
                  // elapsed since DelayTime, held in awayTime, are taken off the saved value.
                  if(MyApplication.mSharedPreferences.getBoolean("FiveDelayFlag", false)){
                    int delay = 0;
                    try{
                      //读取 DelayTime
                      final String delayTime = MyApplication.mSharedPreferences.getString("DelayTime", "");
                      //得到现在系统时间
                      Date nowdate = new Date();
                      SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                      String nowdateStr = sdf2.format(nowdate);
                      Log.i("dotask", "five date = "+nowdateStr);
                      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                      Date delayTimeDate;
                      if(delayTime.length()>0){
                        delayTimeDate = sdf.parse(delayTime);
                        Log.i("dotask", "five delaydate = "+delayTime);
                        delay = getSecondsBetween(nowdate, delayTimeDate);
                      }
                      
                      
                      Log.i("dotask", "five leftTimeSec = "+leftTimeSec+",delay ="+delay);
                      leftTimeSec = leftTimeSec - awayTime;
                      Log.i("dotask", "five leftTimeSec hou = "+leftTimeSec);
                    }catch(Exception e){
                    }
                  }else{
                    // The grace window was not running before. A negative restoredUseTime is how
                    // far the answer time overran while away, so -40 turns 300 into 260.
                    if(restoredUseTime <= 0){
                      leftTimeSec = leftTimeSec + restoredUseTime;
                    }
                    Log.i("dotask", "five leftTimeSec zhengchang = "+leftTimeSec+",restoredUseTime="+restoredUseTime);
                  }
                  // Grace ticks begin immediately, as they do in the onCreate handler.
                  mSecTimer = new Timer();
                  mSecTimerTask = new TimerTask() {
                    @Override public void run() {
                      mHandler.sendEmptyMessage(1);
                    }
                  };
                  
                  mSecTimer.schedule(mSecTimerTask, 0,1000);
                }
                //两秒后置 FiveDelayFlag 为 true
                if(!MyApplication.mSharedPreferences.getString("screen", "").contentEquals("off")){
                  try{
                    new Thread(){
                      @Override public void run() {
                        super.run();
                        try{
                          Thread.sleep(2000);
                          MyApplication.mSharedPreferences.edit().putBoolean("FiveDelayFlag", true).commit();
                          Log.i("dotask", "FiveDelayFlag");
                        }catch(Exception e){
                          e.printStackTrace();
                        }
                      }
                    }.start();
                  }catch(Exception e){
                  }
                }
                
              }
              break;
            case 1:
              // Formatting and expiry work exactly as in the onCreate handler's message 1,
              // including the reset to 300 and the closing of TakePictureActivity.
              if(leftTimeSec > 0){
                --leftTimeSec;
                if(leftTimeSec%60 > 9){
                  lefttime_textview.setText("0"+leftTimeSec/60+":"+leftTimeSec%60);
                }else{
                  lefttime_textview.setText("0"+leftTimeSec/60+":0"+leftTimeSec%60);
                }
              }else{
                leftTimeSec = 5*60;
                lefttime_textview.setText("00:00");
                if(mSecTimer != null){mSecTimer.cancel();mSecTimer=null;}
                if(mSecTimerTask != null){mSecTimerTask.cancel();mSecTimerTask = null;}
                if(mTimer != null){mTimer.cancel();mTimer=null;}
                if(mTimerTask != null){mTimerTask.cancel();mTimerTask = null;}
                TimeoutFlag = true;
                GiveupTaskAsy tast = new GiveupTaskAsy();
                tast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                Intent intent = new Intent(DoTaskActivity.this, MainActivity.class);
                startActivity(intent);
                MainActivity.instance.finish();
                DoTaskActivity.instance.finish();
                finish();
                if(TakePictureActivity.instance != null){
                  TakePictureActivity.instance.finish();
                }
                return;
              }
              break;
          }
        }
      };
      
      // Any timer left over from onCreate or an earlier resume is cancelled first. Its task reads
      // mHandler when it fires, so leaving it running would post a second message 0 to the new
      // handler every second and count down twice as fast.
      if(mTimer != null){
        mTimer.cancel();
        mTimer = null;
      }
      
      if(mTimerTask != null){
        mTimerTask.cancel();
        mTimerTask = null;
      }
      
      mTimer = new Timer();
      mTimerTask = new TimerTask() {
        @Override public void run() {
          mHandler.sendEmptyMessage(0);
        }
      };
      // First tick comes one second from now, then one every second.
      mTimer.schedule(mTimerTask, 1000,1000);
      Log.i("dotask", "onresume useTimett = "+useTime);
    }
  }
  
  // Pairs with JPushInterface.onResume. The timers keep running while the activity is paused.
  @Override protected void onPause() {
    super.onPause();
    JPushInterface.onPause(this);
  }
  

  // Asks the server to add addtime minutes to the task. On "success" it replaces the grace window
  // with a new answer countdown of that length.
  private class UpdateTimeAsy extends AsyncTask<String, Integer, String> {
    @Override
    protected void onPreExecute() {
      // A progress dialog that cannot be cancelled stays up while the request runs. It is created
      // only when none is showing.
      if(mProgressDialog == null){
        mProgressDialog = new ProgressDialog(DoTaskActivity.this);
        mProgressDialog.setMessage("正在确认,请稍后...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
      }
    }
  
    @Override
    protected String doInBackground(String... params) {
      // Runs off the main thread and sends addtime, in minutes, as a decimal string together with
      // the task ID.
      return HttpRequest.updateTime(""+addtime, taskID);
    }

    @Override
    protected void onPostExecute(String res) {
      // The dialog is closed on every result before the result is checked.
      if (mProgressDialog != null){
        mProgressDialog.cancel();
        mProgressDialog = null;
      }
      // On success the code stops the grace timer, closes the popup and restarts the answer
      // countdown at the added length. For example, 30 minutes gives useTime 1800 and update(180,
      // 30). leftTimeSec is left as it was.
      if(res.equals("success")){
        if(mSecTimer != null){mSecTimer.cancel();mSecTimer=null;}
        if(mSecTimerTask != null){mSecTimerTask.cancel();mSecTimerTask = null;}
        if(mAddTimePopupwindow != null){
          mAddTimePopupwindow.dismiss();
          mAddTimePopupwindow = null;
        }
        
        useTime = addtime*60;
        Log.i("dotask", "useTime = "+useTime*60);
        circularSeekbar.update(6*(useTime/60), useTime/60);
        if(mTimer != null){
          mTimer.cancel();
          mTimer = null;
        }
        if(mTimerTask != null){
          mTimerTask.cancel();
          mTimerTask = null;
        }
        if((mTimer == null) || mTimerTask == null){
          mTimer = new Timer();
          mTimerTask = new TimerTask() {
            @Override public void run() {
              Log.i("dotask", "addtime mTimer != null");
              mHandler.sendEmptyMessage(0);
            }
          };
          mTimer.schedule(mTimerTask, 1000,1000);
        }
      }else if(res.equals("error")){
        Toast.makeText(DoTaskActivity.this, "增加时间失败", Toast.LENGTH_SHORT).show();
      }else if(res.equals("paramError")){
        Toast.makeText(DoTaskActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
      }
    }

  }
  
  // Tells the server the task is abandoned and refreshes the teacher's counters from its reply.
  // Each caller here finishes the activity right after execute, so the outcome is reported only by
  // the toast in onPostExecute.
  private class GiveupTaskAsy extends AsyncTask<String, Integer, String> {
    @Override
    protected void onPreExecute() {
      // Runs on the main thread before the request. Clearing FiveDelayFlag and "screen" stops a
      // later onResume from restoring this session unless "screen" is set to "on" again. Both
      // timers are also stopped, so no tick runs while the request is out.
      MyApplication.mSharedPreferences.edit().putBoolean("FiveDelayFlag", false).commit();
      MyApplication.mSharedPreferences.edit().putString("screen", "").commit();
      if(mTimer != null){
        mTimer.cancel();
        mTimer = null;
      }
      
      if(mTimerTask != null){
        mTimerTask.cancel();
        mTimerTask = null;
      }
      
      if(mSecTimer != null){
        mSecTimer.cancel();
        mSecTimer = null;
      }
      
      if(mSecTimerTask != null){
        mSecTimerTask.cancel();
        mSecTimerTask = null;
      }
    }
  
    @Override
    protected String doInBackground(String... params) {
      // Sends readNum as a string with the task and teacher IDs. A null or empty map counts as
      // failure. Otherwise each counter present in the reply updates MyApplication.mTeacher, and
      // those counters feed the answer rate in findViewById.
      Map<String,Integer> map = HttpRequest.quitQuestion(""+readNum,taskID,teacherID);
      String flag = "error";
      if(map!=null && map.size()!=0){
        flag = "ok";
        if(map.get("READNUM") != null){
          MyApplication.mTeacher.setReadNum(map.get("READNUM"));
        }
        if(map.get("TASKNUM") != null){
          MyApplication.mTeacher.setTaskNum(map.get("TASKNUM"));
        }
        if(map.get("GIVEUPNUM") != null){
          MyApplication.mTeacher.setGiveUpNum(map.get("GIVEUPNUM"));
        }
      }
      return flag;
    }

    @Override
    protected void onPostExecute(String res) {
      // Only "ok" or "error" can come back from doInBackground. TimeoutFlag only picks the
      // wording: the timeout message when the grace window expired, and the plain one when the
      // teacher chose to give up.
      if(res.equals("ok")){
        if(TimeoutFlag){
          Toast.makeText(DoTaskActivity.this, "做题时间耗尽,已放弃题目", Toast.LENGTH_SHORT).show();
        }else{
          Toast.makeText(DoTaskActivity.this, "成功放弃题目", Toast.LENGTH_SHORT).show();
        }
      }else if(res.equals("error")){
        if(TimeoutFlag){
          Toast.makeText(DoTaskActivity.this, "做题时间耗尽,放弃题目失败", Toast.LENGTH_SHORT).show();
        }else{
          Toast.makeText(DoTaskActivity.this, "放弃题目失败", Toast.LENGTH_SHORT).show();
        }
      }
    }

  }
  
}
