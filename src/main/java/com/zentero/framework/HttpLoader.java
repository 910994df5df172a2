/*
 * Each post starts a worker thread named after TAG that sends the form as a URL-encoded POST body,
 * reads the whole answer as UTF-8 text and parses it as JSON. Any exception becomes a status code.
 * The outcome is then posted to the main looper, so the callback runs there exactly once per post.
 */
package com.zentero.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a form to a server off the UI thread and hands the answer to a callback on the UI thread.
 */
public class HttpLoader {
	private static final String TAG = "HttpLoader";
	private static final int TIMEOUT_MS = 15000;
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	public static void post(final String url, final String form, final HttpLoaderCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays 1 whenever a body was read, including one that is not JSON; json then
				// stays null.
				int status = 1;
				JSONObject json = null;
				try {
					// Answers such as 404 make getInputStream throw an IOException, so they end as
					// status 2.
					json = new JSONObject(request(url, form));
				} catch (JSONException e) {
					LogUtil.e(TAG, "no JSON from " + url, e);
				} catch (SocketTimeoutException e) {
					status = 3;
				} catch (IOException e) {
					status = 2;
				} catch (NullPointerException e) {
					status = 4;
				} catch (Exception e) {
					status = 5;
				}
				final int answerStatus = status;
				final JSONObject answerJson = json;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.callback(answerStatus, answerJson);
					}
				});
			}
		}, TAG).start();
	}

	private static String request(String url, String form) throws IOException {
		LogUtil.d(TAG, "post " + url + " " + form);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream and never 0 with a non-empty buffer, so the loop
			// stops only there.
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs even when writing or reading throws, so the connection is released on every
			// path.
			connection.disconnect();
		}
	}
}
