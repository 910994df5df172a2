/*
 * Hosts a Cocos2d-x game whose native library is loaded when the class initializes, and keeps the
 * running activity in a static field so static methods can reach it. Purchases, account login and
 * logout go to a PaymentFrameInterface, and the result of any started activity comes back through
 * onActivityResult to the Lua global payResultCallBack on the GL thread. WebView and EditText
 * overlays are added to the frame captured in addTopFrame, with sizes scaled from a 320-wide
 * design space. onCreate must run before the static payment, device and login methods, and
 * addTopFrame before any overlay is shown.
 */
package com.privelin.game;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.privelin.interf.PaymentFrameInterface;
import com.privelin.network.MyClient;
import com.privelin.payment.PaymentFrameClass;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Pof2Game extends Cocos2dxActivity {
	/**
	 * Set in onCreate; most static methods dereference it, so calling them earlier throws a
	 * NullPointerException.
	 */
	private static Pof2Game s_instance;
	private WebView m_webView;
	private EditText editView;
	/**
	 * Recorded by addTopFrame in pixels; every overlay size and margin is scaled from these.
	 */
	private int screen_W, screen_H;
	final static String TAG = "Pof2Game";
	static PaymentFrameInterface frameInterface;
	/**
	 * Overlay views are added to and removed from this frame, captured in addTopFrame.
	 */
	private static FrameLayout m_Frame;

	static {
		System.loadLibrary("game");
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_instance = this;
		// The payment frame is created before the analytics calls; onResume, onDestroy and onStop
		// later forward to it.
		frameInterface = new PaymentFrameClass();
		frameInterface.init(s_instance);
		TalkingDataAppCpa.init(this, "YOUR_TALKINGDATA_APP_ID", "default_1");
		AVOSCloud.initialize(this,"YOUR_AVOS_APP_ID","YOUR_AVOS_APP_KEY");
		AVAnalytics.trackAppOpened(getIntent());
    }
	@Override
    protected void onResume() {
    	super.onResume();
        MobclickAgent.onResume(this);
        frameInterface.onResume(s_instance);
    }
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void addTopFrame(FrameLayout frame) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
      		screen_W = displaymetrics.widthPixels;
      		screen_H = displaymetrics.heightPixels;
		m_Frame = frame;
	}
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		// Only RESULT_OK reports the custom event, but the Lua callback below runs for every
		// result code.
		if(resultCode == RESULT_OK){
			TalkingDataAppCpa.onCustEvent1();
		}
		// With no result intent Lua receives the empty string; if the intent lacks the "data"
		// extra, getStringExtra gives null.
		String _data = "";
		if(data != null)
			_data = data.getStringExtra("data");
		final String payData = _data;
		// Lua runs on the GL thread, so the callback is queued there.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("payResultCallBack", payData);
			}
		});

	   super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Posts to the UI thread and returns at once, before the buying page opens.
	 */
	public static void buy(int productId, int price, String bilNo, String title, int charId ){
        s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run () {
				frameInterface.jump2buyingPage(s_instance, productId, price, bilNo, title, charId);
			}
		});
	}	
	/**
	 * Logs and returns whatever getDeviceId gives, which can be null.
	 */
	public static String getDeviceID(){
		TelephonyManager telephonyManager = (TelephonyManager)s_instance.getSystemService(TELEPHONY_SERVICE);
		String szImei = telephonyManager.getDeviceId(); 
		Log.e("device id", String.valueOf(szImei));
		return szImei;
	}
	public static void setDomain(String domain){
		MyClient.setDomain(domain);
	}
	public static void setAppVersion(String version){
		MyClient.setAppVersion(version);
	}
	public void openWebView(String url, int left, int top, int width, int height){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    m_webView = new WebView(s_instance);
			    m_webView.getSettings().setJavaScriptEnabled(true);
			    m_webView.getSettings().setSupportZoom(true);
			    m_webView.getSettings().setBuiltInZoomControls(true);
			    m_webView.loadUrl(url);
			    m_webView.requestFocus();
			    m_webView.setWebViewClient(new WebViewClient() {
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        	// A URL containing "tel:" anywhere is not loaded; returning true keeps
			        	// every other link inside this WebView.
			        	if(url.indexOf("tel:") < 0)
			        		view.loadUrl(url);
			            return true;
			        }
			     });
				// coordinates come in a 320-wide design space and are scaled to the screen
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width*screen_W/320,(int)(height*1.5*screen_W/480));
				// Same 320-wide scale as the width. For example, left 40 on a 720-wide screen
				// gives 90.
				layoutParams.leftMargin = left*screen_W/320;
				// Maps a 480-high design space onto the bottom of the screen, scaled by
				// screen_W/320. For example, on 720x1280 with top 100: 100*1.5*720/480 = 225,
				// plus 1280 - 1080 = 200, gives 425.
				layoutParams.topMargin = (int) (top*1.5*screen_W/480+screen_H-screen_W*1.5);
				m_webView.setLayoutParams(layoutParams);
				m_Frame.addView(m_webView);
			}
		});
	}
	/**
	 * Removes only the view held in m_webView, which is the one made by the latest openWebView.
	 */
	public void removeWebView()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_Frame.removeView(m_webView);
			}
		});
	}
    public static Pof2Game getInstance(){
    	return s_instance;
    }
	/**
	 * Uses external storage when it is mounted and the internal files directory otherwise,
	 * appending "/pof2/". If listing that directory returns null, the activity is finished and
	 * null is returned.
	 */
	public static String getPhonePath(){ 
		String phonePath = null;
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()); 
		if (!sdCardExist){  
			File inFile = getContext().getFilesDir();
			File [] files = inFile.listFiles(); 
	 
			if (files == null){
	 
				s_instance.finish();
			}else{
				phonePath = inFile.toString() + "/pof2/";
			}
		}else {
			File sdDir = Environment.getExternalStorageDirectory();
			File[] files = sdDir.listFiles();
			if (files == null){
				s_instance.finish(); 
			}else{
				phonePath = sdDir.getAbsolutePath()+"/pof2/";
			}
		}
		return phonePath;
	}
	/**
	 * Reads the MAC address of the Wi-Fi connection; a null result is logged and returned as is.
	 */
	public static String getMacID(){
		WifiManager wifi = (WifiManager) s_instance.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macaddress = info.getMacAddress();
		if (macaddress== null) { 
			Log.e("获取android mac地址失败", "0000000"); 
		}
		return macaddress; 
	}
	public void showTextView(int width, int height ){
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editView = new EditText(s_instance);
				editView.requestFocus();
				// Width follows the 320-wide scale (width 320 on 720 pixels fills 720), while
				// height is always half the screen.
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width*screen_W/320, screen_H/2);
				editView.setLayoutParams(layoutParams);
				m_Frame.addView(editView);
			}
		});
	}
	public void removeEditView(){
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_Frame.removeView(editView);
			}
		});
	}
	
	/**
	 * Runs on the caller's thread; until showTextView's runnable has made the field, the text is empty.
	 */
	public String getEditText(){
		return editView == null ? "" : editView.getText().toString();
	}
	/**
	 * showTextView must have been called first; runnables posted from one thread run in the order
	 * they were posted, so its view exists by then.
	 */
	public void setEditText(final String text){
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editView.setText(text);
			}
		});
	}
	public void setEditHint(final String text){
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editView.setHint(text);
			}
		});
	}

	/**
	 * Unlike buy, runs on the caller's thread.
	 */
	public static void accountLogin(){
		frameInterface.accountLogin(s_instance);
	}
	public static void accountLogout(){
		frameInterface.accountLogout(s_instance);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		frameInterface.onDestroy(s_instance);
	}
	/**
	 * Hands the parsed URL to whichever app handles ACTION_VIEW, started from the game activity.
	 */
	public static void openURL(String text){
		Intent intent= new Intent(); 
		intent.setAction("android.intent.action.VIEW"); 
		Uri content_url = Uri.parse(text); 
		intent.setData(content_url); 
		s_instance.startActivity(intent);
	}
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: instead of the default handling it triggers an account logout
        // on the UI thread.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				frameInterface.accountLogout(s_instance);
    			}
    		});
            return true;
        }
        return super.onKeyDown(keyCode, event);
        } 
    @Override 
    protected void onStop() { 
        // Forwarded before super.onStop, whereas onResume and onDestroy call super first.
        frameInterface.onStop(s_instance);
        super.onStop(); 
    }
}
