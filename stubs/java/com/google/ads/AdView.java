package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view: a View that shows nothing and loads no ads.
 */
public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * No ad service is reached, so the view stays empty.
	 */
	public void loadAd(AdRequest request)
	{
	}

	public void destroy()
	{
	}
}
