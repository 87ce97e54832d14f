/*
 * Shows a web page in a WebView: setURL stores the address statically and refreshMenu loads it
 * with JavaScript and zoom turned on. setURL must come before refreshMenu for a new address to
 * load. refreshMenu does nothing while no WebView is held, and onDestroy pauses timers, turns
 * JavaScript off and drops the view.
 */
package com.galdalix.packagebuddy.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;
import com.galdalix.packagebuddypro.R;

public class PackageWebFragment extends SherlockFragment {
	private static WebView m_webview = null;
	private static String m_url = "";
	private View m_view = null;
	
	public static PackageWebFragment newInstance() {
		return new PackageWebFragment();
	}
	
	@Override
	public void onDestroy() {
		if(m_webview != null) {
			m_webview.pauseTimers();
			m_webview.getSettings().setJavaScriptEnabled(false);
			// Let go of the view, so it no longer holds the destroyed activity; the next
			// onCreateView sets a new one.
			m_webview = null;
		}
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_view = inflater.inflate(R.layout.package_web, container, false);
		m_webview = (WebView) m_view.findViewById(R.id.webview);
		refreshMenu();
		
		return m_view;
	}
	
	public static void setURL(String url) {
		m_url = url;
	}
	
	public static void refreshMenu() {
		if(m_webview != null) {
			// Undoes the pauseTimers from onDestroy; WebView timers are shared by every WebView in
			// the process, so they stay paused until this call.
			m_webview.resumeTimers();
			m_webview.getSettings().setJavaScriptEnabled(true);
			m_webview.getSettings().setSupportZoom(true);
			m_webview.getSettings().setBuiltInZoomControls(true);
			m_webview.setWebViewClient(new WebViewClient());
			m_webview.loadUrl(m_url);
		}
	}
}
