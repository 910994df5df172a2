/*
 * Turns the server reply to a pay request sent after password entry into UI feedback on the shared
 * QcoinActivity. Loading is always hidden first. Statuses 2 to 5 show fixed network error text, -1
 * does nothing, and 1 parses the JSON body. A "0000" result stores the merchant trade code and
 * passes it to queryPayResult, "8805" keeps the password panel open, and any other result shows
 * the server message.
 */
package com.zentero.qcoinpay;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONObject;

final class PayAfterPwdCallback implements HttpLoaderCallback {
	final QcoinActivity activity;
	PayAfterPwdCallback(QcoinActivity qcoinActivity) {
		this.activity = qcoinActivity;
	}

	@Override
	public final void callback(int status, JSONObject json) {
		// Only filled inside the status-1 branch, and it stays null when "record" or
		// "mer_trade_code" is missing.
		String tradeCode = null;
		activity.viewHolder.hideLoading();
		if (status == 2)
			activity.showError(ResLoader.getString(StringKey.net_io));
		else if (status == 3)
			activity.showError(ResLoader.getString(StringKey.net_timeout));
		else if (status == 5)
			activity.showError(ResLoader.getString(StringKey.net_ex));
		else if (status == 4)
			activity.showError(ResLoader.getString(StringKey.net_nullpointer));
		else if (status == -1)
			;
		else if (status == 1) {
			String defaultMsg = ResLoader.getString(StringKey.pay_fail);
			String resultCode = null;
			String resultMsg = null;
			if (json != null) {
				LogUtil.d("QcoinActivity", "PayAfterResetPwd json is : " + json);
				try {
					resultCode = json.getString("result_code");
					resultMsg = json.getString("result_msg");
					// Read last, so a missing record throws only after resultCode and resultMsg
					// are already set.
					tradeCode = json.getJSONObject("record").getString("mer_trade_code");
				} catch (Exception exception) {
					LogUtil.e("QcoinActivity", "Exception", exception);
				}
			}
			if (resultMsg == null || resultMsg.equals(""))
				resultMsg = defaultMsg;
			if (resultCode != null) {
				if (resultCode.equals("0000")) {
					activity.merTradeCode = tradeCode;
					activity.queryPayResult(activity.merTradeCode);
				} else if (resultCode.equals("8805")) {
					activity.showPwdError(resultMsg, false);
					activity.pwdInput.clear();
					// Wrong password: let the user retry while attempts remain
					if (activity.viewHolder.pwdView.hasRetriesLeft()) {
						LogUtil.e("---", "normal");
						// State 0 is set while retries remain and 2 once none are left. Both
						// branches return before the final pwdInput.reset(), so only the clear()
						// above is applied.
						activity.viewHolder.pwdView.inputPanel.setState(0);
						return;
					} else {
						LogUtil.e("---", "nomore");
						activity.viewHolder.pwdView.inputPanel.setState(2);
						return;
					}
				} else {
					activity.showError(resultMsg);
				}
			} else {
				activity.showError(resultMsg);
			}
		}
		// Runs for every status, including -1 and unlisted ones, except the "8805" path.
		activity.pwdInput.reset();
	}
}
