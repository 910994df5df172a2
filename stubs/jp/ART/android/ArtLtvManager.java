// Stand-in for the ART ad SDK's LTV part: it keeps the params it is given and logs what each send
// would send.
package jp.ART.android;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ArtLtvManager {
	private static final String TAG = "ArtLtvManager";
	private final ArtAdManager ad;
	private final Map<String, String> params = new HashMap<String, String>();

	public ArtLtvManager(ArtAdManager ad) {
		this.ad = ad;
	}

	public void addParam(String name, String value) {
		params.put(name, value);
	}

	public void clearParam() {
		params.clear();
	}

	public void sendLtvConversion(int cvPoint) {
		Log.i(TAG, "sendLtvConversion cvPoint=" + cvPoint + " params=" + params);
	}

	public void sendLtvConversion(int cvPoint, String buid) {
		Log.i(TAG, "sendLtvConversion cvPoint=" + cvPoint + " buid=" + buid + " params=" + params);
	}

	public void ltvOpenBrowser(String url) {
		Log.i(TAG, "ltvOpenBrowser " + url + " params=" + params);
		ad.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void setLtvCookie() {
		Log.i(TAG, "setLtvCookie params=" + params);
	}
}
