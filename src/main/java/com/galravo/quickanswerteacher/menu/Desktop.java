/*
 * Builds the side-menu view from R.layout.desktop, shows the teacher's name and head image, and
 * wires up the menu entries. The constructor inflates the layout, looks up the views, attaches
 * listeners and then loads data, in that order. The head image is loaded on a worker thread and
 * handed back through a Handler to setheadicon. Tapping the head opens a dialog that starts the
 * camera or the gallery, with results going to MainActivity. Logging out clears the stored cookie
 * and returns to LoginActivity. Click handlers act only while MainActivity.instance.mRoot.mOnClick
 * is true.
 */
package com.galravo.quickanswerteacher.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.httprequest.HttpRequest;
import com.galravo.quickanswerteacher.LoginActivity;
import com.galravo.quickanswerteacher.MainActivity;
import com.galravo.quickanswerteacher.MyApplication;
import com.galravo.quickanswerteacher.R;
import com.galravo.quickanswerteacher.ScoreActivity;
import com.galravo.quickanswerteacher.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Silences lint warnings for the hard-coded sdcard path and for the anonymous Handler subclass
 * created in initdata.
 */
@SuppressLint({"SdCardPath", "HandlerLeak"})
public class Desktop {
	private Context mContext;
	private View mDesktop;
	private RelativeLayout score_layout, exit_layout, setting_layout;
	private ImageView teacherhead_imageview;
	private TextView teachername_textview;
	private Dialog mTakePhotoDialog = null;
	// Pixel amount that findViewById applies as the right padding of the menu's root LinearLayout.
	private int piancha;
	// Assigned in initdata before the loader thread starts, and receives what 0 with a Bitmap
	// (possibly null) as obj.
	private Handler mhandler;
	// Local head image file: it is decoded when the head URL is not http or https, and deleted on
	// logout.
	private String filePath = "/mnt/sdcard/temp";

	// Camera output target, passed as EXTRA_OUTPUT when taking a new head photo.
	File tempFile = new File(Environment.getExternalStorageDirectory(), "temp");

	// findViewById must run before setListener and initdata, because both use the view fields it
	// assigns.
	public Desktop(Context context, Activity activity,
			MyApplication myApplication, int piancha, int windownWidth,
			int windownHeight) {
		this.mContext = context;
		mDesktop = LayoutInflater.from(mContext).inflate(R.layout.desktop, null);
		this.piancha = piancha;
		findViewById();
		setListener();
		initdata();
	}

	private void findViewById() {
		LinearLayout linearLayout = (LinearLayout) this.mDesktop
				.findViewById(R.id.desktop_linearlayout);
		linearLayout.setPadding(0, 0, piancha, 0);
		this.teacherhead_imageview = (ImageView) this.mDesktop
				.findViewById(R.id.teacherhead_imageview);
		this.teachername_textview = (TextView) this.mDesktop
				.findViewById(R.id.teachername_textview);
		this.score_layout = (RelativeLayout) this.mDesktop
				.findViewById(R.id.score_layout);
		this.exit_layout = (RelativeLayout) this.mDesktop
				.findViewById(R.id.exit_layout);
		this.setting_layout = (RelativeLayout) this.mDesktop
				.findViewById(R.id.setting_layout);
	}

	/*
	 * 设置监听
	 */
	private void setListener() {
		this.teacherhead_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click is ignored unless the root view's mOnClick flag is set; the other menu
				// handlers use the same guard.
				if (MainActivity.instance.mRoot.mOnClick) {
					showDialog("image");
				}

			}
		});
		this.score_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity.instance.mRoot.mOnClick) {
					Intent intent = new Intent(mContext, ScoreActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		this.exit_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity.instance.mRoot.mOnClick) {
					if (mTakePhotoDialog != null) {
						mTakePhotoDialog.dismiss();
						mTakePhotoDialog = null;
					}
					// Removes the local head image, which initdata would otherwise decode for a
					// non-http head URL after the next login.
					File f = new File(filePath);
					if (f.exists()) {
						f.delete();
					}
					// The cookie is cleared before LoginActivity opens, and MainActivity is
					// finished so that Back cannot return to it.
					HttpRequest.savePreference("cookie", "");
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
					MainActivity.instance.finish();
				}
			}
		});
		setting_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	/** 初始化数据 */
	private void initdata() {
		this.teachername_textview.setText(MyApplication.mTeacher.getName());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap b = null;
				if (MyApplication.mTeacher.getHeadUrl() != null
						&& !MyApplication.mTeacher.getHeadUrl().contentEquals(
								"")) {
					// 从网络上获取图片
					if(MyApplication.mTeacher.getHeadUrl().contains("http://")
							|| MyApplication.mTeacher.getHeadUrl().contains("https://")){
						try {
							URL u = new URL(MyApplication.mTeacher.getHeadUrl());
							HttpURLConnection connection = (HttpURLConnection) u.openConnection();
							connection.connect();
							InputStream is = connection.getInputStream();
							// decodeStream returns null for data it cannot decode. Any exception
							// is printed and also leaves b null.
							b = BitmapFactory.decodeStream(is);
							is.close();
							connection.disconnect();
						} catch (Exception e) {
							e.printStackTrace();
						} 
					//从本地获取头像
					}else{
						File f = new File(filePath);
						if(f.exists()){
							b =BitmapFactory.decodeFile(filePath);
						}
					}
					if(b != null){
						// Utils.comp and then Utils.toRoundBitmap run only when decoding
						// succeeded, so neither of them receives null.
						b = Utils.toRoundBitmap(Utils.comp(b));
					}
				}
				// The message is sent even when b is null, so setheadicon runs once on every load.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = b;
				mhandler.sendMessage(msg);
			}
		});
		// The handler is created before thread.start, so the worker never sees a null mhandler. It
		// is bound to the looper of the constructing thread, and setheadicon runs there.
		mhandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					Bitmap b = (Bitmap) msg.obj;
					setheadicon(b);
					break;
				}
			}
		};
		thread.start();
	}

	/**
	 * 显示对话框
	 */
	public void showDialog(String flag) {
		// Only "image" and "exit" build a dialog; any other flag does nothing.
		if ("image".equals(flag)) {
			// Both dialogs share mTakePhotoDialog, and each button dismisses the dialog and sets
			// the field to null before acting.
			this.mTakePhotoDialog = new Dialog(this.mContext, R.style.dialog);
			final View myview = LayoutInflater.from(this.mContext).inflate(
					R.layout.paizhao_dialog, null);
			TextView takephoto = (TextView) myview
					.findViewById(R.id.paizhaodialog_takephotoTxt);
			TextView bendituku = (TextView) myview
					.findViewById(R.id.paizhaodialog_benditukuTxt);
			takephoto.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mTakePhotoDialog != null) {
						mTakePhotoDialog.dismiss();
						mTakePhotoDialog = null;
					}

					Intent intent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					// 指定调用相机拍照后照片的储存路径
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					// Request code 2 marks a camera result for MainActivity's result handling; the
					// photo is written to tempFile.
					MainActivity.instance.startActivityForResult(intent, 2);

				}
			});
			bendituku.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mTakePhotoDialog != null) {
						mTakePhotoDialog.dismiss();
						mTakePhotoDialog = null;
					}

					Intent openAlbumIntent = new Intent(
							Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					// Request code 1 marks a gallery pick, as distinct from the camera's code 2.
					MainActivity.instance.startActivityForResult(
							openAlbumIntent, 1);

				}
			});
			this.mTakePhotoDialog.setContentView(myview);
			this.mTakePhotoDialog.show();
		} else if ("exit".equals(flag)) {
			// 退出程序
			this.mTakePhotoDialog = new Dialog(this.mContext, R.style.dialog);
			final View myview = LayoutInflater.from(this.mContext).inflate(
					R.layout.exit_dialog, null);
			TextView cancel = (TextView) myview
					.findViewById(R.id.cancel_textview);
			TextView sure = (TextView) myview.findViewById(R.id.sure_textview);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mTakePhotoDialog != null) {
						mTakePhotoDialog.dismiss();
						mTakePhotoDialog = null;
					}

				}
			});
			// Logs out like exit_layout, clearing the cookie and opening LoginActivity, but leaves
			// the file at filePath in place.
			sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mTakePhotoDialog != null) {
						mTakePhotoDialog.dismiss();
						mTakePhotoDialog = null;
					}
					HttpRequest.savePreference("cookie", "");
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
					MainActivity.instance.finish();
				}
			});
			this.mTakePhotoDialog.setContentView(myview);
			this.mTakePhotoDialog.show();
		}
	}

	/** 设置头像的显示 */
	public void setheadicon(Bitmap b) {
		this.teacherhead_imageview.setImageBitmap(b);
	}

	/** 侧滑菜单回调函数 */
	public interface onChangeViewListener {
		public void onChangeView(int viewIndex);
	}

	public void setOnChangeViewListener(onChangeViewListener onChangeViewListener) {

	}

	/** 获取桌面的视图 */
	public View getView() {
		// The caller attaches this inflated root to its own layout, because inflate was given no
		// parent.
		return this.mDesktop;
	}
}
