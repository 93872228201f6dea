/*
 * Shows a web banner in a dialog and, once it has been dismissed, holds it back for the rest of
 * that calendar day. The caller uses showIfAllowed, which reads a stored day from
 * SharedPreferences and either reports why nothing is shown or shows the dialog. The first show
 * runs onCreate, which sizes a BannerLayout from the visible frame, adds an InnerWebView and a
 * close button, and posts game and device parameters to GameConfig.primaryBannerUrl. The banner
 * stays invisible until onLoadResult reports success, and a failed load dismisses the dialog.
 * Every dismissal stores today as the no-show day and tells the BannerListener whether the banner
 * closed or had no ad.
 */
package com.RALVONO.solution.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.RALVONO.BannerListener;
import com.RALVONO.GameConfig;

import java.util.Calendar;

public class  PrimaryBannerDialog extends Dialog implements InnerWebView.LoadCallback {

	static final String TAG = PrimaryBannerDialog.class.getSimpleName();
	private Context context = null;
	private Resources resources = null;
	/**
	 * Static and opened lazily by loadNoShowState; saveNoShowState relies on it having been opened
	 * already.
	 */
	static SharedPreferences prefs = null;
	
	/**
	 * Static, so every instance in the process shares it; it is recomputed on each showIfAllowed
	 * and set to true by any dismissal.
	 */
	static boolean noShowToday = false;
	RelativeLayout contentLayout = null;
	InnerWebView webView = null;
	BannerLayout bannerLayout;
	RelativeLayout.LayoutParams layoutParams;
	BannerMarker bannerMarker = null;
	private Window window = null;
	/**
	 * Set when the page fails its checks; after that, showIfAllowed reports no ad instead of
	 * showing.
	 */
	public boolean loadFailed = false;
	int bannerWidth,bannerHeight;
	int buttonWidth,buttonHeight;
	/**
	 * Captured once in the constructor, and buildLayout uses this value rather than the current
	 * configuration.
	 */
	private final int orientation;
	private BannerListener listener = null;

	boolean wasShown = false;
	
	interface BannerMarker {
	}
	
	public PrimaryBannerDialog(Context context) {
		super(context);
		Log.w(TAG,"PrimaryBanner construct");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
        this.context = context;
        this.resources = context.getResources();
		orientation = this.context.getResources().getConfiguration().orientation;
		window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.getDecorView().setPadding(0, 0, 0, 0);
	}
	
	/**
	 * The preference file is opened only on the first call. noShowToday is then set solely by
	 * whether the stored day equals today.
	 */
	public void loadNoShowState() {
		Log.d(TAG,"LoadProperty... ");
		if(prefs == null ) {
			prefs = context.getSharedPreferences("PrimaryBannerProperty", Activity.MODE_PRIVATE);
		}
		// The day is stored as year * 1000 + day of the year, so it matches that date alone. The
		// default 0 never matches.
		int until = prefs.getInt("NoShowUntil", 0);
		Calendar calendar=Calendar.getInstance();
		int today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
		Log.d(TAG,"LoadProperty... today("+today+") until("+until+")");
		noShowToday = (until == today);
	}
	
	/**
	 * Writes today's day number only when noShowToday is true; commit writes synchronously.
	 */
	public void saveNoShowState() {
		if( noShowToday ) {
			SharedPreferences.Editor editor=prefs.edit();
			Calendar calendar=Calendar.getInstance();
			editor.putInt("NoShowUntil", calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR));
			editor.commit();
		}
	}
	
	/**
	 * When both flags are set, loadFailed wins and the listener gets onPrimaryBannerNoAd. The
	 * listener is stored only on the show path, where the dismiss listener reports to it later.
	 */
	public void showIfAllowed(BannerListener listener) {
		loadNoShowState();
		if( noShowToday || loadFailed ) {
			if (listener != null) {
				if (loadFailed) {
					listener.onPrimaryBannerNoAd();
				} else if (noShowToday) {
					listener.onPrimaryBannerNoMoreToday();
				} else {
					listener.onPrimaryBannerClosed();
				}
			}
		}else{
			setListener(listener);
			show();
		}
	}

	//Force to set bottom right to screenWidth/Height to avoid wrong bottom origin
	private Rect getVisibleFrame() {
		Rect frame = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(frame);

		int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		// Example: a frame of 0,63,1080,1920 on a 1080x1920 display is kept unchanged, but a frame
		// whose bottom is 1794 becomes 0,0,1080,1920.
		if( screenWidth != frame.right || screenHeight != frame.bottom ){
			frame.left = 0;
			frame.right = screenWidth;
			frame.top = 0;
			frame.bottom = screenHeight;
		}
		return frame;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "onCreate");
		buildLayout(null);
	}
	
	@SuppressWarnings("deprecation")
	public void buildLayout(Activity activity) {
		
		Log.i(TAG,"PrimaryBanner Init");
		bannerLayout = new BannerLayout(context);
		
        //----------- calc banner size ------------
		Rect frame = getVisibleFrame();
        int windowWidth = frame.width();
        int windowHeight = frame.height();
        
		// In landscape the height is 70 percent of the frame and the width is 1.5 times that,
		// capped at the frame width and centered by equal side margins. A 1920x1080 frame gives
		// 1134x756 with margins of 393.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {//horizontal layout
            Log.w(TAG,"ORIENTATION_LANDSCAPE"+windowWidth+","+windowHeight);
            bannerHeight = windowHeight * 7 / 10;
            bannerWidth = Math.min(bannerHeight * 3 / 2 , windowWidth);
            layoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
            layoutParams.leftMargin = (windowWidth - bannerWidth)/2;
            layoutParams.rightMargin = (windowWidth - bannerWidth)/2;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
        }else{
            Log.w(TAG,"ORIENTATION_Portrait"+windowWidth+","+windowHeight);
            bannerWidth = windowWidth * 7 / 10;
            bannerHeight = Math.min(bannerWidth * 3 / 2,windowHeight);
            layoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = (windowHeight - bannerHeight)/2;
            layoutParams.bottomMargin = (windowHeight - bannerHeight)/2;
		}

        // The close button is square, sized to the smaller of 3/14 of the banner width and 3/18 of
        // its height. A 1134x756 banner gives min(243, 126) = 126 pixels.
        buttonWidth = bannerWidth * 3 / 14;
        buttonHeight = bannerHeight * 3 / 18;
        buttonWidth = Math.min(buttonWidth,buttonHeight);
        buttonHeight = buttonWidth;
        //----------- calc banner size ------------
        
        //---------set all widgets ---------
        bannerLayout.setLayoutParams(layoutParams);
		    
		// The web view must be added before the close button so the button draws on top, and both
		// steps need the sizes computed above.
		initWebView();
		
		addCloseButton();
		
		loadPostData();
		setContentView(bannerLayout, layoutParams);
		// The banner stays hidden until onLoadResult(true), so a page that fails its checks is
		// never shown.
		bannerLayout.setVisibility(View.INVISIBLE);
		
		// This runs for every dismissal, including the one onLoadResult makes on failure, so a
		// failed load also holds the banner back for the rest of the day.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.w(TAG, "dismiss Primary Dialog");
				noShowToday = true;
				saveNoShowState();
				if (listener != null) {
					if (loadFailed) {
						listener.onPrimaryBannerNoAd();
					} else {
						listener.onPrimaryBannerClosed();
					}
				}
			}
		});
	}

	public void setListener(BannerListener cbk) {
		listener = cbk;
	}
	
	private void initWebView() {
		webView = new InnerWebView(context, this);
		bannerLayout.addFilledView(webView);
	}
	
	/**
	 * Builds a body of the form g=...&u=...&p=...&c=...&v=...& with a trailing ampersand.
	 */
	private void loadPostData() {
		Log.w(TAG, "GMPProperty.UUID:" + GameConfig.deviceId);
		String url = GameConfig.primaryBannerUrl;
		String data = "";
		data += formatParam("g",GameConfig.gameId);
		data += formatParam("u",GameConfig.deviceId);
		data += formatParam("p",GameConfig.platformId);
		data += formatParam("c",GameConfig.countryCode);
		data += formatParam("v",GameConfig.gameVersion);
		webView.loadPostUrl(url, data);
	}
		
	private void addCloseButton() {
		String packageName = context.getPackageName();
		int id = context.getResources().getIdentifier("btn_close_right_up_x", "drawable", packageName);
		// getIdentifier returns 0 when the drawable is missing, and in that case the banner gets
		// no close button.
		if(id != 0) {
			ImageButton closeButton = new ImageButton(context);
			closeButton.setBackgroundResource(id);
			bannerLayout.addCloseButton(closeButton, new BannerLayout.BannerAction() {
				@Override
				public void onAction() {
					dismiss();
				}
			},buttonWidth,buttonHeight);
		}
	}
	
	/**
	 * Values are inserted exactly as given, with no URL encoding.
	 */
	private String formatParam(String key, String value) {
		return String.format("%s=%s&", key,value);
	}

	/**
	 * This may run several times per load, once for each finished page. A failure dismisses the
	 * dialog and sets loadFailed, so later showIfAllowed calls report no ad.
	 */
	@Override
	public void onLoadResult(boolean success) {
		if(success){
			bannerLayout.setVisibility(View.VISIBLE);			
		}else{
			Log.e(TAG,"onLoadComplete = "+success);
			dismiss();
			loadFailed = true;
		}
	}
}
