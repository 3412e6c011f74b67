/*
 * Shows the teacher login form, prefilled with the last saved username, and signs the user in. A
 * tap on the login button checks that both fields are non-empty and that the network is available,
 * then starts LoginTast. LoginTast hashes the password with Utils.MD5, calls HttpRequest.teaLogin
 * and stores the result in MyApplication.mTeacher. When that teacher has an id, the task sets the
 * JPush alias to the id, writes the profile to the shared preferences, sets "isLogin" to true and
 * replaces this screen with MainActivity. onCreate sets "isLogin" back to false, so the flag is
 * true only after a successful login.
 */
package com.galravo.quickanswerteacher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galravo.httprequest.HttpRequest;
import com.galravo.quickanswerteacher.utils.Utils;

import java.util.Set;

@SuppressLint("NewApi")
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText mUserNameEdt, mPassWordEdt;
	private ProgressDialog mProgressDialog;
	private String mUserName, mPassWord;
	/**
	 * Assigned in init, so it holds the most recently created instance.
	 */
	public static Activity mLoginInstance;
	private Button mLoginBtn;
	public static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// The application context is stored rather than the activity itself.
		mContext = this.getApplicationContext();
		init();
		setListener();
		// Must run after init, because it writes into mUserNameEdt, which is null until init looks
		// it up.
		RememberUserName();
		if (MyApplication.instance != null) {
			MyApplication.instance.addActivity(this);
		}
		MyApplication.mSharedPreferences.edit()
				.putBoolean("isLogin", false).commit();
	}

	public void RememberUserName() {
		// The empty default leaves the field blank when no login has been saved yet.
		mUserName = MyApplication.mSharedPreferences.getString(
				"username", "");
		mUserNameEdt.setText(mUserName);
	}

	public void init() {
		mLoginInstance = this;
		mUserNameEdt = (EditText) findViewById(R.id.login_usernameEdt);
		mPassWordEdt = (EditText) findViewById(R.id.login_passwordEdt);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MyApplication.instance != null) {
			MyApplication.instance.moveActivity(this);
		}
	}

	public void setListener() {
		mLoginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			mUserName = mUserNameEdt.getText().toString().trim();
			mPassWord = mPassWordEdt.getText().toString().trim();
			// The username is checked first, so when both fields are empty only the username
			// prompt appears.
			if (!"".equals(mUserName)) {
				if (!"".equals(mPassWord)) {
					// Utils.checknetwork returns "OK" when a request can be made; any other value
					// is a message, shown as-is in the dialog.
					String str = Utils.checknetwork(LoginActivity.this);
					if ("OK".equals(str)) {
						LoginTast loginTask = new LoginTast();
						// Runs on the shared thread pool instead of AsyncTask's default serial
						// executor.
						loginTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								LoginActivity.this);
						builder.setMessage(str);
						builder.create().show();
					}
				} else {
					Toast.makeText(LoginActivity.this, "亲,请输入密码",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LoginActivity.this, "亲,请输入用户名",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private class LoginTast extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			// The dialog is created only when none exists, and onPostExecute sets it back to null,
			// so overlapping tasks do not stack dialogs.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(LoginActivity.this);
				mProgressDialog.setMessage("正在登录,请稍后...");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Overwrites the field with its hash, so the hash is both sent to the server and later
			// saved under "password". onClick re-reads the raw text before each run, so the value
			// is never hashed twice.
			mPassWord = Utils.MD5(mPassWord);
			MyApplication.mTeacher = HttpRequest.teaLogin(mUserName, mPassWord);
			// The return value is unused; onPostExecute judges success by MyApplication.mTeacher.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			// Login counts as successful only when a teacher came back and it has a non-null id.
			if (MyApplication.mTeacher != null
					&& MyApplication.mTeacher.getId() != null) {
				/**************************** 初始化极光推送 **************************************/
				JPushInterface
						.init(LoginActivity.this.getApplicationContext());
				JPushInterface.setAlias(LoginActivity.this,
						MyApplication.mTeacher.getId(), new TagAliasCallback() {

							@Override
							public void gotResult(int arg0, String arg1,
									Set<String> arg2) {
							}
						});
				// Defaults for nullable profile fields; for example, a null getScore() stores 0
				// and a null getName() stores "".
				int score = 0, taskNum = 0, readNum = 0, giveupNum = 0;
				String name = "", headURl = "";
				if (MyApplication.mTeacher.getScore() != null) {
					score = MyApplication.mTeacher.getScore();
				}
				if (MyApplication.mTeacher.getName() != null) {
					name = MyApplication.mTeacher.getName();
				}
				if (MyApplication.mTeacher.getHeadUrl() != null) {
					headURl = MyApplication.mTeacher.getHeadUrl();
				}
				if (MyApplication.mTeacher.getTaskNum() != null) {
					taskNum = MyApplication.mTeacher.getTaskNum();
				}
				if (MyApplication.mTeacher.getReadNum() != null) {
					readNum = MyApplication.mTeacher.getReadNum();
				}
				if (MyApplication.mTeacher.getGiveUpNum() != null) {
					giveupNum = MyApplication.mTeacher.getGiveUpNum();
				}
				// commit writes synchronously, so the profile is on disk before MainActivity
				// starts.
				MyApplication.mSharedPreferences.edit()
						.putString("id", MyApplication.mTeacher.getId())
						.putString("username", mUserName)
						.putString("password", mPassWord)
						.putInt("score", score)
						.putString("name", name)
						.putString("headUrl", headURl)
						.putInt("taskNum", taskNum)
						.putInt("readNum", readNum)
						.putInt("giveUpNum", giveupNum).commit();
				MyApplication.mSharedPreferences.edit()
						.putBoolean("isLogin", true).commit();
				Intent i = new Intent();
				i.setClass(LoginActivity.this, MainActivity.class);
				startActivity(i);
				// Finishing removes the login screen from the back stack.
				finish();
			} else {
				Toast.makeText(LoginActivity.this, "亲，登录失败！", Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}
	}
}
