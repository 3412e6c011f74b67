/*
 * Shows a three-page swipeable introduction, built by inflating the same layout for every page and
 * giving each page its own center and bottom image, with a clickable text only on the last page.
 * Clicking that text saves guide=true to the shared preferences, starts LogoActivity and closes
 * this screen. All pages are built once in onCreate, and the pager adapter adds or removes those
 * prebuilt views as pages come into or leave view.
 */
package com.galravo.quickanswerteacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {

	private ViewPager guideViewPager;
	private MyViewPagerAdapter guideAdapter;
	private List<View> guideViews;
	private LayoutInflater mInflater;
	/**
	 * Page i reads index i of both image lists, so this count must not exceed the three drawables
	 * added to each list in onCreate.
	 */
	private int guidePageCount = 3;
	private ArrayList<Integer> center_arraylist = new ArrayList<Integer>();
	private ArrayList<Integer> bottom_arraylist = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);

		center_arraylist.add(R.drawable.guide1_center);
		center_arraylist.add(R.drawable.guide2_center);
		center_arraylist.add(R.drawable.guide3_center);
		bottom_arraylist.add(R.drawable.guide1_bottom);
		bottom_arraylist.add(R.drawable.guide2_bottom);
		bottom_arraylist.add(R.drawable.guide3_bottom);

		guideViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		guideViews = new ArrayList<View>(); // 请将要滑动的页卡都添加到这个List中
		mInflater = LayoutInflater.from(this);
		for (int i = 0; i < guidePageCount; i++) {
			final View view = mInflater.inflate(R.layout.guide_style, null);
			guideViews.add(view);
			ImageView guide_center = (ImageView) view.findViewById(R.id.guide_center);
			ImageView guide_bottom = (ImageView) view.findViewById(R.id.guide_bottom);
			TextView text = (TextView) view.findViewById(R.id.guide_text);
			// Index 2 is the last of three pages; it must follow guidePageCount if that changes.
			if (i == 2) {
				text.setVisibility(View.VISIBLE);
				text.setClickable(true);
			} else {
				text.setVisibility(View.INVISIBLE);
				text.setClickable(false);
			}

			guide_center.setImageResource(center_arraylist.get(i));
			guide_bottom.setImageResource(bottom_arraylist.get(i));
			// Every page gets this listener, but the first two texts are invisible and not
			// clickable, so only the last page responds.
			text.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// commit writes the flag synchronously, so it is stored before LogoActivity
					// starts.
					MyApplication.mSharedPreferences.edit().putBoolean("guide", true).commit();
					Intent intent = new Intent(GuideActivity.this, LogoActivity.class);
					startActivity(intent);
					GuideActivity.this.finish();
				}

			});
		}

		guideAdapter = new MyViewPagerAdapter(guideViews);
		guideViewPager.setAdapter(guideAdapter);
		guideViewPager.setCurrentItem(0);
		guideViewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * Keeps every page in memory; instantiateItem returns the page view itself as the key, and
	 * isViewFromObject matches that key by identity.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		private List<View> ListViews = new ArrayList<View>();

		public MyViewPagerAdapter(List<View> views) {
			ListViews = views;
		}

		@Override
		public int getCount() {
			return ListViews.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(ListViews.get(position), 0);
			return ListViews.get(position);
		}

		@Override
		public void destroyItem(View view, int position, Object arg2) {
			((ViewPager) view).removeView(ListViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return (view == obj);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	public class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int index) {
			// Only logs the index of the newly selected page.
			Log.i("TAG", "imageviews[" + index + "]=");

		}
	}
}
