package com.galdalix.packagebuddy.structures;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of the ad WebView: links followed in an ad open inside the view, not in a browser.
 */
public class InsideWebViewClient extends WebViewClient
{
	public InsideWebViewClient(Context context)
	{
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// false lets the WebView load the page itself
		return false;
	}
}
