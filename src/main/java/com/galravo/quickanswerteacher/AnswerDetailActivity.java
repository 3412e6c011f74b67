/*
 * Shows a question image and an answer image with a score, using the score and the two image URLs
 * passed in the launching Intent, and lets a tap on either image open it full screen in a popup.
 * onCreate reads the extras before init, so init can put the score into its text view, then sets
 * up the image loader and starts both downloads. The touch listeners share mLargeMoveFlag: a press
 * that moved counts as a drag, and only a press released without moving opens or closes the
 * enlarged view. The activity adds itself to MyApplication when created, removes itself when
 * destroyed, and forwards resume and pause to JPush.
 */
package com.galravo.quickanswerteacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galravo.quickanswerteacher.ui.base.DragImageView;
import com.galravo.quickanswerteacher.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 准确率详情
 */
public class AnswerDetailActivity extends BaseActivity {

	private ImageView cancel_imageview, quesiton_imageview, answer_imageview;
	private TextView title_textview, score_textview;

	/**
	 * Starts empty, and keeps that value if reading the extras fails.
	 */
	private String score = "";
	/**
	 * Index 0 holds the question URL and index 1 the answer URL, in the order onCreate adds them.
	 */
	private List<String> bitmapUrl = new ArrayList<String>();
	private String questionUrl, answerUrl;
	/**
	 * Used for both images: original size, RGB_565, capped at the full screen size instead of the
	 * smaller default cap set on bitmapUtils.
	 */
	private BitmapDisplayConfig bigPicDisplayConfig;
	public BitmapUtils bitmapUtils;

	/**
	 * Set by a MOVE and cleared by DOWN and UP; checked on UP so that a drag is not taken as a
	 * tap.
	 */
	private boolean mLargeMoveFlag = false;
	/**
	 * The enlarged-image popup that is showing, or null when none is.
	 */
	private PopupWindow mLargePopupwindow = null;
	private ViewTreeObserver viewTreeObserver;
	private int state_height;
	
	/**
	 * Points at the most recently created instance; onCreate sets it.
	 */
	public static AnswerDetailActivity instance = null;

	@SuppressLint("ShowToast")
	BitmapLoadCallBack<ImageView> callback = new SimpleBitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
			super.onLoadStarted(container, uri, config);

		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.answer_detail);
		instance = this;

		// getExtras returns null when the Intent carries no extras; the catch then keeps score
		// empty and both URLs null, and the screen still opens.
		try {
			Intent mIntent = getIntent();
			Bundle mBundle = mIntent.getExtras();
			score = mBundle.getString("score");
			questionUrl = mBundle.getString("questionurl");
			answerUrl = mBundle.getString("answerurl");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (MyApplication.instance != null)
			MyApplication.instance.addActivity(this);
		// Must run before the display calls below, which need the image views that init looks up.
		init();
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// Default cap for images loaded without their own config: the screen size scaled down by
		// 3.
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(this).scaleDown(3));

		bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setShowOriginal(true);
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this));
		bitmapUrl.add(questionUrl);
		bitmapUrl.add(answerUrl);
		bitmapUtils.display(quesiton_imageview, bitmapUrl.get(0), bigPicDisplayConfig, callback);
		bitmapUtils.display(answer_imageview, bitmapUrl.get(1), bigPicDisplayConfig, callback);

		// Returning true claims the whole gesture, so this view also receives the MOVE and UP that
		// follow DOWN; DOWN then UP with no MOVE enlarges the bitmap currently shown.
		quesiton_imageview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					if (mLargeMoveFlag == false) {
						large(((BitmapDrawable) quesiton_imageview.getDrawable()).getBitmap());
					}
					mLargeMoveFlag = false;
					break;
				case MotionEvent.ACTION_DOWN:
					mLargeMoveFlag = false;
					break;
				case MotionEvent.ACTION_MOVE:
					mLargeMoveFlag = true;
					break;
				}
				return true;
			}

		});
		// Same tap detection as the question image, but enlarges the answer image.
		answer_imageview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					if (mLargeMoveFlag == false) {
						large(((BitmapDrawable) answer_imageview.getDrawable()).getBitmap());
					}
					mLargeMoveFlag = false;
					break;
				case MotionEvent.ACTION_DOWN:
					mLargeMoveFlag = false;
					break;
				case MotionEvent.ACTION_MOVE:
					mLargeMoveFlag = true;
					break;
				}
				return true;
			}

		});
	}

	/**
	 * 关闭放大图片窗口
	 */
	public void closeLargePopupwindow() {
		// Does nothing when no popup is open; clearing the field lets the next tap build a fresh
		// one.
		if (mLargePopupwindow != null) {
			mLargePopupwindow.dismiss();
			mLargePopupwindow = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void large(Bitmap bitmap) {
		// Builds a new popup on each call, sized by the inherited mScreenWidth and mScreenHeight,
		// with the bitmap in a DragImageView.
		View contentView = LayoutInflater.from(AnswerDetailActivity.this).inflate(R.layout.largesubject, null);
		LinearLayout subjectLarge_layout = (LinearLayout) contentView.findViewById(R.id.subjectLarge_layout);
		final DragImageView imageview = (DragImageView) contentView.findViewById(R.id.subjectLarge_imageview);
		imageview.setImageBitmap(bitmap);
		mLargePopupwindow = new PopupWindow(contentView, mScreenWidth, mScreenHeight, false);
		mLargePopupwindow.setFocusable(true);
		mLargePopupwindow.setOutsideTouchable(true);
		// Setting a background drawable lets the outside-touch setting take effect, so a touch
		// outside closes the popup.
		mLargePopupwindow.setBackgroundDrawable(new BitmapDrawable());
		mLargePopupwindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mLargePopupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mLargePopupwindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

		imageview.setmActivity(MainActivity.instance, 1);
		viewTreeObserver = imageview.getViewTreeObserver();
		// The listener stays registered, so it runs on every layout pass of the image view and
		// hands it the usable screen area each time.
		viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Measured once per activity and given to each enlarged image. frame.top of the
				// visible display frame is the status bar height, so a 1920 px screen with a 75 px
				// bar gives the image 1845 px of height.
				if (state_height == 0) {
					// 获取状况栏高度
					Rect frame = new Rect();
					MainActivity.instance.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					state_height = frame.top;
				}
				imageview.setScreen_H(mScreenHeight - state_height);
				imageview.setScreen_W(mScreenWidth);

			}
		});
		// A tap on the enlarged view without dragging closes it; a drag leaves it open.
		subjectLarge_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					if (mLargeMoveFlag == false) {
						if (mLargePopupwindow != null) {
							mLargePopupwindow.dismiss();
							mLargePopupwindow = null;
						}
					}
					mLargeMoveFlag = false;
					break;
				case MotionEvent.ACTION_DOWN:
					mLargeMoveFlag = false;
					break;
				case MotionEvent.ACTION_MOVE:
					mLargeMoveFlag = true;
					break;
				}
				return true;
			}

		});
	}

	public void init() {
		// Both text views get the asset font fonts/aa.ttf; title_textview binds
		// R.id.score_textview and score_textview binds R.id.score_textview2.
		cancel_imageview = (ImageView) findViewById(R.id.cancel_imageview);
		quesiton_imageview = (ImageView) findViewById(R.id.question_imageview);
		answer_imageview = (ImageView) findViewById(R.id.answer_imageview);
		title_textview = (TextView) findViewById(R.id.score_textview);
		score_textview = (TextView) findViewById(R.id.score_textview2);

		title_textview.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/aa.ttf"));
		score_textview.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/aa.ttf"));
		score_textview.setText(score);

		cancel_imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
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
		// Mirrors the addActivity call made in onCreate.
		if (MyApplication.instance != null)
			MyApplication.instance.moveActivity(this);
	}
}
