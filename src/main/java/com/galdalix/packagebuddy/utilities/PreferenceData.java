package com.galdalix.packagebuddy.utilities;

/**
 * One preference as it is exported to and imported from a backup file: the tag name used in
 * the file, the shared preference key (accessor), its default and its type
 * (0 boolean, 1 int, 2 long, 3 float, 4 string).
 */
public class PreferenceData
{
	private String m_name;
	private String m_accessor;
	/**
	 * The default is kept as text and read back through the getter of the preference's type.
	 */
	private String m_default;
	private int m_type;

	public PreferenceData(String name, String accessor, Object defValue, int type)
	{
		m_name = name;
		m_accessor = accessor;
		m_default = String.valueOf(defValue);
		m_type = type;
	}

	public String getName()
	{
		return m_name;
	}

	public String getAccessor()
	{
		return m_accessor;
	}

	public int getType()
	{
		return m_type;
	}

	public boolean getBoolean()
	{
		return Boolean.parseBoolean(m_default);
	}

	public int getInt()
	{
		return Integer.parseInt(m_default);
	}

	public long getLong()
	{
		return Long.parseLong(m_default);
	}

	public float getFloat()
	{
		return Float.parseFloat(m_default);
	}

	public String getString()
	{
		return m_default;
	}
}
