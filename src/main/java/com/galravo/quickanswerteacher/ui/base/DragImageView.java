/*
 * Image view for an enlarged picture, driven by a small state machine in onTouchEvent. One finger
 * pans once it has moved more than 10 px. A second finger switches to pinch zoom between 1x and
 * 4x. Lifting a finger that did neither closes the popup showing the image. Both panning and
 * zooming go through moveBy, which clamps the translation using the sizes given to setScreen_W and
 * setScreen_H, so those must be set first.
 */
package com.galravo.quickanswerteacher.ui.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galravo.quickanswerteacher.AnswerDetailActivity;
import com.galravo.quickanswerteacher.DoTaskActivity;
import com.galravo.quickanswerteacher.menu.RunToAnswer;

/**
 * 放大图片：单指拖动、双指缩放，限制在 screen_W x screen_H 之内；没有拖动的单击关闭所在的弹窗
 * (flag 1：抢答界面和准确率详情，flag 2：做题界面)。
 */
public class DragImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private int screen_W, screen_H;
	private Activity mActivity;
	private int flag;
	/**
	 * lastX and lastY are the raw screen coordinates of the last pan step. startDistance and
	 * startScale are captured when the second finger lands.
	 */
	private float lastX, lastY, startDistance, startScale;
	/**
	 * moved stays true from the first pan or pinch until the next down, which suppresses the
	 * closing tap.
	 */
	private boolean moved, zooming;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	public void setmActivity(Activity activity, int flag) {
		this.mActivity = activity;
		this.flag = flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer index, so a second finger's down is seen as
		// ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			moved = false;
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			zooming = true;
			moved = true;
			startDistance = distance(event);
			startScale = getScaleX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Requiring startDistance > 0 avoids dividing by zero when both fingers land on the
			// same point.
			if (zooming && event.getPointerCount() > 1 && startDistance > 0) {
				// Scale is relative to the pinch start. Fingers that start 100 px apart and spread
				// to 200 px turn scale 1 into 2, and the result is clamped to the range 1 to 4.
				float scale = Math.max(1f, Math.min(MAX_SCALE, startScale * distance(event) / startDistance));
				setScaleX(scale);
				setScaleY(scale);
				// A zero move re-clamps the translation, because the allowed range changes with
				// the scale.
				moveBy(0, 0);
			} else if (!zooming) {
				float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
				// Until the total |dx|+|dy| exceeds 10 px the touch still counts as a tap. After
				// that, every later move pans.
				if (moved || Math.abs(dx) + Math.abs(dy) > 10) {
					moved = true;
					moveBy(dx, dy);
					lastX = event.getRawX();
					lastY = event.getRawY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				closeOwnerPopup();
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	/** 平移并限制在屏幕之内 */
	private void moveBy(float dx, float dy) {
		// The limit is half the difference between the scaled size and the screen size. A 480 px
		// view at scale 2 on a 480 px screen may shift 240 px either way.
		float limitX = Math.abs(getWidth() * getScaleX() - screen_W) / 2;
		float limitY = Math.abs(getHeight() * getScaleY() - screen_H) / 2;
		setTranslationX(Math.max(-limitX, Math.min(limitX, getTranslationX() + dx)));
		setTranslationY(Math.max(-limitY, Math.min(limitY, getTranslationY() + dy)));
	}

	private float distance(MotionEvent event) {
		// Uses only the first two pointers, in view coordinates.
		float x = event.getX(0) - event.getX(1), y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void closeOwnerPopup() {
		// Flag 1 closes the popup on whichever of the two screens currently has an instance.
		if (flag == 1) {
			if (RunToAnswer.runToAnswerInstance != null) {
				RunToAnswer.runToAnswerInstance.closeLargePopupwindow();
			}
			if (AnswerDetailActivity.instance != null) {
				AnswerDetailActivity.instance.closeLargePopupwindow();
			}
		} else if (flag == 2 && DoTaskActivity.instance != null) {
			DoTaskActivity.instance.closeLargePopupwindow();
		}
	}
}
