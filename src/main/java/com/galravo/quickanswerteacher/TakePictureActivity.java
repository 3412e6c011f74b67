/*
 * Camera screen for an answer photo. onCreate opens the camera and starts the preview. The shutter
 * takes a JPEG, which onPictureTaken keeps in mPhoto before switching the buttons to confirm and
 * retake. Retake clears the photo and restarts the preview. Confirm uploads the photo on a pool
 * thread. If the reply parses as a number, it becomes the teacher's score and is returned as the
 * "score" extra with RESULT_OK, and the screen finishes. The camera is released by closeCamera,
 * which onDestroy also calls.
 */
package com.galravo.quickanswerteacher;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galravo.httprequest.HttpRequest;

/**
 * 拍摄答案照片：预览、拍照、确认或重拍，确认后连同用时、题目和老师上传，成功后带回新积分 "score"。
 */
public class TakePictureActivity extends Activity implements Camera.PictureCallback, SurfaceHolder.Callback {

	/**
	 * Holds the last created instance. onDestroy clears it only if it still points here, so a
	 * newer screen's reference is not lost.
	 */
	public static TakePictureActivity instance;
	private Camera mCamera;
	private SurfaceHolder mHolder;
	private ImageView takepicture_imageview;
	private LinearLayout sure_layout, cancle_layout;
	private String userTime, taskID, flag;
	private int readNum;
	/**
	 * Null until a picture is taken, and null again after a retake. surfaceCreated uses this to
	 * decide whether to restart the preview.
	 */
	private byte[] mPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takepicture);
		instance = this;
		// The extras carry the answering time, the task id, the flag (under the key "Flag") and
		// the read count that uploadAnswer sends.
		Bundle mBundle = getIntent().getExtras();
		userTime = mBundle.getString("userTime");
		taskID = mBundle.getString("taskID");
		flag = mBundle.getString("Flag");
		readNum = mBundle.getInt("readNum");

		mHolder = ((SurfaceView) findViewById(R.id.surfaceview)).getHolder();
		mHolder.addCallback(this);
		takepicture_imageview = (ImageView) findViewById(R.id.takepicture_imageview);
		sure_layout = (LinearLayout) findViewById(R.id.sure_layout);
		cancle_layout = (LinearLayout) findViewById(R.id.cancle_layout);
		// The screen starts in shooting mode, with the shutter visible and confirm and retake
		// hidden.
		showConfirm(false);
		mCamera = Camera.open();
		// The surface may not exist yet at this point. If so, surfaceCreated starts the preview
		// once it does.
		startPreview();

		takepicture_imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the JPEG callback is passed, so no shutter or raw callbacks run.
				mCamera.takePicture(null, null, TakePictureActivity.this);
			}
		});
		cancle_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhoto = null;
				showConfirm(false);
				startPreview();
			}
		});
		sure_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs on the shared thread pool instead of the default serial executor.
				new UploadAnswerAsy().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}

	/** 拍照得到的 JPEG */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		mPhoto = data;
		if (mCamera != null) {
			// Stopping the preview here lets a retake's startPreview begin it again.
			mCamera.stopPreview();
		}
		showConfirm(true);
	}

	private void showConfirm(boolean taken) {
		takepicture_imageview.setVisibility(taken ? View.GONE : View.VISIBLE);
		sure_layout.setVisibility(taken ? View.VISIBLE : View.GONE);
		cancle_layout.setVisibility(taken ? View.VISIBLE : View.GONE);
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A recreated surface restarts the preview only while no photo is waiting for
		// confirmation.
		if (mCamera != null && mPhoto == null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** 释放相机 */
	public void closeCamera() {
		// Nulling mCamera makes any later call, such as the one from onDestroy, do nothing.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeCamera();
		if (instance == this) {
			instance = null;
		}
	}

	private class UploadAnswerAsy extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// The teacher id comes from the global teacher. The reply is the new score as text, or
			// "error".
			return HttpRequest.uploadAnswer(MyApplication.mTeacher.getId(), taskID, userTime, flag, readNum, mPhoto);
		}

		@Override
		protected void onPostExecute(String res) {
			try {
				// Integer.valueOf throws NumberFormatException for "error" or any other
				// non-numeric reply. That shows the failure toast and keeps the screen open for
				// another try.
				MyApplication.mTeacher.setScore(Integer.valueOf(res));
			} catch (NumberFormatException e) {
				Toast.makeText(TakePictureActivity.this, "上传答案失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// The preference copy is written synchronously before the result goes back to the
			// caller.
			MyApplication.mSharedPreferences.edit().putInt("score", MyApplication.mTeacher.getScore()).commit();
			Intent data = new Intent();
			data.putExtra("score", res);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
