/*
 * Shows the logged-in teacher's score total and a list of score entries fetched from the server.
 * onCreate binds the views and registers the activity with MyApplication, then checks the network;
 * on "OK" it starts GetScoreListAsy, otherwise it shows a warning dialog. The task replaces
 * score_list off the UI thread and returns a status string. onPostExecute then either installs
 * MyAdapter over that list or shows an alert. Tapping a row opens AnswerDetailActivity with that
 * entry's score and image URLs as string extras.
 */
package com.galravo.quickanswerteacher;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galravo.entity.Score;
import com.galravo.httprequest.HttpRequest;
import com.galravo.quickanswerteacher.utils.DialogTool;
import com.galravo.quickanswerteacher.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类是用于老师查看积分的类
 */
@SuppressLint("NewApi")
public class ScoreActivity extends BaseActivity {
	private LinearLayout back_layout;// 返回控件
	private TextView score_textview;// 老师积分控件
	private ListView score_listview;
	private ProgressDialog mProgressDialog;//加载进度条
	private MyAdapter myAdapter;
	/**
	 * Reassigned by the background task; MyAdapter and the item-click listener then read the same
	 * list by position.
	 */
	private List<Score> score_list = new ArrayList<Score>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score);
		// Must run before setListener, which attaches a listener to back_layout, a field this call
		// assigns.
		findViewById();
		setListener();
		if(MyApplication.instance != null){
			MyApplication.instance.addActivity(this);
		}
		// Any result other than "OK" is treated as a message and shown to the user, and no request
		// is made.
		String message = Utils.checknetwork(this);
		if ("OK".equals(message)) {
			GetScoreListAsy task = new GetScoreListAsy();
			// The thread-pool executor runs the task alongside other AsyncTasks instead of queuing
			// it on the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			DialogTool.createNetWorkWarningDialog(this, message).show();
		}
		score_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				score_list.get(position).getQuestion().getId();
			    Intent mIntent = new Intent(ScoreActivity.this,
			    		AnswerDetailActivity.class);
			    Bundle mBundle = new Bundle();
			    // Concatenating with "" turns each value into a String, so a null URL arrives as
			    // the text "null".
			    mBundle.putString("score", score_list.get(position).getScore() + "");
			    mBundle.putString("questionurl", score_list.get(position).getQuestion().getImageUrl() + "");
			    mBundle.putString("answerurl", score_list.get(position).getQuestion().getAnswerImage() + "");
			    mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});
	}

	private void findViewById() {
		// The back control is the view with id cancel_layout.
		back_layout = (LinearLayout) findViewById(R.id.cancel_layout);
		score_textview = (TextView) findViewById(R.id.score_textview);
		score_listview = (ListView) findViewById(R.id.score_listview);
		// No divider, a white cache hint and a transparent selector, so pressed rows show no
		// highlight.
		score_listview.setDivider(null);
		score_listview.setCacheColorHint(Color.WHITE);
		score_listview.setSelector(android.R.color.transparent);
		// Taken from the cached teacher when the screen opens; it is not updated after the list
		// loads.
		score_textview.setText(MyApplication.mTeacher.getScore()+"");
	}

	private void setListener() {
		back_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override     
	protected void onResume() {     
		super.onResume();  
		// JPush resume and pause calls are paired with the activity lifecycle.
		JPushInterface.onResume(ScoreActivity.this);
	}     

	@Override     
	protected void onPause() {     
		super.onPause();     
		JPushInterface.onPause(ScoreActivity.this);
	}  
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(MyApplication.instance != null){
			// Undoes the addActivity registration made in onCreate.
			MyApplication.instance.moveActivity(this);
		}
	}

	private class GetScoreListAsy extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			// Shows a dialog only if none is already open; onPostExecute dismisses it and clears
			// the field.
			if(mProgressDialog==null){
				mProgressDialog = DialogTool.createProgressDialog(ScoreActivity.this, "正在加载,请稍后...");
				mProgressDialog.show();
			}
		};

		@Override
		protected String doInBackground(String... params) {
			// Status rules: "unknown" if the teacher id is null, "null" if the request returned
			// null, "error" for an empty list, "ok" for one or more entries.
			String res = "unknown";
			if (MyApplication.mTeacher.getId() != null) {
				score_list = HttpRequest.getScoreList(
						MyApplication.mTeacher.getId());
				if (score_list != null) {
					if (score_list.size() > 0) {
						res = "ok";
					} else {
						res = "error";
					}
				} else {
					res = "null";
				}
			}
			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			if(mProgressDialog!=null){
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			// For "error" nothing is shown, so an empty result leaves the list blank.
			if (res.equals("ok")) {
				myAdapter = new MyAdapter(score_list);
				score_listview.setAdapter(myAdapter);
			} else {
				if(res.equals("error")){
			    }else {
					if(res.equals("null")){
						new AlertDialog.Builder(ScoreActivity.this)
						.setTitle("服务器端异常，请联系技术人员")
						.show();
					}else{
						if(res.equals("unknown")){
							new AlertDialog.Builder(ScoreActivity.this)
							.setTitle("老师id为空")
							.show();
						}
					}
				}
			}
		};
	}

	public class MyAdapter extends BaseAdapter {
		/**
		 * Holds the caller's list reference, so it reads whatever score_list held when the adapter
		 * was built.
		 */
		List<Score> list = new ArrayList<Score>();

		public MyAdapter(List<Score> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates a row and caches its views only when there is no recycled view; otherwise
			// it reuses the holder stored in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ScoreActivity.this).inflate(
						R.layout.score_listview, null);
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.date_textview);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.content_textview);
				viewHolder.score = (TextView) convertView
						.findViewById(R.id.score_textview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A new formatter on each call; dates show as year-month-day joined by hyphens.
			SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = sdformat.format(list.get(position).getDate());
			viewHolder.date.setText(dateStr);
			viewHolder.content.setText(list.get(position).getContent());
			// Each score gets a plus sign, so 5 shows as "+5".
			viewHolder.score.setText("+" + list.get(position).getScore());
			return convertView;
		}

	}

	/**
	 * Holds the three row TextViews so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		TextView date;
		TextView content;
		TextView score;
	}
}
