/*
 * Reads the hardware serial number by running system_profiler through /bin/sh and keeping only
 * lines that contain "Serial Number". The value is returned as a one-element list. It returns null
 * when the command exits non-zero or prints no line with a colon.
 */
package ca.brabevel.www.bloom.action.register;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

public class MacUniqueIdentifier implements UniqueIdentifier
{

	private static final MacUniqueIdentifier INSTANCE = new MacUniqueIdentifier();

	public static UniqueIdentifier getInstance()
	{
		return INSTANCE;
	}

	public List<String> getUniqueIdentifier() throws IOException
	{
		// This is specific to Mac only
		final ProcessBuilder pb = new ProcessBuilder("/bin/sh", "-c",
			"system_profiler SPHardwareDataType | grep \"Serial Number\"");

		try
		{
			final Process ps = pb.start();
			final int res = ps.waitFor();
			String identifier = null;
			if (res == 0)
			{
				final InputStream stdin = ps.getInputStream();
				final BufferedReader reader = new BufferedReader(new InputStreamReader(
					stdin));

				String line = null;
				while ((line = reader.readLine()) != null)
				{
					if (line != null)
					{
						final int indexOf = line.indexOf(":");
						if (indexOf != -1)
						{
							// Skips the colon and the one character after it, and drops the line's
							// last character; when several lines match, the last one wins.
							identifier = line.substring(indexOf + 2, line.length() - 1);
						}
					}
				}

			}

			if (identifier == null)
				return null;
			return Collections.singletonList(identifier);
		}
		catch (final InterruptedException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static void main(final String[] args) throws IOException
	{
		final long s = System.currentTimeMillis();
		System.out.println(new MacUniqueIdentifier().getUniqueIdentifier());
		System.out.println("Time " + (System.currentTimeMillis() - s));

	}

}
