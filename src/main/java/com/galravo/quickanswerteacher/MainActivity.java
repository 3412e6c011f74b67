/*
 * Hosts the teacher's main screen: a sliding layout holding a desktop menu and a rush-to-answer
 * panel, with open() toggling the slide. It also runs the avatar flow. A camera shot or a picked
 * image is cropped to a square, rounded, and uploaded on a background thread. Once the server
 * answers "true", the image is saved locally and recorded in the teacher and the preferences.
 * Answer results returning under request code 4 advance the answer panel and update its score. The
 * activity registers itself with the application on create and removes itself on destroy.
 */
package com.galravo.quickanswerteacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.galravo.httprequest.HttpRequest;
import com.galravo.quickanswerteacher.menu.Desktop;
import com.galravo.quickanswerteacher.menu.RunToAnswer;
import com.galravo.quickanswerteacher.ui.base.FlipperLayout;
import com.galravo.quickanswerteacher.utils.FixedVariable;
import com.galravo.quickanswerteacher.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint({ "SdCardPath", "NewApi" })
public class MainActivity extends BaseActivity implements FlipperLayout.OnOpenListener{
		
	private Desktop mDesktop;				//桌面菜单
	public RunToAnswer mRunToAnswer;		//抢答窗口
	public FlipperLayout mRoot;
	public static MainActivity instance;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The slide width is two thirds of the screen, e.g. 720 px on a 1080 px screen; Desktop is
		// built with the same width.
		mRoot = new FlipperLayout(this, mScreenWidth * 2 / 3);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mRoot.setLayoutParams(params);
		mDesktop = new Desktop(this,this,mKXApplication,mScreenWidth * 2 / 3,mScreenWidth,mScreenHeight );
		Log.i("runtoanswer", "MainActivity:mDesktop");
		// Requires a logged-in teacher: MyApplication.mTeacher is null when the saved login flag
		// is false, and getId() is called on it here.
		mRunToAnswer = new RunToAnswer(this,this,mKXApplication,MyApplication.mTeacher.getId(), mScreenWidth,mScreenHeight);
		// Desktop is added first and RunToAnswer second; the RunToAnswer view is the one open()
		// later passes to close().
		mRoot.addView(mDesktop.getView(), params);
		mRoot.addView(mRunToAnswer.getView(), params);
		setContentView(mRoot);
		setListener();
		
		if (MyApplication.instance != null) {
			MyApplication.instance.addActivity(this);
		}
	}

	private void setListener() {
		mRunToAnswer.setOnOpenListener(this);
		mDesktop.setOnChangeViewListener(new Desktop.onChangeViewListener() {
			@Override
			public void onChangeView(int viewIndex) {
			}
		});
	}
	
	private String filePath = "/mnt/sdcard/temp";
	
	@Override
	public void open() {
		// mOnClick records whether the layout is open: when clear, this opens it and sets the
		// flag; when set, it closes it and clears the flag, so each call flips the state.
		if(!mRoot.mOnClick){
			mRoot.mOnClick=true;
			mRoot.open();
			Log.i("MainActivity", "mRoot.open()");
		}else{
			mRoot.mOnClick=false;
			mRoot.close(mRunToAnswer.getView());
			Log.i("MainActivity", "mRoot.close()");
		}
		
	}
	
	//照相保存路径
	File tempFile = new File(Environment.getExternalStorageDirectory(), "temp");

	@Override
	public void onBackPressed() {
		// Back does not finish the activity; it asks Desktop to show its exit dialog instead.
		mDesktop.showDialog("exit");
	}

	//处理头像照片及答题结果
	@SuppressLint("WorldWriteableFiles")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Codes 2 and 1 bring in the source image (2: a camera shot written to tempFile, 1: a
		// picked image URI in data), and both go to a 70×70 crop that returns under code 3; a
		// cancelled capture or pick does nothing.
		if(requestCode == 2){
			if(resultCode == RESULT_OK){
				startPhotoZoom(Uri.fromFile(tempFile), 70);
			}
		}else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					startPhotoZoom(data.getData(), 70);
				}
			}
		} else if (requestCode == 3) {// 裁剪
			if (data != null) {				//设置头像
				setPicToView(data);
				// A crop result without an image leaves nothing to upload.
				if (headbitmap != null) {
					// The upload runs on the thread pool executor, so it does not queue behind
					// other AsyncTasks on the default serial executor.
					UploadHeadAsy task = new UploadHeadAsy();
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}else if(requestCode == 4){
			// These three steps run for any result code, so a cancelled answer screen still
			// advances the panel; only a successful result with data updates the score.
			mRunToAnswer.MoveToNext();
			mRunToAnswer.updaterate();
			mRunToAnswer.TakeFlag = true;
			if (resultCode == RESULT_OK && data != null) {
				String scoreStr = data.getStringExtra("score");
				mRunToAnswer.updatescore(scoreStr);
			}
			Log.i("runtoanswer", "mDesktop:requestCode == 4");
		}
	}
	
	private Bitmap headbitmap;

	//设置头像
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			// Kept in a field because the upload task and onPostExecute read it after this
			// returns; a missing bundle leaves any earlier bitmap in place.
			headbitmap = Utils.toRoundBitmap(Utils.comp(photo));
		}
	}


	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// return-data makes the crop hand back the bitmap in the "data" extra that setPicToView
		// reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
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
		
		// The answer panel's dialogs are dismissed on pause and their references cleared, so its
		// null checks then see them as gone.
		if (mRunToAnswer.mProgressDialog != null) {
			mRunToAnswer.mProgressDialog.dismiss();
			mRunToAnswer.mProgressDialog = null;
		}
		if (mRunToAnswer.alertDialog != null) {
			mRunToAnswer.alertDialog.dismiss();
			mRunToAnswer.alertDialog = null;
		}
	}
		
	// Unlike startPhotoZoom, the caller chooses the size and request code, and the crop is asked
	// for JPEG output with no face detection; onActivityResult here acts only on codes 1 to 4.
	public void cropImage(Uri uri, int outputX, int outputY,int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
	    intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MyApplication.instance != null) {
			MyApplication.instance.moveActivity(this);
		}
	}
	
	//上传头像
	private class UploadHeadAsy extends AsyncTask<String,Integer,String>{
		@Override
		protected void onPreExecute() {}

		@SuppressLint("SdCardPath")
		@Override
		protected String doInBackground(String... params) {
			String path = FixedVariable.HTTPREQUEST_URL + "/tea/uploadhead";		//上传到服务器
			String res = HttpRequest.UploadHead(path, MyApplication.mTeacher.getId(), headbitmap);
			String result;
			// Only a reply that equals "true" after trimming counts as success; any other reply
			// leaves the local file and preferences untouched.
			if(res.trim().contentEquals("true")){
				FileOutputStream fos=null;
				try {
					File pictureFile = new File(filePath);
					fos=new FileOutputStream(pictureFile);
					// Quality 100 writes the rounded avatar to filePath, overwriting any earlier
					// copy.
					headbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				} catch (Exception error) {
					error.printStackTrace();
					try { if (fos != null) fos.close(); } catch (Exception e) {}
					// No local copy: the head URL is not pointed at a missing or partial file.
					return "error";
				}
				result = "ok";
				// The teacher and the saved headUrl point at the local file, and headFlag marks
				// that a head image has been set.
				MyApplication.mTeacher.setHeadUrl(filePath);
				MyApplication.mSharedPreferences.edit().putString("headUrl", filePath).putBoolean("headFlag", true).commit();
			}else{
				result = "error";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String res) {
			if(res.contentEquals("ok")){
				mDesktop.setheadicon(headbitmap);
				Toast.makeText(MainActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				// The bitmap is released only after success; on failure it stays in the field.
				headbitmap = null;
			}else{
				Toast.makeText(MainActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
