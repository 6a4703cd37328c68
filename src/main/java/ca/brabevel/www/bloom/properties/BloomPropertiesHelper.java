/*
 * Static helpers the property classes use to parse stored numbers with a fallback and to add
 * missing keys while opening the output file only once.
 */
package ca.brabevel.www.bloom.properties;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.lang3.mutable.MutableBoolean;

public class BloomPropertiesHelper
{

	/**
	 * Any value Integer.parseInt rejects, null included, gives defaultValue; for example "800"
	 * returns 800 and "80x" returns the default.
	 */
	public static int getValue(String value, int defaultValue)
	{
		int returnValue = defaultValue;
		try
		{
			returnValue = Integer.parseInt(value);
		} catch (NumberFormatException nfe)
		{
			returnValue = defaultValue;
		}
		return returnValue;
	}
	
	/**
	 * Only an absent key is changed: it gets defaultValue and passed becomes true. The file is
	 * opened, and emptied, on the first missing key, and the same stream is returned for later
	 * calls for the caller to close.
	 */
	public static OutputStream putPropertyIfNoAvailable(Properties properties, OutputStream fos, MutableBoolean passed,String propertyName, String defaultValue)
	{
		if (properties.getProperty(propertyName) == null)
		{
			if (fos == null)
			{
				try
				{
					fos = new FileOutputStream(BloomPropertiesConstants.propertiesFile);
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}
			properties.put(propertyName, defaultValue);
			passed.setValue(true);
		}
		return fos;
	}

}
