// Stand-in for the 360 SDK (sign-in, pay and quit pages). It answers each call by the intent's
// function_code: 1 login gives a fresh auth code (errno 0 unless a test's own call sets another), 9 quit
// asks the player in a dialog, 2 pay answers unpaid unless a test's own call sets it paid.
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.UUID;

public class Matrix {
	private static final String TAG = "Matrix";
	private static boolean paid = false;
	private static int loginErrno = 0;

	public static void init(Activity activity, boolean isLandscape, IDispatcherCallback callback) {
		callback.onFinished("{\"errno\":0}");
	}

	/** For tests only: makes the next pay answers succeed or fail. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** For tests only: the errno of the next login answers. */
	public static void setLoginErrno(int errno) {
		loginErrno = errno;
	}

	/**
	 * Answers through the callback without ever starting the intent's activity, unlike the 360
	 * SDK, which opens its own screen for these calls.
	 */
	public static void invokeActivity(final Context context, Intent intent, final IDispatcherCallback callback) {
		int functionCode = intent.getIntExtra("function_code", 0);
		Log.i(TAG, "invokeActivity function_code=" + functionCode + " " + intent.getExtras());
		if (functionCode == 1) {
			callback.onFinished("{\"errno\":" + loginErrno + ",\"data\":{\"code\":\"" + UUID.randomUUID() + "\"}}");
		} else if (functionCode == 2) {
			callback.onFinished("{\"error_code\":" + (paid ? 0 : 1) + "}");
		} else if (functionCode == 9) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							callback.onFinished("{\"which\":" + (which == DialogInterface.BUTTON_POSITIVE ? 1 : 0) + "}");
						}
					};
					new AlertDialog.Builder(context).setMessage("退出游戏?")
							.setPositiveButton("退出", answer).setNegativeButton("继续游戏", answer).show();
				}
			});
		}
	}
}
