/* Stand-in for xUtils 2's bitmap module: how one image is decoded. */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {
	private boolean showOriginal;
	private Bitmap.Config bitmapConfig;
	private BitmapSize bitmapMaxSize;

	public void setShowOriginal(boolean showOriginal) {
		this.showOriginal = showOriginal;
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
		this.bitmapMaxSize = bitmapMaxSize;
	}

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}
}
