/*
 * Test screen that drives an ArtAdManager and its ArtLtvManager from the options menu. Buttons
 * collect input into fields: a conversion point, a buid string, and a map of named parameters
 * taken from a spinner or a free-text name/value pair. Each LTV menu action first copies the whole
 * map into the manager with loadParam and then sends. The clear button empties both the map and
 * the manager's parameters, and the cookie action sets the LTV cookie before loading a fixed page
 * into an embedded WebView.
 */
package jp.co.syrovio.aafLtvTest;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.Set;

import jp.ART.android.ArtAdManager;
import jp.ART.android.ArtLtvManager;
import jp.co.dimage.aafLtvTest.R;

public class AAFLtvTest extends Activity {
    ArtAdManager ad;
    /**
     * Built from ad in onCreate, so both fields are null before onCreate runs.
     */
    ArtLtvManager ltv;

    /**
     * onOptionsItemSelected switches on these same constants, so each must stay distinct.
     */
    private static final int	SEND_CV_1 = Menu.FIRST+1;
    private static final int	SEND_CV_2 = Menu.FIRST+2;
    private static final int	SEND_LTV_CV = Menu.FIRST+3;
    private static final int	SEND_LTV_CV_BUID = Menu.FIRST+4;
    private static final int	OPEN_BROWSER = Menu.FIRST+5;
    private static final int	SET_COOKIE = Menu.FIRST+6;
    
    /**
     * Starts at 0 and changes only when setCvpListener receives parsable text.
     */
    private int cvPoint = 0;
    private WebView webView;
    private String buid = "";
    private static final String URL = "http://ads-demo.example/apf_cv.html";
    /**
     * Keys are unique, so setting the same name twice keeps only the last value. clrParamListener
     * replaces this map rather than clearing it.
     */
    private HashMap<String, String> map = new HashMap<String, String>();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = new ArtAdManager(this);
        ltv = new ArtLtvManager(ad);

        setContentView(com.privelin.game.tsz360.R.layout.my_text_edit);
        Log.e("TAG","aja@aaa");
        

        
        Button setCvpButton = (Button)findViewById(R.id.cvpButton);
        setCvpButton.setOnClickListener(setCvpListener);
        Button setBuidButton = (Button)findViewById(R.id.buidButton);
        setBuidButton.setOnClickListener(setBuidListener);
        Button setOpButton = (Button)findViewById(R.id.optionButton);
        setOpButton.setOnClickListener(setOptionListener);
        Button setVarButton = (Button)findViewById(R.id.varButton);
        setVarButton.setOnClickListener(setVarListener);
        Button clrButton = (Button)findViewById(R.id.clrButton);
        clrButton.setOnClickListener(clrParamListener);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	super.onCreateOptionsMenu(menu);
    	menu.add(0, SEND_CV_1, 0, "sendConversion()");
    	menu.add(0, SEND_CV_2, 0, "sendConversion(URL)");
    	menu.add(0, SEND_LTV_CV, 0, "sendLtvCv(cvPoint)");
    	menu.add(0, SEND_LTV_CV_BUID, 0, "sendLtvCv(cvPoint, buid)");
    	menu.add(0, OPEN_BROWSER, 0, "ltvOpenBrowser()");
    	menu.add(0, SET_COOKIE, 0, "setLtvCookie()");
    	return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	switch(item.getItemId()){
	    	case SEND_CV_1:
	    		ad.sendConversion();
	    		break;
	    	case SEND_CV_2:
	    		ad.sendConversion("default");
	    		break;
	    	case SEND_LTV_CV:
	    		// Parameters are loaded before the first reading, so the two logged figures
	    		// bracket only sendLtvConversion.
	    		loadParam(ltv);
	            // メモリ計測メソッド呼び出し前
		    	Runtime runtime2 = Runtime.getRuntime();
		        // Used heap is totalMemory minus freeMemory, shown in KB. For example, 8,388,608
		        // total and 4,194,304 free logs 4096.
		        Log.v("Runtime", "usedMemory[KB]LTVメソッド呼び出し前 = " 
		        	    + (int)((runtime2.totalMemory() - runtime2.freeMemory())/1024));
	    		// Sends the fixed value 3, not the cvPoint entered on screen. Only
	    		// SEND_LTV_CV_BUID uses cvPoint.
	    		ltv.sendLtvConversion(3);
	            // メモリ計測メソッド呼び出し後
		    	Runtime runtime3 = Runtime.getRuntime();
		        Log.v("Runtime", "usedMemory[KB]LTVメソッド呼び出し後 = " 
		        	    + (int)((runtime3.totalMemory() - runtime3.freeMemory())/1024));
	    		break;
	    	case SEND_LTV_CV_BUID:
	    		loadParam(ltv);
	    		// buid stays "" until setBuidListener runs, so an empty string is sent by default.
	    		ltv.sendLtvConversion(cvPoint, buid);
	    		break;
	    	case OPEN_BROWSER:
	    		loadParam(ltv);
	    		ltv.ltvOpenBrowser(URL);
	    		break;
	    	case SET_COOKIE:
	    		// Looked up again on each selection, which assumes the current layout contains
	    		// R.id.browser.
	    		webView = (WebView) findViewById(R.id.browser);
	    		// Runs before loadUrl, so whatever it sets is already in place when the page load
	    		// starts.
	    		ltv.setLtvCookie();
	    		webView.loadUrl(URL);
	    		break;
    		default:
    			// Unknown ids fall back to the Activity default, while every handled id returns
    			// true to consume the selection.
    			return super.onOptionsItemSelected(item);
    	}
    	return true;
    }
    View.OnClickListener setCvpListener = new View.OnClickListener() {
    	@Override
      	public void onClick(View v) {
    		EditText cvpText = (EditText)findViewById(R.id.cvpText);
    		String str = cvpText.getText().toString();
    		try {
    			cvPoint = Integer.parseInt(str);
    		} catch (NumberFormatException e) {
    			// 空や数字以外の入力では cvPoint をそのまま残す
    		}
    	}
    };
    View.OnClickListener setBuidListener = new View.OnClickListener() {
    	@Override
      	public void onClick(View v) {
    		EditText bText = (EditText)findViewById(R.id.buidText);
    		String str = bText.getText().toString();
    		// Empty text is stored as it is and replaces any earlier buid.
    		buid = str;
    	}
    };
    View.OnClickListener setOptionListener = new View.OnClickListener() {
    	@Override
      	public void onClick(View v) {
    		Spinner spinner = (Spinner)findViewById(R.id.optionSpinner);
    		EditText optionText = (EditText)findViewById(R.id.optionText);
    		String value = optionText.getText().toString();
    		// The selected item is cast to String, so the spinner's adapter must supply strings.
    		// The chosen column name becomes the map key.
    		String col = (String)spinner.getSelectedItem();
    		map.put(col, value);
    	}
    };
    View.OnClickListener setVarListener = new View.OnClickListener() {
    	@Override
      	public void onClick(View v) {
    		EditText varName = (EditText)findViewById(R.id.varTextName);
    		EditText varValue = (EditText)findViewById(R.id.varTextValue);
    		String col   = varName.getText().toString();
    		String value = varValue.getText().toString();
    		// Shares the map with setOptionListener, so a name typed here overwrites a spinner
    		// entry with the same key.
    		map.put(col, value);
    	}
    };
    View.OnClickListener clrParamListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		// clearParam() resets the manager side, which swapping in a new map alone does not
    		// reach.
    		map = new HashMap<String, String>();
    		ltv.clearParam();
    	}
    };
    private void loadParam(ArtLtvManager ltv){
    	Set<String> keys = map.keySet();
    	// Walks the keys in HashMap order, which is unspecified. Every call re-sends all stored
    	// entries, not just the ones added since the last send.
    	for(String key : keys){
    		String val = map.get(key);
    		ltv.addParam(key, val);
    	}
    }
}
