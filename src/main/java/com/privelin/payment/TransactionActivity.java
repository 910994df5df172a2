/*
 * Shows a blank view and closes itself right away: onCreate sends an empty message to its own
 * handler, and handling that message finishes the activity.
 */
package com.privelin.payment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class TransactionActivity extends Activity {
	Handler emptyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			TransactionActivity.this.finish();
		}
	};
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    View view = new View(this);
    this.setContentView(view);
    // The message is handled on a later turn of the main looper, after onCreate returns.
    emptyHandler.sendEmptyMessage(0);
    super.onCreate(savedInstanceState);
  }
  
}
