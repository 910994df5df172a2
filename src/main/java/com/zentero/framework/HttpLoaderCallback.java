/*
 * Receives HttpLoader's outcome; post calls it exactly once per request, after the worker thread
 * ends.
 */
package com.zentero.framework;

import org.json.JSONObject;

/**
 * Answer of an {@link HttpLoader} request, on the UI thread. status: 1 answered (json is null when
 * the body is no JSON), 2 IOException, 3 timeout, 4 NullPointerException, 5 any other failure.
 */
public interface HttpLoaderCallback {
	void callback(int status, JSONObject json);
}
