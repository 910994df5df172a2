/*
 * Builds a code-only pay screen whose SMS, set-password and pay buttons each post one cmd form to
 * the server through HttpLoader. Callback classes handle the answers and report back through the
 * package-private methods below: the show*Error methods for failures, startPay and queryPayResult
 * to move on, and the onSmsRequest pair to re-arm the SMS button. queryPayResult finishes the
 * activity whatever the answer.
 */
package com.zentero.qcoinpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentero.framework.HttpLoader;
import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

/**
 * Q-coin pay screen. The pay server's address comes in the starting Intent's "server" extra. The
 * screen ends with the answer of the pay result query: RESULT_OK when it reports 0000, its JSON in
 * the "data" extra.
 */
public class QcoinActivity extends Activity {
	/**
	 * Wrong-password allowance each PwdView starts with; showPwdError spends one per call.
	 */
	private static final int PWD_RETRIES = 3;

	Context context;
	ViewHolder viewHolder;
	InputPanel pwdInput;
	String merTradeCode;
	/**
	 * Never written in this class. onSmsRequestSuccess uses it as the code field's maximum length,
	 * and at 0 that field takes no input.
	 */
	int smsCodeLength;
	private String server;
	private EditText smsCodeInput;
	private Button smsButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Every request goes to this one address; without the extra it is null and each request
		// fails inside HttpLoader.
		server = getIntent().getStringExtra("server");
		pwdInput = new InputPanel(this);
		// The PwdView wraps the same InputPanel as pwdInput, so both refer to one password field.
		viewHolder = new ViewHolder(new TextView(this), new ProgressBar(this), new PwdView(pwdInput));
		viewHolder.hideLoading();
		smsCodeInput = new EditText(this);
		smsCodeInput.setHint("短信验证码");
		smsCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		smsButton = new Button(this);
		smsButton.setText("获取验证码");
		smsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabled until onSmsRequestSuccess or onSmsRequestFailed re-enables it, so only
				// one SMS request is in flight at a time.
				v.setEnabled(false);
				HttpLoader.post(server, "cmd=sms", new SmsCodeCallback(QcoinActivity.this));
			}
		});
		Button setPwdButton = new Button(this);
		setPwdButton.setText("设置密码");
		setPwdButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewHolder.showLoading();
				// Uri.encode escapes & and = in the password or code so they cannot split the form
				// fields.
				HttpLoader.post(server, "cmd=setpwd&pwd=" + Uri.encode(pwdInput.getPassword())
						+ "&smscode=" + Uri.encode(smsCodeInput.getText().toString()), new SetPwdCallback(QcoinActivity.this));
			}
		});
		Button payButton = new Button(this);
		payButton.setText("支付");
		payButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setEnabled(false);
				pay(pwdInput.getPassword(), new PayButtonCallback(QcoinActivity.this, v));
			}
		});
		// Child order matters: the SMS code field is child 3, which QcoinActivityTest reads by
		// index.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(viewHolder.message);
		layout.addView(viewHolder.loading);
		layout.addView(pwdInput);
		layout.addView(smsCodeInput);
		layout.addView(smsButton);
		layout.addView(setPwdButton);
		layout.addView(payButton);
		setContentView(layout);
	}

	/**
	 * Shared by the pay button and startPay; only the callback that handles the answer differs.
	 */
	private void pay(String password, HttpLoaderCallback callback) {
		viewHolder.showLoading();
		HttpLoader.post(server, "cmd=pay&pwd=" + Uri.encode(password), callback);
	}

	void startPay(String password) {
		pay(password, new PayAfterPwdCallback(this));
	}

	/**
	 * Finishes the screen on any answer. Example: {"result_code":"0000"} gives RESULT_OK with that
	 * JSON in the data extra; a failed request leaves json null, which gives RESULT_CANCELED
	 * without the extra.
	 */
	void queryPayResult(String tradeCode) {
		viewHolder.showLoading();
		HttpLoader.post(server, "cmd=query&mer_trade_code=" + Uri.encode(tradeCode), new HttpLoaderCallback() {
			public void callback(int status, JSONObject json) {
				Intent data = new Intent();
				if (json != null)
					data.putExtra("data", json.toString());
				setResult(json != null && "0000".equals(json.optString("result_code")) ? RESULT_OK : RESULT_CANCELED, data);
				finish();
			}
		});
	}

	void showError(String msg) {
		viewHolder.message.setText(msg);
	}

	/**
	 * Spends one retry on every call whether or not locked is set; locking comes only from the
	 * caller's flag.
	 */
	void showPwdError(String msg, boolean locked) {
		viewHolder.pwdView.retriesLeft--;
		showError(msg);
		if (locked)
			pwdInput.setState(2);
	}

	// The server's err_show_type wins over the caller's type: "3" shows a dialog, others the message line.
	void showServerError(String showType, String type, String msg) {
		// TextUtils.isEmpty treats null and "" alike: a null showType with type "3" still opens
		// the dialog, while showType "1" with type "3" shows the message line.
		if (!TextUtils.isEmpty(showType))
			type = showType;
		if ("3".equals(type))
			new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
		else
			showError(msg);
	}

	/**
	 * Re-arms the SMS button and caps the code field at smsCodeLength, for example at 6 digits
	 * when that field is 6.
	 */
	void onSmsRequestSuccess() {
		smsButton.setEnabled(true);
		smsCodeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(smsCodeLength) });
		smsCodeInput.requestFocus();
	}

	void onSmsRequestFailed() {
		smsButton.setEnabled(true);
		showError(ResLoader.getString(StringKey.request_sms_failed));
	}

	static final class ViewHolder {
		final TextView message;
		final ProgressBar loading;
		final PwdView pwdView;

		ViewHolder(TextView message, ProgressBar loading, PwdView pwdView) {
			this.message = message;
			this.loading = loading;
			this.pwdView = pwdView;
		}

		void showLoading() {
			loading.setVisibility(View.VISIBLE);
		}

		void hideLoading() {
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts the wrong-password attempts left. hasRetriesLeft turns false after PWD_RETRIES calls
	 * to showPwdError; three calls take the count from 3 to 0.
	 */
	static final class PwdView {
		final InputPanel inputPanel;
		int retriesLeft = PWD_RETRIES;

		PwdView(InputPanel inputPanel) {
			this.inputPanel = inputPanel;
		}

		boolean hasRetriesLeft() {
			return retriesLeft > 0;
		}
	}

	/** The pay password field. State 0 takes input, 2 is locked. */
	static final class InputPanel extends EditText {
		InputPanel(Context context) {
			super(context);
			setHint("支付密码");
			setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		}

		/**
		 * Any state except 2 enables the field, so 0 and every other value behave alike.
		 */
		void setState(int state) {
			setEnabled(state != 2);
		}

		String getPassword() {
			return getText().toString();
		}

		void clear() {
			setText("");
		}

		void reset() {
			clear();
			setState(0);
		}
	}
}
