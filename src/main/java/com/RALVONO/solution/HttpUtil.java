/*
 * Sends form parameters to a URL with the Apache HTTP client and logs the response body. callAsync
 * starts a new thread per request and chooses POST when method equals POST ignoring case, GET
 * otherwise. It prints any exception instead of reporting it. post and get block and throw
 * IOException, so callers run them off the UI thread, as callAsync does.
 */
package com.RALVONO.solution;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	public static void callAsync(final String url, final List<NameValuePair> params, final String method){
		new Thread(){
			public void run() {
				// Any other method string, including GET or an unknown value, takes the GET
				// branch.
				if (method.equalsIgnoreCase("POST"))
				{
					try { HttpUtil.post(url, params);
					} catch (Exception e) {e.printStackTrace();}
				}
				else
				{
					try { HttpUtil.get(url, params);
					} catch (Exception e) {e.printStackTrace();}
				}
			};
		}.start();
	}
	
	public static void post(String url, List<NameValuePair> params) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
		
		// Parameters go in the body as a UTF-8 URL-encoded form.
		UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(params, "UTF-8");
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(entityRequest);
		
		HttpResponse response = httpClient.execute(httpPost);
		
		HttpEntity responseEntity = response.getEntity();
		if (responseEntity != null)
		{
			Log.v("HttpCall", EntityUtils.toString(responseEntity));
		}
	}
	
	public static void get(String url, List<NameValuePair> params) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
		
		// Parameters are URL-encoded and appended after "?", so [gameid=TEST, ver=1.00] gives
		// url?gameid=TEST&ver=1.00. An empty list leaves a trailing "?".
		String paramString = URLEncodedUtils.format(params, "UTF-8");
		HttpGet httpGet = new HttpGet(url + "?" + paramString);
		
		Log.v("HttpCall", url);
		Log.v("HttpCall", params.toString());
		HttpResponse response = httpClient.execute(httpGet);
		
		HttpEntity responseEntity = response.getEntity();
		if (responseEntity != null)
		{
			// Reading the body into a string consumes the response entity.
			Log.v("HttpCall", EntityUtils.toString(responseEntity));
		}
	}
}
