package com.quarolor.simplersa;

import com.quarolor.simplersa.interfaces.RSATool;

/**
 * Gives the shared {@link RSATool}; it keeps no state, so one instance serves every caller.
 */
public class RSAToolFactory
{
	/**
	 * Created once when the class loads, so every call returns the same instance.
	 */
	private static final RSATool TOOL = new JdkRSATool();

	public static RSATool getRSATool()
	{
		return TOOL;
	}
}
