/*
 * Posts form data to a single URL and reports through LoadCallback whether that exact page loaded
 * as expected. loadPostUrl sets targetUrl and clears hasError. PageClient and TitleChromeClient
 * then set hasError on a load error, on a title that does not match GameConfig.gameId, or on a
 * page that finishes at any other URL. Navigation to another URL is handed to the system with an
 * ACTION_VIEW intent instead of loading in place. Each finished page passes !hasError to the
 * callback.
 */
package com.RALVONO.solution.a;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.RALVONO.GameConfig;

import org.apache.http.util.EncodingUtils;

public class InnerWebView extends WebView {

	final String tag = getClass().getName();
	String targetUrl;
	String postData;
	Context context;
	/**
	 * Once set, this stays true until the next loadPostUrl, so one error marks every later
	 * page-finished report of that load as failed.
	 */
	boolean hasError = false;
	
	/**
	 * When this is null, load results are not reported.
	 */
	final LoadCallback listener;
	
	public InnerWebView(Context ctx,LoadCallback cb) {
		super(ctx);
		context = ctx;
		listener = cb;

		// JavaScript and script-opened windows are enabled; wide viewport, overview mode and the
		// far default zoom fit the page's width into the view.
		WebSettings webSettings = getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);  
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setLoadWithOverviewMode(true);
        
        this.setScrollbarFadingEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setFocusable(true);

        this.setWebViewClient(new PageClient());
        this.setWebChromeClient(new TitleChromeClient());
	}
	
	@Override  
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {  
        super.onScrollChanged(l, t, oldl, oldt);
        String text = "onScrollChanged : " + l + "," + t + "/from " + oldl + "," + oldt; 
        Log.d("InnerWebView", text);  
    } 
	
	@Override
	public void draw(Canvas canvas) {
        super.draw(canvas);
	}
	
	class TitleChromeClient extends WebChromeClient {
		@Override  
        public void onReceivedTitle(WebView view, String title) {  
			Log.w(tag,"onReceivedTitle :" + title);
			// String.matches treats gameId as a regular expression that must match the whole
			// title, so a title that merely contains the id fails.
			if( !title.matches(GameConfig.gameId)) {
				hasError = true;	//Not our title
			}
        }
	}
	
	class PageClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.w(tag,"onPageStarted :" + url);
			// A page that starts at any URL other than targetUrl (compared ignoring case) is
			// opened outside the app, and the view steps back if it has history.
			if (!url.equalsIgnoreCase(targetUrl)){
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
				
				if(view.canGoBack()) 
					view.goBack();  //返回前一個頁面
			}
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.w(tag,"shouldOverrideUrlLoading URL = "+ url);
			// Returning true stops the WebView from loading the link itself; only targetUrl loads
			// in place.
			if (!url.equalsIgnoreCase(targetUrl)){
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
				return true;	//do not open new page.
			}else{
				return false;	//open new page
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.w(tag,"onPageFinished :" + url);
			// Checks run in order: an earlier error, then the final URL, then the title. Any
			// failure sets hasError, and the first failure skips the remaining checks.
			if( !hasError ) {
				if (!url.equalsIgnoreCase(targetUrl)){
					hasError = true;	//redirect
				}else{
					if (view.getTitle() == null ) {
						hasError = true;	//Not our title
					}else{
						if( !view.getTitle().matches(GameConfig.gameId)) {
							hasError = true;	//Not our title
						}
					}
				}
			}
			// This runs on every finished page, so the callback can fire more than once per load.
			if(listener!=null){
				listener.onLoadResult(!hasError);
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int code, String desc, String url) {
			Log.w(tag,"ErrorCode = " + code + ", "+ desc);
			hasError = true;
		}
	}

	public interface LoadCallback {
		public void onLoadResult(boolean success);
	}
	
	/**
	 * Call this for every load, because it sets the URL the clients compare against and clears the
	 * previous error. The data is sent as its UTF-8 bytes as the POST body.
	 */
	public void loadPostUrl( String url, String data ) {
		targetUrl = url;
		postData = data;
		hasError = false;
		postUrl(targetUrl, EncodingUtils.getBytes(data, "UTF-8"));
	}
}
