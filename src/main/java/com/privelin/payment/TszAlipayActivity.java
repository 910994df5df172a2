/*
 * Runs one payment from a blank screen: onCreate shows a confirm dialog, and its positive button
 * builds a payment Intent from UserInfo and the inherited price, product and bilNo fields, then
 * passes it to Matrix.invokeActivity. The SDK answers through mPayCallback, which posts a Runnable
 * to mHandler; the message code that Runnable sends picks the activity result before finish().
 */
package com.privelin.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public class TszAlipayActivity extends PaymentActivity {

	
	private static final String TAG = "TszAlipayActivity";

	/**
	 * Any non-zero error_code counts as a cancel, so {"error_code":0} ends in RESULT_OK. If data
	 * is not JSON or lacks error_code, the exception is only printed and nothing is posted.
	 */
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mPayCallback, data is " + data);

			JSONObject jsonRes;
			try {
				jsonRes = new JSONObject(data);
				int errCode = jsonRes.getInt("error_code");
				if(errCode!=0){
					mHandler.post(runnableCanceled); 
				}else{
					mHandler.post(runnableOK); 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	 Runnable runnableCanceled = new Runnable() { 
		 public void run () { 
			 Message msg = new Message(); 
			 msg.what = 2; 
			 mHandler.sendMessage(msg); 
		 } 
	}; 
	
	Runnable runnableOK = new Runnable() { 
		 public void run () { 
			 Message msg = new Message(); 
			 msg.what = 1; 
			 mHandler.sendMessage(msg); 
		 } 
	}; 
	
    /**
     * A what of 1 means success, and any other value, including the 2 from runnableCanceled, means
     * canceled; finish() follows either way.
     */
    Handler mHandler = new Handler(){    
        public void handleMessage(Message msg) {    
           if (msg.what ==1){
        	   setResult(RESULT_OK);
           }else{
        	   setResult(RESULT_CANCELED);
           }
           finish();
        }    
     };    
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(new View(this));
		// context must be set before showConfirmDialog, which builds the AlertDialog from it.
		context=this;
		showConfirmDialog();   //询问用户是否同意充值
		
	}
	
	public void showConfirmDialog(){
    	AlertDialog.Builder builder=new AlertDialog.Builder(context);
    	builder.setMessage("充值"+price+"元,获得"+title);
    	builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// Of the three flags, only isBgTransparent is put into the Intent.
				doSdkPay(false, true, false);    
			}
		});
    	
    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Declining ends with RESULT_CANCELED without calling the SDK.
				setResult(RESULT_CANCELED);
				finish();
			}
			
		});
    	builder.create().show();
    }

	protected void doSdkPay(boolean isLandScape, boolean isFixed,
			boolean isBgTransparent) {
		Intent intent = getPayIntent();

		intent.putExtra("function_code", 2);
		intent.putExtra("login_bg_transparent", isBgTransparent);

		Matrix.invokeActivity(this, intent, mPayCallback);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected Intent getPayIntent() {
		UserInfo userInfo=UserInfo.getInstance();
		Bundle payInfo = new Bundle();
		payInfo.putBoolean("screen_orientation", false);
		payInfo.putString("access_token", userInfo.getAccessToken());

		payInfo.putString("qihoo_user_id", userInfo.getId());
		// amount is the string form of price multiplied by 100, sent alongside a fixed rate of
		// "10".
		payInfo.putString("amount", price*100 + "");
		payInfo.putString("rate", "10");
		payInfo.putString("product_name", "海贼币");
		payInfo.putString("product_id", product + "");

		// 服务器回调
		payInfo.putString("notify_uri", "http://203.0.113.10/360buy.php");
		
		Log.i(TAG,"360回调============="+"http://203.0.113.10/360buy.php");
		payInfo.putString("app_name", "海贼幻想Z");
		payInfo.putString("app_user_name", userInfo.getName());
		payInfo.putString("app_user_id", userInfo.getId());
		payInfo.putString("app_order_id", bilNo);

		// All payment fields travel as extras on an Intent that targets ContainerActivity.
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(payInfo);

		return intent;

	}
}
