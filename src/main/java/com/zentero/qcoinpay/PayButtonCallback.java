/*
 * Handles the reply to the pay button's request. It hides loading, maps statuses 2 to 5 to network
 * error text, and for status 1 reads result_code, result_msg and the record's mer_trade_code.
 * "0000" stores the trade code on the activity and starts queryPayResult, "8805" shows a password
 * error, and any other result shows the message.
 */
package com.zentero.qcoinpay;

import android.view.View;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONObject;

final class PayButtonCallback implements HttpLoaderCallback {
	final QcoinActivity activity;
	final View view;

	PayButtonCallback(QcoinActivity qcoinActivity, View payButton) {
		activity = qcoinActivity;
		view = payButton;
	}

	@Override
	public final void callback(int status, JSONObject json) {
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
			String tradeCode = null;
			String resultCode = null;
			String resultMsg = null;
			// There are no braces, so the whole try statement is the if body. A null body leaves
			// all three values null, and the reply ends in showError with the pay_fail text.
			if (json != null)
				try {
					resultCode = json.getString("result_code");
					resultMsg = json.getString("result_msg");
					tradeCode = json.getJSONObject("record").getString(
							"mer_trade_code");
				} catch (Exception exception) {
					LogUtil.e("QcoinActivity", "Exception", exception);
				}
			String defaultMsg = ResLoader.getString(StringKey.pay_fail);
			if (resultMsg == null || resultMsg.equals(""))
				resultMsg = defaultMsg;
			if (resultCode == null)
				activity.showError(resultMsg);
			else if (resultCode.equals("0000")) {
				activity.merTradeCode = tradeCode;
				activity.queryPayResult(activity.merTradeCode);
			} else if (resultCode.equals("8805"))
				activity.showPwdError(resultMsg, false);
			else
				activity.showError(resultMsg);
		}
		// The method has no early return, so the button is re-enabled for every status, including
		// -1 and a successful "0000".
		view.setEnabled(true);
	}
}
