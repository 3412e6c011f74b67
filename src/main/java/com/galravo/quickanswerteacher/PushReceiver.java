/*
 * Forwards a pushed custom message, taken as a task id, to the answering screen's updatetask.
 */
package com.galravo.quickanswerteacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.galravo.quickanswerteacher.menu.RunToAnswer;

/** 接收推送的自定义消息：消息内容为新题目的 id，交给抢答界面显示 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other broadcast actions are dropped, and so are messages that arrive while no answering
		// screen instance exists.
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
				&& RunToAnswer.runToAnswerInstance != null) {
			RunToAnswer.runToAnswerInstance.updatetask(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		}
	}
}
