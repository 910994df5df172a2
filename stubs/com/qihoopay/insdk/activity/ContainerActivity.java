// Stand-in for the 360 SDK's own screen; the callers only name it as the target of their intents.
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
