/*
 * Declares what a payment platform adapter must provide: SDK setup, opening a purchase screen for
 * a product, account login and logout, and handling activity lifecycle events.
 */
package com.privelin.interf;

import android.app.Activity;

public interface PaymentFrameInterface {
  // init
  void init(Activity instance);
  // pay
  void jump2buyingPage(Activity instance, int product, int price, String bilNo, String title, int charId);
  // account
  void accountLogin(Activity instance);
  void accountLogout(Activity instance);
  // lifecycle
  void onResume(Activity instance);
  void onPause(Activity instance);
  void onStop(Activity instance);
  void onDestroy(Activity instance);
}
