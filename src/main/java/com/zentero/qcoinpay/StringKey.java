/*
 * Each constant holds one fixed Chinese text; the net_ keys cover network failures, and the rest
 * cover failed pay, password and SMS steps.
 */
package com.zentero.qcoinpay;

/**
 * Texts of the Q-coin pay screen, read through {@link ResLoader#getString(StringKey)}.
 */
enum StringKey {
	net_io("网络连接失败，请检查网络"),
	net_timeout("网络连接超时，请稍后重试"),
	net_ex("网络请求出错，请稍后重试"),
	net_nullpointer("请求数据异常，请稍后重试"),
	pay_fail("支付失败"),
	msg_setpwd_failed("设置支付密码失败"),
	request_sms_failed("获取短信验证码失败");

	final String text;

	StringKey(String text) {
		this.text = text;
	}
}
