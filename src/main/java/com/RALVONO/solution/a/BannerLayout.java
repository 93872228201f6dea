/*
 * Lays out a banner as a RelativeLayout whose background is the app drawable named banner_back,
 * looked up by name at runtime. The owner adds the content first with addFilledView and the close
 * button second with addCloseButton. Because it is added later, the button draws over the content
 * in the top-right corner.
 */
package com.RALVONO.solution.a;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

class BannerLayout extends RelativeLayout{
	
	interface BannerAction {
		public void onAction();
	}
	
	String topLeft = "top_left";
	String topMiddle = "top_middle";
	String topRight = "top_right";
	String middleLeft = "middle_left";
	String middleRight = "middle_right";
	String bottomLeft = "bottom_left";
	String bottomMiddle = "bottom_middle";
	String bottomRight = "bottom_right";

	public BannerLayout(Context context) {
		super(context);
		String packageName = context.getPackageName();
		// getIdentifier returns 0 when no such drawable exists, and setBackgroundResource(0) then
		// leaves the layout without a background.
		int bgImgId = context.getResources().getIdentifier("banner_back", "drawable", packageName);

		setBackgroundResource(bgImgId);
	}
	
	/**
	 * Aligning the view to all four parent edges stretches it over the whole layout even though
	 * its size is WRAP_CONTENT. Its background is black at alpha 79 of 255, about 31 percent
	 * opaque.
	 */
	public void addFilledView(View contentView) {
		RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		fillParams.addRule(ALIGN_PARENT_TOP);
		fillParams.addRule(ALIGN_PARENT_BOTTOM);
		fillParams.addRule(ALIGN_PARENT_RIGHT);
		fillParams.addRule(ALIGN_PARENT_LEFT);
		
		contentView.setBackgroundColor(Color.argb(79, 0, 0, 0));
		contentView.setLayoutParams(fillParams);		
		addView(contentView);
	}
	
	/**
	 * w and h are pixel sizes that fix the button's size; a tap only forwards to action.
	 */
	public void addCloseButton(ImageButton closeButton, final BannerAction action, int w, int h) {
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		closeParams.width = w;
		closeParams.height = h;
		closeParams.addRule(ALIGN_PARENT_TOP);closeParams.addRule(ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(closeParams);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.onAction();
			}
		});
		addView(closeButton);
	}
}
