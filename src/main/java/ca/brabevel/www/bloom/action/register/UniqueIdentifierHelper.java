/*
 * Chooses the identifier implementation for the running OS and logs the identifiers it returns.
 */
package ca.brabevel.www.bloom.action.register;

import ca.brabevel.www.bloom.util.os.OSUtils;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UniqueIdentifierHelper
{
	private static final Logger LOG = Logger.getLogger(UniqueIdentifierHelper.class.getName());

	public static List<String> getUniqueIdentifier() throws IOException
	{

		LOG.info("Get Unique identifier");

		final UniqueIdentifier instance = UniqueIdentifierHelper.getInstance();
		final List<String> uniqueIdentifiers = instance.getUniqueIdentifier();

		// Logging of each id runs only when INFO is enabled; a null result is returned unchanged
		// and is not logged.
		if (uniqueIdentifiers != null && LOG.isLoggable(Level.INFO))
		{
			for (final String id : uniqueIdentifiers)
			{
				LOG.info("Unique identifier = " + id);
			}
		}
		return uniqueIdentifiers;
	}

	private static UniqueIdentifier getInstance()
	{
		// The checks run in the order Windows, Mac, Linux; any other platform gets an
		// IllegalArgumentException, which getUniqueIdentifier does not catch.
		if (OSUtils.isWindows())
		{
			return WinUniqueIdentifier.getInstance();
		}
		else if (OSUtils.isMac())
		{
			return MacUniqueIdentifier.getInstance();
		}
		else if (OSUtils.isLinux())
		{
			return LinuxUniqueIdentifier.getInstance();
		}

		throw new IllegalArgumentException("Platform not supported at the moment!");
	}

}
