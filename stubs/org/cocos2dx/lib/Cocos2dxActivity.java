// Stand-in for the cocos2d-x engine's activity. The engine itself (GL view, native game loop, Lua)
// is not part of this project; this only gives the game shell its context, its frame, and a thread
// of its own in place of the GL thread for runOnGLThread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext;
	private final HandlerThread mGLThread = new HandlerThread("GLThread");

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mGLThread.start();
		FrameLayout frame = new FrameLayout(this);
		setContentView(frame);
		addTopFrame(frame);
	}

	protected void addTopFrame(FrameLayout frame) {
	}

	public void runOnGLThread(Runnable runnable) {
		new Handler(mGLThread.getLooper()).post(runnable);
	}

	@Override
	protected void onDestroy() {
		mGLThread.quitSafely();
		super.onDestroy();
	}
}
