package com.galravo.quickanswerteacher.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.entity.Task;
import com.galravo.httprequest.HttpRequest;
import com.galravo.quickanswerteacher.DoTaskActivity;
import com.galravo.quickanswerteacher.LoginActivity;
import com.galravo.quickanswerteacher.MainActivity;
import com.galravo.quickanswerteacher.MyApplication;
import com.galravo.quickanswerteacher.R;
import com.galravo.quickanswerteacher.ui.base.DragImageView;
import com.galravo.quickanswerteacher.ui.base.FlipperLayout;
import com.galravo.quickanswerteacher.utils.BitmapHelp;
import com.galravo.quickanswerteacher.utils.CircularSeekBar;
import com.galravo.quickanswerteacher.utils.CustomToast;
import com.galravo.quickanswerteacher.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Answering screen of the menu. It shows one task image at a time. The teacher can skip a task
 * with the nail or claim it with quick_imageview, and more tasks are fetched when the list runs
 * out. task_list and bitmapUrl are parallel lists indexed by picturePosition, and this class only
 * ever appends to them.
 */
@SuppressLint({ "HandlerLeak", "NewApi", "SdCardPath" })
public class RunToAnswer {
	private Context mContext;
	private FlipperLayout.OnOpenListener mOnOpenListener;
	public AlertDialog alertDialog;
	public ProgressDialog mProgressDialog;

	// Holds the most recently constructed instance.
	public static RunToAnswer runToAnswerInstance;

	private View mRunToAnswer;

	private LinearLayout mLinearLayout;
	private LinearLayout menu_layout;
	private TextView rate_textview;// 分数
	private TextView answerrate_textview;// 答疑正确率
	private ImageView subject_imageview;// 题目
	private TextView nothing_textview;// 没有题目提示
	private ImageView quick_imageview;// 快速抢答
	private ImageView nail_imageview;// 图钉图片
	private TextView nail_textview;// 图钉事件监听
	private String rectaskId;
	private ImageView moveImg;
	public BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bigPicDisplayConfig;
	private ViewGroup anim_mask_layout;
	private boolean UpdateDataFlag = false;// 数据加载标志
	private int taskCount = 0;// 题目数量

	private String teacherID;// 老师id
	private List<Task> task_list = new ArrayList<Task>();// 任务集合
	private List<String> bitmapUrl = new ArrayList<String>();// 图片地址集合
	private int picturePosition = 0;// 图片当前位置
	private int screenwidth;
	private int screenheight;

	public boolean TakeFlag = false;
	private float Teventx;
	private float Teventy;
	private boolean TMoveFlag = false;
	private boolean TMoveFlagLeft = true;

	private String nothingStr = "";
	private int useTime;// 答题用时
	private PopupWindow mTimePopupwindow = null;
	private boolean TouchFlag = true;// 触摸标志
	private PopupWindow mSlowPopupwindow = null;
	private PopupWindow mLargePopupwindow = null;
	private float eventx;// 按下的x坐标
	private float eventy;// 按下的y坐标
	private boolean mLargeMoveFlag = false;
	private ViewTreeObserver viewTreeObserver;
	private int state_height;// 系统状态栏高度

	public RunToAnswer(Context context, Activity mactivity, MyApplication app,
			String teacherId, int width, int height) {
		mContext = context;
		teacherID = teacherId;
		screenwidth = width;
		screenheight = height;
		runToAnswerInstance = this;
		
		mRunToAnswer = LayoutInflater.from(mContext).inflate(
				R.layout.runtoanswer, null);

		bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);// 默认背景图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);// 加载失败图片
		// RGB_565 stores 2 bytes per pixel and has no alpha.
		bitmapUtils
				.configDefaultBitmapConfig(android.graphics.Bitmap.Config.RGB_565);// 设置图片压缩类型
		// 设置全局默认配置（可选）
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(mContext).scaleDown(3));
		// 设置加载大图的配置（可选）
		bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setShowOriginal(true);
		bigPicDisplayConfig
				.setBitmapConfig(android.graphics.Bitmap.Config.RGB_565);// 设置图片的解码类型
		bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(mContext));

		nothingStr = "呀!题目都被答光了! \n休息一会去吧~有题我再叫你!";

		findViewById();
		setListener();
	
		// Message 0 shows the task at picturePosition and flies a nail back onto nail_imageview.
		// Message 1 ends the wait after a fetch and then triggers message 0.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// Both lists are checked because they are filled by separate addAll calls from
					// background tasks.
					if (picturePosition < task_list.size()
							&& picturePosition < bitmapUrl.size()
							&& picturePosition >= 0) {
						// 修改图片
						bitmapUtils.display(subject_imageview,
								bitmapUrl.get(picturePosition),
								bigPicDisplayConfig,callback);
						int[] start_location = new int[2];
						// The returning nail starts near the top-right corner, where setAnim sends
						// the outgoing nail.
						start_location[0] = screenwidth - 30;
						start_location[1] = 0;
						moveImg = new ImageView(mContext);
						moveImg.setImageResource(R.drawable.main_nail);
						setAnimBack(moveImg, start_location);
						// Accuracy as an integer percent. 100 is added to both the correct count
						// and the read count, and the current position counts as read. Example:
						// taskNum 20, giveUpNum 5, readNum 30 and picturePosition 0 give 11500 /
						// 131 = 87, because integer division truncates.
						int rate = (MyApplication.mTeacher.getTaskNum() + 100
								- MyApplication.mTeacher.getGiveUpNum()) * 100
								/ (MyApplication.mTeacher.getReadNum() + 100 + (picturePosition + 1));
						answerrate_textview.setText(rate + "%");
					}
					// Fetch failures can step the index below zero, so it is clamped back to 0
					// here.
					if (picturePosition < 0)
						picturePosition = 0;
					break;
				case 1:
					// This flag is cleared before each fetch. GetDataTastAsy only displays its
					// batch once this delayed message has arrived, so whichever of the two
					// finishes last shows the image.
					UpdateDataFlag = true;// 数据加载标志
					if (taskCount <= task_list.size()) {// 加载状态
						taskCount = task_list.size();
						mHandler.sendEmptyMessage(0);
					}
					break;
				}

			}
		};

		// The guide overlay is shown only on the first run. The flag is stored at once, so the
		// overlay will not reappear even if it is never touched.
		boolean isGuide2 = MyApplication.mSharedPreferences.getBoolean(
				"isGuide2", false);
		if (isGuide2) {
			initdata();
		} else {
			final LinearLayout tishi_layout = (LinearLayout) mRunToAnswer
					.findViewById(R.id.tishi_layout);
			tishi_layout.setVisibility(View.VISIBLE);
	
			ImageView tishi_content = (ImageView) mRunToAnswer
					.findViewById(R.id.tishi_content);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			Drawable d = context.getResources().getDrawable(
					R.drawable.main_tishi_content);
			// Example: screenwidth 1080 and a 300 px wide drawable give 1080 - 400 - 18 = 662.
			int left = screenwidth - d.getIntrinsicWidth()*4/3 - screenwidth*7 / 400;
			lp.setMargins(left, 0, 0, 0);// 4个参数按顺序分别是左上右下
			tishi_content.setLayoutParams(lp);

			tishi_layout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					tishi_layout.setVisibility(View.GONE);
					// On the first run, data loading waits until the overlay is touched.
					initdata();
					return false;
				}
			});
			MyApplication.mSharedPreferences.edit()
					.putBoolean("isGuide2", true).commit();
		}

	
	}

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		menu_layout = (LinearLayout) mRunToAnswer
				.findViewById(R.id.menu_layout);
		mLinearLayout = (LinearLayout) mRunToAnswer
				.findViewById(R.id.runtoanswer_LinearLayout);
		rate_textview = (TextView) mRunToAnswer
				.findViewById(R.id.rate_textview);
		answerrate_textview = (TextView) mRunToAnswer
				.findViewById(R.id.answerrate_textview);
		subject_imageview = (ImageView) mRunToAnswer
				.findViewById(R.id.subject_imageview);
		nothing_textview = (TextView) mRunToAnswer
				.findViewById(R.id.nothing_textview);
		quick_imageview = (ImageView) mRunToAnswer
				.findViewById(R.id.quick_imageview);

		nail_imageview = (ImageView) mRunToAnswer
				.findViewById(R.id.nail_imageview);
		nail_textview = (TextView) mRunToAnswer
				.findViewById(R.id.nail_textview);

		subject_imageview.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置监听器
	 * 
	 */
	private void setListener() {

		menu_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();

				}

			}
		});

		mLinearLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the left half of the screen is handled. Touches in the right half are not
				// consumed by this listener.
				if (event.getX() >= screenwidth / 2) {
					return false;
				} else {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						TMoveFlag = false;
						Teventx = event.getX();
						Teventy = event.getY();
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// A move of more than 10 px from the down point counts as a swipe, and the
						// sign of the horizontal change sets its direction. Example: down at x=100
						// and a move to x=80 is a left swipe.
						if (Math.sqrt((Teventx - event.getX())
								* (Teventx - event.getX())
								+ (Teventy - event.getY())
								* (Teventy - event.getY())) > 10) {
							TMoveFlag = true;
							if (Teventx - event.getX() > 0) {
								TMoveFlagLeft = true;
							} else {
								TMoveFlagLeft = false;
							}
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// A swipe sets mOnClick from its direction before calling open(). A plain
						// tap always sets it true.
						if (TMoveFlag) {
							if (mOnOpenListener != null) {
								if (TMoveFlagLeft) {
									MainActivity.instance.mRoot.mOnClick = true;
								} else {
									MainActivity.instance.mRoot.mOnClick = false;
								}
								mOnOpenListener.open();
							}
						} else {
							MainActivity.instance.mRoot.mOnClick = true;
							mOnOpenListener.open();
						}
					}
					return true;
				}
			}
		});

		quick_imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				choosetime();// 选择时间

			}
		});

		nail_textview.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// TouchFlag is false while a nail animation runs. The end callbacks of setAnim or
				// setAnimBack set it true again, so repeated taps cannot advance twice during one
				// flight.
				if (TouchFlag) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						eventx = event.getX();
						eventy = event.getY();

					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// The 500 ms delay matches the nail animation duration. Stepping past the
						// last task fetches another batch instead of showing an image.
						picturePosition++;
						if (picturePosition < task_list.size()) {
							int[] start_location = new int[2];
							nail_imageview.getLocationInWindow(start_location);
							moveImg = new ImageView(mContext);
							moveImg.setImageResource(R.drawable.main_nail);
							TouchFlag = false;
							setAnim(moveImg, start_location);
							mHandler.sendEmptyMessageDelayed(0, 500);
						} else {
							// Cleared before the fetch, so its result waits for message 1, which
							// is sent after the 500 ms animation.
							UpdateDataFlag = false;// 数据加载标志为未加载
							int[] start_location = new int[2];
							nail_imageview.getLocationInWindow(start_location);
							moveImg = new ImageView(mContext);
							moveImg.setImageResource(R.drawable.main_nail);
							nail_imageview.setVisibility(View.INVISIBLE);
							TouchFlag = false;
							setAnim(moveImg, start_location);
							mHandler.sendEmptyMessageDelayed(1, 500);
							new GetDataTastAsy().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
						}
					
					}
				}
				return true;
			}
		});

		subject_imageview.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mLargeMoveFlag = false;
					break;
				case MotionEvent.ACTION_MOVE:
					mLargeMoveFlag = true;
					break;
				case MotionEvent.ACTION_UP:

					// Only a tap with no ACTION_MOVE after the down opens the enlarged view.
					if (!mLargeMoveFlag) {
						// 打开放大显示
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.largesubject, null);
						LinearLayout layout = (LinearLayout) view
								.findViewById(R.id.subjectLarge_layout);
						final DragImageView imageview = (DragImageView) view
								.findViewById(R.id.subjectLarge_imageview);

						// The cast requires subject_imageview to hold a BitmapDrawable. Any other
						// drawable throws ClassCastException.
						imageview
								.setImageBitmap(((BitmapDrawable) subject_imageview
										.getDrawable()).getBitmap());
						mLargePopupwindow = new PopupWindow(view, screenwidth,
								screenheight, false);
						mLargePopupwindow.setFocusable(true);
						mLargePopupwindow.setOutsideTouchable(true);
						mLargePopupwindow.setBackgroundDrawable(new BitmapDrawable());
						mLargePopupwindow
								.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
						mLargePopupwindow
								.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
						mLargePopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
						imageview.setmActivity(MainActivity.instance, 1);

						viewTreeObserver = imageview.getViewTreeObserver();
						viewTreeObserver
								.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

									@Override
									public void onGlobalLayout() {
										// state_height is a field, so the status-bar height is
										// measured on the first layout and reused for later
										// enlargements, each of which gets the screen size.
										if (state_height == 0) {
											// 获取状况栏高度
											Rect frame = new Rect();
											MainActivity.instance.getWindow()
													.getDecorView()
													.getWindowVisibleDisplayFrame(frame);
											state_height = frame.top;
										}
										imageview.setScreen_H(screenheight
												- state_height);
										imageview.setScreen_W(screenwidth);
									}
								});


						layout.setOnTouchListener(new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()
										& MotionEvent.ACTION_MASK) {
								case MotionEvent.ACTION_DOWN:
									mLargeMoveFlag = false;
									break;
								case MotionEvent.ACTION_MOVE:
									mLargeMoveFlag = true;
									break;
								case MotionEvent.ACTION_UP:
									// A tap on the enlarged view closes it, and a drag does not.
									if (!mLargeMoveFlag) {
										// 关闭放大显示
										if (mLargePopupwindow != null) {
											mLargePopupwindow.dismiss();
											mLargePopupwindow = null;
										}
									}
									mLargeMoveFlag = false;
									break;
								default:
									break;
								}
								return true;
							}
						});
					}
					mLargeMoveFlag = false;
					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	public void closeLargePopupwindow() {
		if (mLargePopupwindow != null) {
			mLargePopupwindow.dismiss();
			mLargePopupwindow = null;
		}
	}
	// Called with the chosen answer time. It starts the claim request for the task at
	// picturePosition.
	public void dotask(int time) {
		useTime = time;
		new DoTastAsy().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[0]);

	}

	/**
	 * 选择答题的时间
	 */
	private void choosetime() {
		// Full-screen time picker with a seek bar from 0 to 100. Its back button only closes it.
		View view = LayoutInflater.from(mContext).inflate(R.layout.choosetime,
				null);
		ImageView back = (ImageView) view.findViewById(R.id.back_imageview);
		CircularSeekBar circularSeekbar = (CircularSeekBar) view
				.findViewById(R.id.content_seekbar);
		circularSeekbar.setMaxProgress(100);
		circularSeekbar.setProgress(0);
		circularSeekbar.invalidate();

		mTimePopupwindow = new PopupWindow(view, screenwidth, screenheight,
				false);
		mTimePopupwindow.setAnimationStyle(R.style.AnimBottom);
		mTimePopupwindow.setFocusable(true);
		mTimePopupwindow
				.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mTimePopupwindow
				.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mTimePopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTimePopupwindow != null) {
					mTimePopupwindow.dismiss();
					mTimePopupwindow = null;
				}
			}
		});

	}

	public void MoveToNext() {
		picturePosition++;
		if (picturePosition < task_list.size()
				&& picturePosition < bitmapUrl.size() && picturePosition >= 0) {
			// 修改图片
			bitmapUtils.display(subject_imageview,
					bitmapUrl.get(picturePosition), bigPicDisplayConfig,callback);
		} else {
			// Past the last task, as after the nail: the delayed message 1, sent after 2000 ms,
			// shows the first fetched task, and an empty fetch steps back.
			UpdateDataFlag = false;// 数据加载标志为未加载
			mHandler.sendEmptyMessageDelayed(1, 2000);
			new GetDataTastAsy().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
	}

	/**
	 * 更新分数
	 * 
	 * @param score
	 */
	public void updatescore(String score) {
		rate_textview.setText(score);
	}

	/**
	 * 更新正确率
	 */
	public void updaterate() {
		// Same formula as message 0 but without the current position. Example: taskNum 20,
		// giveUpNum 5, readNum 30 give 11500 / 130 = 88. With all counts at zero the result is
		// 100.
		int rate = (MyApplication.mTeacher.getTaskNum() + 100 - MyApplication.mTeacher
				.getGiveUpNum()) * 100 / (MyApplication.mTeacher.getReadNum() + 100);
		answerrate_textview.setText(rate + "%");
	}

	/**
	 * 初始化分数和正确率
	 */
	private void initdata() {
		rate_textview.setText(MyApplication.mTeacher.getScore() + "");
		// Counts one extra read. With all counts at zero this gives 10000 / 101 = 99.
		int rate = (MyApplication.mTeacher.getTaskNum() + 100 - MyApplication.mTeacher
				.getGiveUpNum()) * 100 / (MyApplication.mTeacher.getReadNum() + 100 + 1);
		answerrate_textview.setText(rate + "%");
		String message = Utils.checknetwork(mContext);
		if ("OK".equals(message)) {
			// Skipped while TakeFlag is set, so no initial task list is fetched then.
			if (!TakeFlag) {
				new InitDataTastAsy().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(message);
			builder.create().show();
		}
	}

	public View getView() {
		return mRunToAnswer;
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener l) {
		mOnOpenListener = l;
	}

	/**
	 * 获取bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	private Bitmap getBitmapFromDrawable(Drawable drawable) {

		// Throws ClassCastException unless the drawable is a BitmapDrawable.
		return ((BitmapDrawable) drawable).getBitmap();
	}

	/**
	 * 图钉移动动画
	 * @param v
	 * @param start_location
	 */
	private void setAnim(final View v, int[] start_location) {

		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location);

		int[] end_location = new int[2];
		end_location[0] = screenwidth;
		end_location[1] = 0;
		// These are offsets from the start point, because addViewToAnimLayout has already placed
		// the view at start_location. Example: a start of (900, 200) on a 1080 px wide screen
		// moves by (180, -200).
		int endX = end_location[0] - start_location[0];// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());

		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);

		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// false keeps each child's own interpolator. X moves linearly and Y accelerates, so the
		// nail travels along a curve.
		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(500);// 动画的执行时间
		view.startAnimation(set);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
				nail_imageview.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				removeAnimLayout((View) v.getParent());
				// If quick_imageview is visible, the setAnimBack started by message 0 restores
				// touches. Otherwise no task is showing, so touches are re-enabled here and the
				// empty hint is shown.
				if (quick_imageview.getVisibility() == View.VISIBLE) {

				} else {
					TouchFlag = true;
					nail_imageview.setVisibility(View.VISIBLE);
					nothing_textview.setVisibility(View.VISIBLE);
					CustomToast.showToast(mContext, "再休息会吧,还是没有题", 1500);
				}
			}
		});

	}


	private void setAnimBack(final View v, int[] start_location) {

		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location);

		int[] end_location = new int[2];
		nail_imageview.getLocationInWindow(end_location);// 获取图钉图片的位置信息，此处就是目标位置的信息
		int endX = end_location[0] - start_location[0];// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());

		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);

		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(500);// 动画的执行时间
		view.startAnimation(set);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				removeAnimLayout((View) v.getParent());
				// Touches stay blocked while the empty hint is visible.
				if (nothing_textview.getVisibility() == View.VISIBLE) {

				} else {
					nail_imageview.setVisibility(View.VISIBLE);
					TouchFlag = true;
				}
			}
		});

	}
	
	/**
	 * 创建动画层
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private ViewGroup createAnimLayout() {
		// Each call adds a new full-window transparent layer on top of the decor view, so the
		// flying nail can cross the whole window. The flight's end takes it off again.
		ViewGroup rootView = (ViewGroup) MainActivity.instance.getWindow()
				.getDecorView();
		LinearLayout animLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 移除动画层
	 * 
	 * Posted, so the layer leaves the decor view after the drawing pass that ended the flight.
	 */
	private void removeAnimLayout(final View layer) {
		layer.post(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) layer.getParent()).removeView(layer);
			}
		});
	}

	/**
	 * 更新taskid
	 * 
	 * @param taskId
	 */
	public void updatetask(String taskId) {
		rectaskId = taskId;
		new GetTastObjectAsy().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[0]);
	}

	// Appending keeps earlier indices and picturePosition valid. task_list and bitmapUrl grow by
	// the same count, together, so fetches that append at the same time keep them in step.
	private void appendTasks(List<Task> t) {
		synchronized (task_list) {
			task_list.addAll(task_list.size(), t);
			List<String> ImgStrs = new ArrayList<String>();
			for (int i = 0; i < t.size(); i++) {
				String url = t.get(i).getImageUrl();
				ImgStrs.add(url);
			}
			bitmapUrl.addAll(ImgStrs);
		}
	}

	/**
	 * 获取任务实体的异步任务
	 */
	private class GetTastObjectAsy extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Fetches the single task rectaskId and appends it to both lists. On failure nothing
			// on screen changes.
			Task task = HttpRequest.getTask(rectaskId);
			String ret = "error";
			if (task != null) {
				appendTasks(Collections.singletonList(task));
				ret = "ok";
			} else {
				ret = "error";
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String res) {
			if (res.equals("ok")) {
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				TouchFlag = true;
				nothing_textview.setVisibility(View.INVISIBLE);
				subject_imageview.setVisibility(View.VISIBLE);
				quick_imageview.setVisibility(View.VISIBLE);
				nail_imageview.setVisibility(View.VISIBLE);
				quick_imageview.setClickable(true);
				nail_imageview.setClickable(true);
				// Syncs taskCount with the new size before message 0 shows the task at
				// picturePosition.
				taskCount = task_list.size();
				mHandler.sendEmptyMessage(0);// 修改图片
			}

		}
	}

	@SuppressLint("ShowToast")
	BitmapLoadCallBack<ImageView> callback = new SimpleBitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadStarted(ImageView container, String uri,
				BitmapDisplayConfig config) {
			super.onLoadStarted(container, uri, config);
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
		}
	};

	/**
	 * 刷新界面
	 */
	private Handler mHandler;

	/**
	 * 一趟获取task的请求
	 */
	private class GetDataTastAsy extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String ret = "error";
			// Rejects both a null and an empty teacherID. InitDataTastAsy checks only for null.
			if (teacherID != null && !"".contentEquals(teacherID)) {
				List<Task> t = HttpRequest.getTaskList(teacherID);

				if (t != null) {
					if (t.size() > 0) {
						appendTasks(t);
						ret = "ok";
					} else {
						ret = "error";
					}
				} else {
					// "null" means the request returned nothing, while "error" means an empty
					// batch.
					ret = "null";
				}

			} else {
				ret = "unknown";// 老师id为空
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String res) {
			if (res.equals("ok")) {
				subject_imageview.setVisibility(View.VISIBLE);
				quick_imageview.setVisibility(View.VISIBLE);
				quick_imageview.setClickable(true);
				nail_imageview.setClickable(true);
				nothing_textview.setVisibility(View.INVISIBLE);
				if (UpdateDataFlag) {// 加载数据
					taskCount = task_list.size();
					bitmapUtils.display(subject_imageview,
							bitmapUrl.get(picturePosition), bigPicDisplayConfig,callback);
					mHandler.sendEmptyMessage(0);// 修改图片
				}
			} else if (res.equals("error")) {
				subject_imageview.setVisibility(View.INVISIBLE);
				quick_imageview.setVisibility(View.INVISIBLE);
				quick_imageview.setClickable(false);
				// Undoes the step past the end taken by the nail, dismiss or MoveToNext path
				// before this fetch. Message 0 clamps a negative result to 0.
				picturePosition--;
				nothing_textview.setVisibility(View.VISIBLE);
				nothing_textview.setText(nothingStr);
			} else if (res.equals("null")) {
				subject_imageview.setVisibility(View.INVISIBLE);
				quick_imageview.setVisibility(View.INVISIBLE);
				nail_imageview.setVisibility(View.INVISIBLE);
				TouchFlag = false;
				quick_imageview.setClickable(false);
				picturePosition--;
				nothing_textview.setVisibility(View.VISIBLE);
				nothing_textview
						.setText("服务器端异常，请联系技术人员");
			} else if (res.equals("unknown")) {
				subject_imageview.setVisibility(View.INVISIBLE);
				quick_imageview.setVisibility(View.INVISIBLE);
				nail_imageview.setVisibility(View.INVISIBLE);
				TouchFlag = false;
				quick_imageview.setClickable(false);
				picturePosition--;
				nothing_textview.setVisibility(View.VISIBLE);
				nothing_textview.setText("老师id为空");
			}

		}
	}

	// Claims the task at picturePosition for useTime. The position is taken when the claim starts,
	// so the nail or a fetch that moves picturePosition meanwhile does not change the task.
	private class DoTastAsy extends AsyncTask<String, Integer, String> {
		private final int position = picturePosition;

		@Override
		protected void onPreExecute() {// 请求之前会执行
			// The mProgressDialog field is shared with InitDataTastAsy. A new dialog is created
			// only if none exists, and whichever task finishes first dismisses it.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage("正在确认中...");
				mProgressDialog.setCancelable(false);
				if (mContext != null) {
					mProgressDialog.show();
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String ret = "error";
				// readNum sent to the server is the one-based position, so position 0 is
				// sent as "1".
				Map<String, Integer> map = HttpRequest.checkQuestion(""
						+ useTime, "" + (position + 1),
						task_list.get(position).getId(), teacherID);
				// Counters are updated only for keys present in the reply. A null or empty reply
				// counts as a lost claim and opens the lost-chance popup.
				if (map != null && map.size() != 0) {
					if (map.get("READNUM") != null)
						MyApplication.mTeacher.setReadNum(map.get("READNUM"));
					if (map.get("TASKNUM") != null)
						MyApplication.mTeacher.setTaskNum(map.get("TASKNUM"));
					if (map.get("GIVEUPNUM") != null)
						MyApplication.mTeacher.setGiveUpNum(map.get("GIVEUPNUM"));
					ret = "ok";
				} else {
					ret = "error";
				}
			return ret;
		}

		@Override
		protected void onPostExecute(String res) {
			if (mTimePopupwindow != null) {
				mTimePopupwindow.dismiss();
				mTimePopupwindow = null;
			}
			if (mProgressDialog != null && mContext != null) {
				// 正常停止实现旋转效果
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			if (res.equals("ok")) {
				// 确定答题请求
				Intent intent = new Intent();
				intent.setClass(mContext, DoTaskActivity.class);
				// subject_imageview must hold a BitmapDrawable here. The bitmap's size is passed
				// on as width and height.
				Bitmap bit = getBitmapFromDrawable(subject_imageview
						.getDrawable());
				// 将文件保存至存储卡
				FileOutputStream fos = null;
				try {
					File file = new File("/mnt/sdcard/test");
					fos = new FileOutputStream(file);
					if (null != fos) {
						bit.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						fos.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// These keys are reset and useTime is stored before DoTaskActivity starts.
				MyApplication.mSharedPreferences.edit()
						.putInt("useTime", useTime).commit();
				MyApplication.mSharedPreferences.edit().putString("screen", "")
						.commit();
				MyApplication.mSharedPreferences.edit()
						.putString("DelayTime", "").commit();
				MyApplication.mSharedPreferences.edit()
						.putBoolean("FiveDelayFlag", false).commit();
				MyApplication.mSharedPreferences.edit()
						.putBoolean("screenoff", false).commit();

				Bundle b = new Bundle();
				b.putString("taskID", task_list.get(position).getId());
				b.putInt("readNum", (position + 1));
				b.putString("teacherID", teacherID);
				b.putInt("width", bit.getWidth());
				b.putInt("height", bit.getHeight());
				b.putInt("useTime", useTime);
				intent.putExtras(b);
				MainActivity.instance.startActivityForResult(intent, 4);
			} else if (res.equals("error")) {
				// 抢答失败
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.losechance, null);
				// Half-screen lost-chance popup. Dismissing it moves on to the next task.
				mSlowPopupwindow = new PopupWindow(view, screenwidth / 2,
						LayoutParams.WRAP_CONTENT, false);
				mSlowPopupwindow.setFocusable(true);
				mSlowPopupwindow.setOutsideTouchable(true);
				mSlowPopupwindow.setBackgroundDrawable(new BitmapDrawable());
				mSlowPopupwindow
						.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				mSlowPopupwindow
						.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				mSlowPopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
				mSlowPopupwindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						// Advances only while a task is on screen, using the same steps as a nail
						// tap.
						if (quick_imageview.getVisibility() == View.VISIBLE) {
							picturePosition++;
							if (picturePosition < task_list.size()) {
								int[] start_location = new int[2];
								nail_imageview.getLocationInWindow(start_location);
								moveImg = new ImageView(mContext);
								moveImg.setImageResource(R.drawable.main_nail);
								TouchFlag = false;
								setAnim(moveImg, start_location);
								mHandler.sendEmptyMessageDelayed(0, 500);
							} else {
								UpdateDataFlag = false;// 数据加载标志为未加载
								int[] start_location = new int[2];
								nail_imageview.getLocationInWindow(start_location);
								moveImg = new ImageView(mContext);
								moveImg.setImageResource(R.drawable.main_nail);
								nail_imageview.setVisibility(View.INVISIBLE);
								TouchFlag = false;
								setAnim(moveImg, start_location);
								mHandler.sendEmptyMessageDelayed(1, 500);
								new GetDataTastAsy()
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR,
												new String[0]);
							}
						}
					}
				});

			}
		}
	}

	/**
	 * 获取可获取的题目list异步请求
	 * 
	 */
	private class InitDataTastAsy extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {// 请求之前会执行
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage("正在努力加载中...");
				mProgressDialog.setCancelable(false);
				if (mContext != null) {
					mProgressDialog.show();
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String ret;
			// Only a null teacherID leads to the login screen. An empty one is still sent with the
			// request.
			if (teacherID == null) {
				ret = "unknown";// 老师id为空
			} else {

				List<Task> t = HttpRequest.getTaskList(teacherID);
				if (t != null) {
					if (t.size() > 0) {
						appendTasks(t);
						// 重置题目统计
						taskCount = task_list.size();
						ret = "ok";
					} else {
						ret = "error";
					}
				} else {
					ret = "null";
				}
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String res) {
			if (mProgressDialog != null && mContext != null) {
				// 正常停止实现旋转效果
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			if (res.equals("ok")) {
				TouchFlag = true;
				// 更新界面
				subject_imageview.setVisibility(View.VISIBLE);
				quick_imageview.setVisibility(View.VISIBLE);
				nail_imageview.setVisibility(View.VISIBLE);
				quick_imageview.setClickable(true);
				nail_imageview.setClickable(true);
				nothing_textview.setVisibility(View.INVISIBLE);
				// Shows the task at picturePosition, which starts at 0.
				bitmapUtils.display(subject_imageview,
						bitmapUrl.get(picturePosition), bigPicDisplayConfig,callback);
			} else if (res.equals("error")) {
				subject_imageview.setVisibility(View.INVISIBLE);
				quick_imageview.setVisibility(View.INVISIBLE);
				quick_imageview.setClickable(false);
				nothing_textview.setVisibility(View.VISIBLE);
				nothing_textview.setText(nothingStr);

			} else if (res.equals("null")) {
				subject_imageview.setVisibility(View.INVISIBLE);
				quick_imageview.setVisibility(View.INVISIBLE);
				nail_imageview.setVisibility(View.INVISIBLE);
				TouchFlag = false;
				quick_imageview.setClickable(false);
				nothing_textview.setVisibility(View.VISIBLE);
				nothing_textview
						.setText("服务器端异常，请联系技术人员");

			} else if (res.equals("unknown")) {
				// Returns to login when MainActivity.instance exists, and otherwise shows the hint
				// in place.
				if (MainActivity.instance != null) {
					Intent mIntent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(mIntent);
					MainActivity.instance.finish();
				} else {
					nothing_textview.setText("老师ID为空,请重新登陆");
				}
			}
		}
	}

	// Sets the margins of view from location and returns the same view.
	private View addViewToAnimLayout(final ViewGroup parent, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Inside a full-window layer, these margins place the view at the window coordinates
		// returned by getLocationInWindow.
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}
}
