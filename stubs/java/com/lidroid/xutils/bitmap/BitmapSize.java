/* Stand-in for xUtils 2's bitmap module: a width and height in pixels. */
package com.lidroid.xutils.bitmap;

public class BitmapSize {
	private final int width;
	private final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public BitmapSize scaleDown(int sampleSize) {
		return new BitmapSize(width / sampleSize, height / sampleSize);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
