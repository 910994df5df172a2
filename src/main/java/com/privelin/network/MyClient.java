/*
 * Sends HTTP GET requests and returns the first element of the JSON "ret" array in the response
 * body. The server domain and app version are kept in static fields shared across the process, so
 * callers set them first and read them back when they build request URLs.
 */
package com.privelin.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyClient {
	/**
	 * Both stay null until set, and concatenating a null field into a URL produces the text
	 * "null".
	 */
	static String server_domain = null;
	static String app_version = null;

	private MyClient() {
	}

	public static void setDomain(String domain) {
		server_domain = domain;
	}

	public static String getDomain() {
		return server_domain;
	}

	public static void setAppVersion(String version) {
		app_version = version;
	}

	public static String getVersion() {
		return app_version;
	}

	public static String executeGet(String url){

		BufferedReader in = null;
		String orderInfoJson = null;
		// Each call creates its own client and shuts its connection manager down in finally, so no
		// connection outlives the call.
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet();
			URI uri = new URI(url);
			get.setURI(uri);
			HttpResponse response = client.execute(get);
			in = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			orderInfoJson = sb.toString();
			// Any failure leaves the result null, whether it is a bad URI, a network error or a
			// JSON error.
			orderInfoJson = getOrderInfo(orderInfoJson);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			client.getConnectionManager().shutdown();
		}
		return orderInfoJson;
	}
	
	public static String getOrderInfo(String json) {
		String orderInfo = null;
    	try
        {
            JSONObject root  = new JSONObject(json);
            JSONArray array = root.getJSONArray("ret");
            // For example, {"ret":["abc"]} yields "abc"; a missing key or an empty array throws
            // JSONException and the method returns null.
            orderInfo = array.getString(0);
        }catch (JSONException e) {
            e.printStackTrace();
        }
		return orderInfo;
	}
}
