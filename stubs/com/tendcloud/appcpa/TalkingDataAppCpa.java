// Stand-in for the TalkingData ad-tracking SDK: it only logs what it is told.
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

public class TalkingDataAppCpa {
	public static void init(Context context, String appId, String channelId) {
		Log.i("TalkingDataAppCpa", "init " + appId + " " + channelId);
	}

	public static void onCustEvent1() {
		Log.i("TalkingDataAppCpa", "onCustEvent1");
	}
}
