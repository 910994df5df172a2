// Stand-in for the AVOS Cloud SDK: it only logs what it is told.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

public class AVOSCloud {
	public static void initialize(Context context, String applicationId, String clientKey) {
		Log.i("AVOSCloud", "initialize " + applicationId);
	}
}
