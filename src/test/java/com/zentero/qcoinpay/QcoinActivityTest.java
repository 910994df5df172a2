/*
 * Robolectric tests that drive QcoinActivity against a TestServer whose queued bodies answer its
 * requests in order. Requests are recorded as URI, a space, then the body, so a pay post reads "/
 * cmd=pay&pwd=...". clickAndWait lets the worker threads and the callbacks they post finish before
 * each check.
 */
package com.zentero.qcoinpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.TestServer;

@RunWith(RobolectricTestRunner.class)
public class QcoinActivityTest {
	private TestServer server;
	private QcoinActivity screen;

	private void open(String url) {
		// QcoinActivity reads its server address from the "server" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QcoinActivity.class).putExtra("server", url);
		screen = Robolectric.buildActivity(QcoinActivity.class, intent).setup().get();
	}

	private void openWithAnswers(String... bodies) throws Exception {
		server = new TestServer(bodies);
		open(server.url());
	}

	@After
	public void stop() {
		// Tests that only call open have no server to close.
		if (server != null)
			server.close();
	}

	private Button button(String text) {
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof Button && text.equals(((Button) child).getText().toString()))
				return (Button) child;
		}
		// The failure names the button text that was not found.
		throw new AssertionError(text);
	}

	private String message() {
		return screen.viewHolder.message.getText().toString();
	}

	/** Clicks and runs the UI thread until the server's answer has been shown. */
	private void clickAndWait(String text) throws Exception {
		button(text).performClick();
		TestServer.awaitAnswers();
	}

	@Test
	public void payButtonPaysAndEndsWithTheQueryResult() throws Exception {
		// The first answer carries mer_trade_code T1, which the follow-up query sends; the second
		// answer's 0000 ends the screen with RESULT_OK.
		openWithAnswers("{\"result_code\":\"0000\",\"result_msg\":\"\",\"record\":{\"mer_trade_code\":\"T1\"}}",
				"{\"result_code\":\"0000\",\"result_msg\":\"ok\"}");
		screen.pwdInput.setText("123456");
		clickAndWait("支付");
		assertEquals(List.of("/ cmd=pay&pwd=123456", "/ cmd=query&mer_trade_code=T1"), server.requests);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The data extra holds the query answer's JSON, whose result_msg is ok.
		assertTrue(shadowOf(screen).getResultIntent().getStringExtra("data").contains("ok"));
	}

	@Test
	public void payButtonShowsEachFailure() throws Exception {
		openWithAnswers("{\"result_code\":\"8805\",\"result_msg\":\"密码错误\"}",
				"{\"result_code\":\"9001\",\"result_msg\":\"\"}", "<html>busy</html>");
		clickAndWait("支付");
		assertEquals("密码错误", message());
		assertTrue(button("支付").isEnabled());
		clickAndWait("支付");
		// An empty result_msg falls back to the pay_fail text.
		assertEquals("支付失败", message());
		clickAndWait("支付");
		// A body that is not JSON gives status 1 with no json, and the same fallback text.
		assertEquals("支付失败", message());
		server.close();
		// With the server closed, the connection fails with an IOException, status 2, which shows
		// the net_io text.
		clickAndWait("支付");
		assertEquals("网络连接失败，请检查网络", message());
		// Port 70000 is outside the valid range; this failure shows the generic net_ex text, not
		// the I/O one.
		open("http://127.0.0.1:70000/");
		clickAndWait("支付");
		assertEquals("网络请求出错，请稍后重试", message());
	}

	@Test
	public void setPasswordThenPayLocksInputWhenRetriesRunOut() throws Exception {
		String wrong = "{\"result_code\":\"8805\",\"result_msg\":\"密码错误\"}";
		openWithAnswers("{\"result_code\":\"0000\",\"result_msg\":\"\"}", wrong, wrong, wrong);
		screen.pwdInput.setText("654321");
		// The 0000 answer to setpwd triggers a pay with the same password as request 1. Its
		// wrong-password answer clears the field but leaves it enabled.
		clickAndWait("设置密码");
		assertEquals("/ cmd=pay&pwd=654321", server.requests.get(1));
		assertEquals("密码错误", message());
		assertTrue(screen.pwdInput.isEnabled());
		assertEquals("", screen.pwdInput.getPassword());
		// Two more wrong passwords use up the three retries, which locks the field.
		for (int retry = 0; retry < 2; retry++) {
			screen.startPay("111111");
			TestServer.awaitAnswers();
		}
		assertFalse(screen.pwdInput.isEnabled());
	}

	@Test
	public void setPasswordShowsServerErrorsByType() throws Exception {
		openWithAnswers("{\"result_code\":\"600116\",\"result_msg\":\"验证码错误\"}",
				"{\"result_code\":\"7001\",\"result_msg\":\"\"}", "not json",
				"{\"result_code\":\"600124\",\"result_msg\":\"账户已冻结\"}");
		clickAndWait("设置密码");
		// When the server sends a result_msg, it is shown on the message line.
		assertEquals("验证码错误", message());
		clickAndWait("设置密码");
		// An empty result_msg and a body that is not JSON both show msg_setpwd_failed.
		assertEquals("设置支付密码失败", message());
		clickAndWait("设置密码");
		assertEquals("设置支付密码失败", message());
		clickAndWait("设置密码");
		// For this result code the message goes to a dialog instead.
		assertEquals("账户已冻结", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		server.close();
		clickAndWait("设置密码");
		// A network failure here appears as a toast, not on the message line.
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsCodeRequestSetsCodeLengthOrShowsFailure() throws Exception {
		openWithAnswers("{\"result_code\":\"0000\",\"result_msg\":\"\",\"smscodelen\":6}",
				"{\"result_code\":\"7002\",\"err_show_type\":\"3\",\"result_msg\":\"请求过于频繁\",\"smscodelen\":6}");
		clickAndWait("获取验证码");
		// The smscodelen in the answer becomes the code field's length cap.
		assertEquals(6, screen.smsCodeLength);
		EditText smsCode = (EditText) ((ViewGroup) screen.pwdInput.getParent()).getChildAt(3);
		assertEquals(6, ((InputFilter.LengthFilter) smsCode.getFilters()[0]).getMax());
		clickAndWait("获取验证码");
		assertEquals("获取短信验证码失败", message());
		// err_show_type 3 sends the server's message to a dialog, while the message line shows the
		// generic failure text.
		assertEquals("请求过于频繁", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		server.close();
		clickAndWait("获取验证码");
		assertEquals("获取短信验证码失败", message());
	}
}
