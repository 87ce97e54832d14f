/*
 * A mutable record for one package's update, built from plain field getters and setters that store
 * and return values with no checks. The constructor and reset() share one set of starting values,
 * and the cookie store is the only field that has no setter.
 */
package com.galdalix.packagebuddy.utilities;

import android.graphics.Bitmap;

import com.galdalix.packagebuddy.parsers.ParsedTrackingData;

import java.net.CookieManager;

/**
 * The state of one package's update: the package, its carriers, the raw and parsed responses,
 * the captcha steps and the outcome. PackageUpdateManager fills it, PackageDetailsFragment
 * shows it, with a new one for each update.
 */
public class PackageResponse
{
	/**
	 * Nothing in this class links a carrier to its response or parsed data, so setting one leaves
	 * the matching fields as they were.
	 */
	private PackageData m_packageData;
	private Carrier m_carrier1;
	private Carrier m_carrier2;
	private String m_carrierURL;
	private String m_response1;
	private String m_response2;
	private ParsedTrackingData m_carrier1Data;
	private ParsedTrackingData m_carrier2Data;
	/**
	 * Both codes start at 0 after reset, and the setters accept any int without range checks.
	 */
	private int m_statusCode;
	private int m_returnCode;
	private String m_errorMsg;
	private boolean m_forceUpdate;
	private boolean m_shouldUpdate;
	private boolean m_usingSavedData;
	/**
	 * Nothing here counts attempts, so a caller must read the value, add one and set it back.
	 */
	private int m_numAttempts;
	private String m_captchaURL;
	private String m_captchaInputCode;
	private Bitmap m_captchaImage;
	/**
	 * Holds the cookies the captcha image request receives, so the final POST sends them back.
	 */
	private CookieManager m_captchaCookie;

	public PackageResponse()
	{
		// The constructor delegates to reset() so a new object and a reset one start identical; a
		// new field only needs its starting value in reset().
		reset();
	}

	/**
	 * Back to the state of a new response: no package, nothing fetched or parsed.
	 */
	public void reset()
	{
		m_packageData = null;
		m_carrier1 = null;
		m_carrier2 = null;
		// The text fields reset to "" rather than null, so their getters return non-null until a
		// setter stores null.
		m_carrierURL = "";
		m_response1 = "";
		m_response2 = "";
		m_carrier1Data = null;
		m_carrier2Data = null;
		m_statusCode = 0;
		m_returnCode = 0;
		m_errorMsg = "";
		m_forceUpdate = false;
		m_shouldUpdate = false;
		m_usingSavedData = false;
		m_numAttempts = 0;
		m_captchaURL = "";
		m_captchaInputCode = "";
		m_captchaImage = null;
		// A fresh CookieManager drops every cookie from the previous captcha exchange, and this is
		// the only place the store is replaced.
		m_captchaCookie = new CookieManager();
	}

	public PackageData getPackageData()
	{
		return m_packageData;
	}

	public void setPackageData(PackageData packageData)
	{
		m_packageData = packageData;
	}

	public Carrier getCarrier1()
	{
		return m_carrier1;
	}

	public void setCarrier1(Carrier carrier)
	{
		m_carrier1 = carrier;
	}

	public Carrier getCarrier2()
	{
		return m_carrier2;
	}

	public void setCarrier2(Carrier carrier)
	{
		m_carrier2 = carrier;
	}

	public String getCarrierURL()
	{
		return m_carrierURL;
	}

	public void setCarrierURL(String url)
	{
		m_carrierURL = url;
	}

	public String getResponse1()
	{
		return m_response1;
	}

	public void setResponse1(String response)
	{
		m_response1 = response;
	}

	public String getResponse2()
	{
		return m_response2;
	}

	public void setResponse2(String response)
	{
		m_response2 = response;
	}

	public ParsedTrackingData getCarrier1Data()
	{
		return m_carrier1Data;
	}

	public void setCarrier1Data(ParsedTrackingData data)
	{
		m_carrier1Data = data;
	}

	public ParsedTrackingData getCarrier2Data()
	{
		return m_carrier2Data;
	}

	public void setCarrier2Data(ParsedTrackingData data)
	{
		m_carrier2Data = data;
	}

	public int getStatusCode()
	{
		return m_statusCode;
	}

	public void setStatusCode(int statusCode)
	{
		m_statusCode = statusCode;
	}

	public int getReturnCode()
	{
		return m_returnCode;
	}

	public void setReturnCode(int returnCode)
	{
		m_returnCode = returnCode;
	}

	public String getErrorMessage()
	{
		return m_errorMsg;
	}

	public void setErrorMsg(String errorMsg)
	{
		m_errorMsg = errorMsg;
	}

	/**
	 * This is only a getter for the flag; calling it starts no update.
	 */
	public boolean forceUpdate()
	{
		return m_forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate)
	{
		m_forceUpdate = forceUpdate;
	}

	public boolean shouldUpdate()
	{
		return m_shouldUpdate;
	}

	public void setShouldUpdate(boolean shouldUpdate)
	{
		m_shouldUpdate = shouldUpdate;
	}

	public boolean isUsingSavedData()
	{
		return m_usingSavedData;
	}

	public void setUsingSavedData(boolean usingSavedData)
	{
		m_usingSavedData = usingSavedData;
	}

	public int getNumAttempts()
	{
		return m_numAttempts;
	}

	public void setNumAttempts(int numAttempts)
	{
		m_numAttempts = numAttempts;
	}

	public String getCaptchaURL()
	{
		return m_captchaURL;
	}

	public void setCaptchaURL(String url)
	{
		m_captchaURL = url;
	}

	public String getCaptchaInputCode()
	{
		return m_captchaInputCode;
	}

	public void setCaptchaInputCode(String code)
	{
		m_captchaInputCode = code;
	}

	public Bitmap getCaptchaImage()
	{
		return m_captchaImage;
	}

	public void setCaptchaImage(Bitmap image)
	{
		m_captchaImage = image;
	}

	public CookieManager getCaptchaCookie()
	{
		// This returns the live instance rather than a copy, so cookies a caller adds through it
		// stay in this response until the next reset().
		return m_captchaCookie;
	}
}
