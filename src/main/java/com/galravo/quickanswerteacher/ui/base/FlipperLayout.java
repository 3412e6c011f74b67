/*
 * Frame layout for a side menu. open() animates the topmost child right by the width given at
 * construction, and close(view) animates the given view back to 0, each over 300 ms.
 */
package com.galravo.quickanswerteacher.ui.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单容器：第一个子 View 为菜单，最后一个为上层内容。open() 把上层内容向右滑开 mWidth 露出菜单，
 * close(view) 把它滑回。
 */
public class FlipperLayout extends FrameLayout {

	/** 菜单打开时为 true */
	public boolean mOnClick = false;
	/**
	 * The distance in pixels the content slides, fixed at construction.
	 */
	private final int mWidth;

	public FlipperLayout(Context context, int width) {
		super(context);
		mWidth = width;
	}

	/** 打开菜单 */
	public void open() {
		getChildAt(getChildCount() - 1).animate().translationX(mWidth).setDuration(300);
	}

	/** 关闭菜单，view 为上层内容 */
	public void close(View view) {
		view.animate().translationX(0).setDuration(300);
	}

	public interface OnOpenListener {
		public void open();
	}
}
