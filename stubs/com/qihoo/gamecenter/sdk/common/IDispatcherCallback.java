// Stand-in for the 360 SDK's callback type: the SDK answers each call with a JSON string.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
