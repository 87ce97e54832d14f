package com.galdalix.packagebuddy.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdalix.packagebuddy.Variables;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP access to the tracker, configuration, account and sync servers. Every request is url +
 * page; GET sends the params as the query, POST sends them as the form body. Failures give null.
 */
public class NetworkManager
{
	/**
	 * Address the information screen's contact entries mail to.
	 */
	public static String[] recipients = { "support@parcel-app.example" };

	/**
	 * True when the ConnectivityManager reports a connected active network.
	 */
	public static boolean checkInternetConnection(Context context)
	{
		try
		{
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static String getResponse(String method, String url, String page, String params)
	{
		return getResponse(method, url, page, params, null, "");
	}

	/**
	 * @param cookie - cookies to send, and to keep the answer's cookies in (may be null)
	 * @param referer - Referer header, none when empty
	 * @return the body as text, or null on failure
	 */
	public static String getResponse(String method, String url, String page, String params,
			CookieManager cookie, String referer)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = connect(method, url, page, params, cookie, referer);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Fetches an image (the captcha) the same way as getResponse.
	 * @return the decoded image, or null on failure
	 */
	public static Bitmap getBitmap(String method, String url, String page, String params,
			CookieManager cookie, String referer)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = connect(method, url, page, params, cookie, referer);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Asks the sync server whether the user's hash (params "h=...") is still valid. The server
	 * answers true for a known hash; anything else, or no answer, counts as not valid.
	 */
	public static boolean isHashValid(String url, String page, String params)
	{
		String response = getResponse("POST", url, page, params);
		return response != null && response.trim().equals("true");
	}

	/**
	 * Reports a package whose details could not be read: carrier name, tracking number, app
	 * version and the collected error text.
	 */
	public static void submitBug(Context context, String carrier, String tracknum, String error)
	{
		try
		{
			getResponse("POST", "http://tracker.example/v3/", "bug.php",
					"carrier=" + URLEncoder.encode(carrier, "UTF-8")
					+ "&tracknum=" + URLEncoder.encode(tracknum, "UTF-8")
					+ "&version=" + Variables.PKG_VER
					+ "&error=" + URLEncoder.encode(error, "UTF-8"));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Opens the request and checks its answer; cookies of the answer go into the cookie store.
	 */
	private static HttpURLConnection connect(String method, String url, String page,
			String params, CookieManager cookie, String referer) throws Exception
	{
		boolean post = method.equals("POST");
		String target = url + page;
		if (!post && params.length() > 0)
			target += (target.contains("?") ? "&" : "?") + params;
		URL u = new URL(target);
		URI uri = new URI(u.getProtocol(), u.getHost(), u.getPath(), null);
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(post ? "POST" : "GET");
		if (referer != null && referer.length() > 0)
			conn.setRequestProperty("Referer", referer);
		if (cookie != null)
		{
			Map<String, List<String>> headers = cookie.get(uri,
					new HashMap<String, List<String>>());
			for (Map.Entry<String, List<String>> header : headers.entrySet())
				for (String value : header.getValue())
					conn.addRequestProperty(header.getKey(), value);
		}
		if (post)
		{
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
		}
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK)
		{
			conn.disconnect();
			throw new IOException("HTTP " + code + " from " + target);
		}
		if (cookie != null)
			cookie.put(uri, conn.getHeaderFields());
		return conn;
	}
}
