// Stand-in for the ART ad-conversion SDK: it sends nothing, it logs what it would send.
package jp.ART.android;

import android.app.Activity;
import android.util.Log;

public class ArtAdManager {
	final Activity activity;

	public ArtAdManager(Activity activity) {
		this.activity = activity;
	}

	public void sendConversion() {
		sendConversion(null);
	}

	public void sendConversion(String url) {
		Log.i("ArtAdManager", "sendConversion " + activity.getPackageName() + " url=" + url);
	}
}
