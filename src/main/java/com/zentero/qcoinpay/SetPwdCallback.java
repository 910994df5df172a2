/*
 * Handles the reply to a set-password request. Network failures (statuses 2 to 5) hide loading and
 * show a short toast, while -1 and unknown statuses change nothing and leave loading visible. For
 * status 1, "0000" goes straight on to startPay with the entered password and keeps loading shown.
 * "600116", "600124" and every other outcome reset the password input and pass err_show_type, a
 * mode string and a message to showServerError.
 */
package com.zentero.qcoinpay;

import android.text.TextUtils;
import android.widget.Toast;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class SetPwdCallback implements HttpLoaderCallback {
	final QcoinActivity activity;

	SetPwdCallback(QcoinActivity qcoinActivity) {
		activity = qcoinActivity;
	}

	@Override
	public final void callback(int status, JSONObject json) {
		if (status == 2) {
			activity.viewHolder.hideLoading();
			Toast.makeText(activity.context, ResLoader.getString(StringKey.net_io), Toast.LENGTH_SHORT).show();
		} else if (status == 3) {
			activity.viewHolder.hideLoading();
			Toast.makeText(activity.context, ResLoader.getString(StringKey.net_timeout), Toast.LENGTH_SHORT).show();
		} else if (status == 5) {
			activity.viewHolder.hideLoading();
			Toast.makeText(activity.context, ResLoader.getString(StringKey.net_ex), Toast.LENGTH_SHORT).show();
		} else if (status == 4) {
			activity.viewHolder.hideLoading();
			Toast.makeText(activity.context, ResLoader.getString(StringKey.net_nullpointer), Toast.LENGTH_SHORT).show();
		} else if (status == -1)
			;
		else if (status == 1) {
			String msg = ResLoader.getString(StringKey.msg_setpwd_failed);
			// Stays null when the body is null, so the fallback call below receives a null show
			// type.
			String showType = null;
			if (json != null) {
				LogUtil.d("QcoinActivity", "setPwdCallback, json is :" + json);
				String resultMsg = null;
				String resultCode;
				try {
					resultCode = json.getString("result_code");
					// optString does not throw on a missing key, so only result_code or result_msg
					// can abort the parse.
					showType = json.optString("err_show_type");
					resultMsg = json.getString("result_msg");
				} catch (JSONException jsonexception) {
					// A code that parsed before result_msg failed is discarded. The reply then
					// takes the generic failure path rather than acting on a partial response.
					resultCode = null;
					LogUtil.e("QcoinActivity", "JSONException", jsonexception);
				}
				// isEmpty covers both null and "", so msg keeps the msg_setpwd_failed text unless
				// the server sent a message.
				if (!TextUtils.isEmpty(resultMsg))
					msg = resultMsg;
				if (resultCode != null && "0000".equals(resultCode)) {
					LogUtil.d("QcoinActivity",
							"setPwdCallback, start pay.");
					activity.startPay(activity.pwdInput.getPassword());
					return;
				} else if (resultCode != null && "600116".equals(resultCode)) {
					activity.viewHolder.hideLoading();
					activity.pwdInput.reset();
					// Passes the raw resultMsg, not msg, so an empty server message is forwarded
					// as it is. The "600124" branch differs only in using mode "3".
					activity.showServerError(showType, "1", resultMsg);
					return;
				} else if (resultCode != null && "600124".equals(resultCode)) {
					activity.viewHolder.hideLoading();
					activity.pwdInput.reset();
					activity.showServerError(showType, "3", resultMsg);
					return;
				}
			}
			activity.viewHolder.hideLoading();
			activity.pwdInput.reset();
			// Covers a null body, a parse failure and any unlisted code, all with mode "1".
			activity.showServerError(showType, "1", msg);
		}
	}
}
