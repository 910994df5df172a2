// Stand-in for AVOS Cloud analytics: it only logs what it is told.
package com.avos.avoscloud;

import android.content.Intent;
import android.util.Log;

public class AVAnalytics {
	public static void trackAppOpened(Intent intent) {
		Log.i("AVAnalytics", "trackAppOpened " + intent);
	}
}
