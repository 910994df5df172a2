/*
 * Abstract base for a payment frame: setup, opening a buying page, account login and logout, and
 * the host Activity's resume, pause, stop and destroy events, each given the Activity it acts on.
 */
package com.privelin.interf;

import android.app.Activity;

/**
 * Every interface method is redeclared abstract, so each platform subclass must implement all of
 * them, even lifecycle hooks it leaves empty.
 */
public abstract class PaymentFrameAbstractClass implements PaymentFrameInterface {

	@Override
	public abstract void init(Activity instance);

	/**
	 * The base passes these values through untouched; any range or null check is left to the
	 * subclass.
	 */
	@Override
	public abstract void jump2buyingPage(Activity instance, int product, int price, String bilNo, String title, int charId);

	@Override
	public abstract void accountLogin(Activity instance);

	@Override
	public abstract void accountLogout(Activity instance);

	// lifecycle
	@Override
	public abstract void onResume(Activity instance);

	@Override
	public abstract void onPause(Activity instance);

	@Override
	public abstract void onStop(Activity instance);

	@Override
	public abstract void onDestroy(Activity instance);
}
