/*
 * Builds the app's dialogs without showing them. It offers a plain network warning, two
 * non-cancelable message dialogs that share createMessageDialog, and a non-cancelable progress
 * dialog.
 */
package com.galravo.quickanswerteacher.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** 常用对话框 */
public class DialogTool {

	/** 网络异常提示 */
	public static Dialog createNetWorkWarningDialog(Context context, String msg) {
		// The null listener means the OK button only dismisses. This dialog stays cancelable with
		// the back key.
		return new AlertDialog.Builder(context).setTitle("网络提示").setMessage(msg).setPositiveButton("确定", null)
				.create();
	}

	public static Dialog createUnNomalExitWarningDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener listener) {
		return createMessageDialog(context, title, msg, listener);
	}

	public static Dialog createUploadSuccessDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener listener) {
		return createMessageDialog(context, title, msg, listener);
	}

	public static ProgressDialog createProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Back and outside touches cannot dismiss it, so the caller must dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	private static Dialog createMessageDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", listener).create();
		// Non-cancelable, so the OK button is the only way to close it.
		dialog.setCancelable(false);
		return dialog;
	}
}
