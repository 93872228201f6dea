/*
 * Shows a modal dialog with two web views, loaded from GameConfig.serviceAgreeUrl and
 * GameConfig.privacyAgreeUrl, over a background image, each paired with a transparent button.
 * Dialog calls onCreate on the first show(), and that call loads images for the current
 * orientation through ResourceHelper and places every child at fixed fractions of the display
 * size. showDialog records the AgreeListener, clears both buttons' selected state and shows the
 * dialog. Each tap marks its button selected and sets that button's drawable. Once both buttons
 * are selected, in either order, the dialog dismisses itself and calls onAgree.
 */
package com.RALVONO.solution.a;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.RALVONO.AgreeListener;
import com.RALVONO.GameConfig;
import com.RALVONO.solution.ResourceHelper;

public class AgreePrivacyDialog extends Dialog implements View.OnClickListener {

	final String tag = getClass().getSimpleName();
	/**
	 * Set in the constructor and read by setupViews to measure the visible frame.
	 */
	private Window window = null;
	Context context;
	
	ResourceHelper assetLoader;
	/**
	 * Set by showDialog; when it is null, agreement is only logged.
	 */
	AgreeListener listener = null;
	
	RelativeLayout contentLayout;
	WebView agreeWebView;
	WebView privateWebView;
	Button agreeButton;
	Button privateButton;
	FrameLayout rootLayout;

	/**
	 * Loaded for the current orientation in setupViews; the two button drawables are applied only
	 * after their button has been tapped.
	 */
	Drawable agreeDrawable;
	Drawable privateDrawable;
	Drawable backgroundDrawable;
	
	/**
	 * Window setup belongs here because requestWindowFeature must run before setContentView, which
	 * onCreate reaches through setupViews. setCancelable(false) and
	 * setCanceledOnTouchOutside(false) stop the back key and outside taps from closing the dialog,
	 * so only the two taps handled in onClick can close it.
	 */
	@SuppressWarnings("deprecation")
	public AgreePrivacyDialog(Context context){
		super(context);
		this.context = context;
		Log.i(tag,"AgreePrivacyDialog construct");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		window = getWindow();
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.getWindow().getDecorView().setPadding(0,0,0,0);
		this.setCancelable(false);
	}
	
	/**
	 * Runs once, on the first show(); until then both buttons are null, which is why showDialog
	 * checks them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(tag,"onCreate");
		setupViews();
	}
	
	/**
	 * Builds the whole view tree in code. Sizes come from the display metrics, and every child
	 * gets a width, a height and a top-left margin that are fixed fractions of the background box.
	 */
	@SuppressWarnings("deprecation")
	private void setupViews(){
		assetLoader = ResourceHelper.getInstance(context);
		int windowWidth = context.getResources().getDisplayMetrics().widthPixels;
		int windowHeight = context.getResources().getDisplayMetrics().heightPixels;
		RelativeLayout.LayoutParams rootLayoutParams;
		RelativeLayout.LayoutParams agreeLayoutParams;
		RelativeLayout.LayoutParams agreeButtonParams;
		RelativeLayout.LayoutParams privateLayoutParams;
		RelativeLayout.LayoutParams privateButtonParams;
		int bgWidth,bgHeight;
		// Landscape places the two web views side by side, each with a button below it. On a
		// 1920x1080 display the box is 1728x972, each web view is 777x456 with its top at 286
		// (lefts 51 and 898), and each button is 829x136 with its top at 777.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){//horizontal layout
			backgroundDrawable = assetLoader.loadDrawable("agree/landscape_bg.png");
			agreeDrawable = assetLoader.loadDrawable("agree/landscape_agree_btn.png");
			privateDrawable = assetLoader.loadDrawable("agree/landscape_private_btn.png");
			
			bgWidth = (int)(windowWidth * 0.9);
			bgHeight = (int)(windowHeight * 0.9);
			rootLayoutParams = new RelativeLayout.LayoutParams(bgWidth,bgHeight);
			
			int webWidth = (int)(bgWidth * 0.45);
			int webHeight= (int)(bgHeight * 0.47);
			int btnWidth = (int)(bgWidth* 0.48);
			int btnHeight = (int)(bgHeight * 0.14);
			agreeLayoutParams = new RelativeLayout.LayoutParams(webWidth, webHeight);
			agreeLayoutParams.setMargins((int)(bgWidth * 0.03), (int)(bgHeight * 0.295), 0, 0);
			agreeButtonParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
			agreeButtonParams.setMargins((int)(bgWidth *0.017), (int)(bgHeight * 0.8), 0, 0);
			privateLayoutParams = new RelativeLayout.LayoutParams(webWidth, webHeight);
			privateLayoutParams.setMargins((int)(bgWidth * 0.52), (int)(bgHeight * 0.295), 0, 0);
			privateButtonParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
			privateButtonParams.setMargins((int)(bgWidth *0.508), (int)(bgHeight * 0.8), 0, 0);
		}else{//vertical layout
			backgroundDrawable = assetLoader.loadDrawable("agree/portrait_bg.png");
			agreeDrawable = assetLoader.loadDrawable("agree/portrait_agree_btn.png");
			privateDrawable = assetLoader.loadDrawable("agree/portrait_private_btn.png");
			
			bgWidth = windowWidth;
			bgHeight = (int)( windowHeight * 0.8);
			rootLayoutParams = new RelativeLayout.LayoutParams(bgWidth,bgHeight);
			
			int webWidth = (int)(bgWidth * 0.915);
			int webHeight= (int)(bgHeight * 0.255);
			int btnWidth = (int)(bgWidth* 0.952);
			int btnHeight = (int)(bgHeight * 0.078);
			agreeLayoutParams = new RelativeLayout.LayoutParams(webWidth, webHeight);
			agreeLayoutParams.setMargins((int)(bgWidth * 0.041), (int)(bgHeight * 0.165), 0, 0);
			agreeButtonParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
			agreeButtonParams.setMargins((int)(bgWidth *0.023), (int)(bgHeight * 0.44), 0, 0);
			privateLayoutParams = new RelativeLayout.LayoutParams(webWidth, webHeight);
			privateLayoutParams.setMargins((int)(bgWidth * 0.041), (int)(bgHeight * 0.599), 0, 0);
			privateButtonParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
			privateButtonParams.setMargins((int)(bgWidth *0.023), (int)(bgHeight * 0.875), 0, 0);
		}

        //----------- calc scale ratio ------------
        Rect frame = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        int windowVisibleFrameWidth = frame.width();
        int windowVisibleHeight = frame.height();
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		
		Log.d(tag,"WindowWidth"+windowVisibleFrameWidth+",WindowHeight:"+windowVisibleHeight);
		Log.d(tag,"ScreenWidth"+screenWidth+",ScreenHeight:"+screenHeight);
		
		Log.d(tag,"bgWidth"+bgWidth+",bgHeight:"+bgHeight);
		
		float wRatio = (float)screenWidth / bgWidth;
		float hRatio = (float)screenHeight / bgHeight;
		
		Log.d(tag,"wRatio"+wRatio+",hRatio:"+hRatio);
		//----------- calc scale ratio ------------
		
		//---------set all widgets ---------
		rootLayout = new FrameLayout(context);
		// The root wraps its content and is centered, so the fixed-size content box sits in the
		// middle of the window.
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		rootParams.gravity = Gravity.CENTER;
		setContentView(rootLayout, rootParams);
		rootLayout.setFitsSystemWindows(true);

		contentLayout = new RelativeLayout(context);
		contentLayout.setLayoutParams(rootLayoutParams);
		contentLayout.setBackground(backgroundDrawable);
		rootLayout.addView(contentLayout);
		
		{
			//---- agreeWebView ---
			Log.d(tag,GameConfig.serviceAgreeUrl);
			agreeWebView = new WebView(context);
			agreeWebView.loadUrl(GameConfig.serviceAgreeUrl);
			
			// Wide viewport together with overview mode loads each page zoomed out to fit the
			// narrow web view.
			agreeWebView.getSettings().setUseWideViewPort(true);
			agreeWebView.getSettings().setLoadWithOverviewMode(true);
			contentLayout.addView(agreeWebView, agreeLayoutParams);
		}

		{
			//---- privateWebView ---
			Log.d(tag,GameConfig.privacyAgreeUrl);
			privateWebView = new WebView(context);
			privateWebView.loadUrl(GameConfig.privacyAgreeUrl);

			privateWebView.getSettings().setUseWideViewPort(true);
			privateWebView.getSettings().setLoadWithOverviewMode(true);
			contentLayout.addView(privateWebView, privateLayoutParams);
		}
		
		// The buttons start transparent, so only the background shows at their spots until onClick
		// gives them a drawable.
		agreeButton = new Button(context);
		agreeButton.setBackgroundColor(Color.TRANSPARENT);
		agreeButton.setOnClickListener(this);
		contentLayout.addView(agreeButton, agreeButtonParams);

		privateButton = new Button(context);
		privateButton.setBackgroundColor(Color.TRANSPARENT);
		privateButton.setOnClickListener(this);
		contentLayout.addView(privateButton, privateButtonParams);

	}
	
	/**
	 * This may be called before the first show, while the buttons are still null. On later calls
	 * it clears the selection and removes any drawable set by onClick, so reopening the dialog
	 * asks for both taps again.
	 */
	@SuppressWarnings("deprecation")
	public void showDialog(AgreeListener listener) {
		this.listener = listener;
		if( agreeButton != null ) {
			agreeButton.setSelected(false);
			agreeButton.setBackground(null);
			agreeButton.setBackgroundColor(Color.TRANSPARENT);
		}
		if( privateButton != null ){
			privateButton.setSelected(false);
			privateButton.setBackground(null);
			privateButton.setBackgroundColor(Color.TRANSPARENT);			
		}
		show();
	}
	
	/**
	 * Selection is only ever switched on here, so a second tap on the same button changes nothing.
	 * The dialog dismisses before onAgree runs, and only on the tap that completes the pair.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		v.setSelected(true);
		if( agreeButton.isSelected() ){
			agreeButton.setBackground(agreeDrawable);
		}
		if( privateButton.isSelected()) {
			privateButton.setBackground(privateDrawable);
		}
		if( agreeButton.isSelected() && privateButton.isSelected()) {
			dismiss();
			if( listener != null ) {
				listener.onAgree();
			}else{
				Log.i(tag,"cb - Agree");
			}
		}
		
	}
}
