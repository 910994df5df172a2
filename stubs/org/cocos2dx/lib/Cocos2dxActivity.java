// Stand-in for the cocos2d-x engine's activity. The engine itself (GL view, native game loop, Lua)
// is not part of this project; this only gives the game shell its context and its frame.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		FrameLayout frame = new FrameLayout(this);
		setContentView(frame);
		addTopFrame(frame);
	}

	protected void addTopFrame(FrameLayout frame) {
	}
}
