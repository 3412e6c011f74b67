/*
 * Static helpers for checking the network, hashing with MD5, and shaping, scaling and decoding
 * bitmaps. None of them keep state.
 */
package com.galravo.quickanswerteacher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/** 工具方法 */
public class Utils {

	/** 检查网络，可用时返回 "OK"，否则返回给用户的提示 */
	public static String checknetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A null manager, a missing active network and a disconnected one all produce the
		// user-facing message. Only a connected active network yields "OK".
		if (info == null || !info.isConnected()) {
			return "亲，当前没有网络，请检查网络设置！";
		}
		return "OK";
	}

	/** 32 位小写十六进制 MD5 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			// BigInteger with signum 1 reads the digest as unsigned, and %032x left-pads with
			// zeros, so leading zero bytes still give 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// The Java platform requires both MD5 and UTF-8, so this only wraps the checked
			// exceptions.
			throw new RuntimeException(e);
		}
	}

	/** 裁剪为居中的圆形图片 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// The circle's diameter is the shorter side. A 300x200 bitmap gives a 200x200 result cut
		// from x 50 to 250.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap only where the circle was drawn, so the circle must be drawn
		// before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** 按比例缩小到 480x800 以内并压缩到 100KB 以内 */
	public static Bitmap comp(Bitmap image) {
		// The scale never exceeds 1. A 960x1000 image gets min(0.5, 0.8) = 0.5 and becomes
		// 480x500.
		float scale = Math.min(1f, Math.min(480f / image.getWidth(), 800f / image.getHeight()));
		// Math.max(1, ...) keeps a very thin image from scaling to a zero side, which
		// createScaledBitmap rejects.
		Bitmap scaled = Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)),
				Math.max(1, (int) (image.getHeight() * scale)), true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Lowers the quality by 10 while the JPEG exceeds 100 KB, and stops at quality 10 even if
		// it is still larger. The integer division lets anything under 101 KB pass.
		while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		// Decoding the compressed bytes returns a bitmap that carries the JPEG quality loss.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** 读取图片文件，按 width、height 取样缩小 */
	public static Bitmap readBitmapAutoSize(String filePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		// Doubles the sample size while halving again would still be at least width x height. For
		// example, a 2000x1600 file read for 480x400 gives 4, producing 500x400. A width or height
		// that is not positive leaves the sample size at 1.
		while (width > 0 && height > 0 && (options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static Bitmap getBitmapFromByte(byte[] temp) {
		// Null input yields null instead of an exception.
		if (temp == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(temp, 0, temp.length);
	}
}
