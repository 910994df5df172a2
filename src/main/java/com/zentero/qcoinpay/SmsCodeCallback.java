/*
 * Reports the outcome of an SMS code request back to the activity. Every network failure status (2
 * to 5) calls onSmsRequestFailed with no message, and -1 is ignored. For status 1, result_code
 * decides the outcome: "0000" calls onSmsRequestSuccess, and anything else calls
 * onSmsRequestFailed and then shows the server message through showServerError.
 */
package com.zentero.qcoinpay;

import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class SmsCodeCallback implements HttpLoaderCallback {
	final QcoinActivity activity;

	SmsCodeCallback(QcoinActivity qcoinActivity) {
		activity = qcoinActivity;
	}

	@Override
	public final void callback(int status, JSONObject json) {
		if (status == 2) {
			activity.onSmsRequestFailed();
		} else if (status == 3) {
			activity.onSmsRequestFailed();
		} else if (status == 5) {
			activity.onSmsRequestFailed();
		} else if (status == 4) {
			activity.onSmsRequestFailed();
		} else if (status == -1)
			;
		else if (status == 1) {
			String defaultMsg = ResLoader.getString(StringKey.request_sms_failed);
			if (json != null) {
				String resultCode = null;
				String showType = null;
				String resultMsg = null;
				try {
					resultCode = json.getString("result_code");
					showType = json.optString("err_show_type");
					resultMsg = json.getString("result_msg");
					// Parsed last. A missing smscodelen throws after result_code and result_msg
					// are set, so the request can still succeed with smsCodeLength unchanged. A
					// missing result_msg stops the length from being read at all.
					int codeLength = json.getInt("smscodelen");
					activity.smsCodeLength = codeLength;
					LogUtil.e("QcoinActivity", "requestSMSCode, smscodelen is : " + codeLength);
				} catch (JSONException jsonexception) {
					LogUtil.e("QcoinActivity", "JSONException",
							jsonexception);
				}
				LogUtil.e("QcoinActivity", "requestSMSCode json is : " + json);
				if (resultMsg == null || resultMsg.equals(""))
					resultMsg = defaultMsg;
				if (resultCode != null && "0000".equals(resultCode)) {
					LogUtil.e("QcoinActivity", "\u77ED\u4FE1\u7533\u8BF7\u6210\u529F");
					activity.onSmsRequestSuccess();
					return;
				}
				// Reached for any code other than "0000", or when result_code could not be read
				// and stayed null.
				activity.onSmsRequestFailed();
				activity.showServerError(showType, "1", resultMsg);
			} else {
				activity.onSmsRequestFailed();
			}
		}
	}
}
