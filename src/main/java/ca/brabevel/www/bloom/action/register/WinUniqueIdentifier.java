package ca.brabevel.www.bloom.action.register;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Uses the BIOS serial number reported by wmic as the identifier.
 */
public class WinUniqueIdentifier implements UniqueIdentifier
{

	/**
	 * A single shared instance; the class keeps no state.
	 */
	private static final WinUniqueIdentifier INSTANCE = new WinUniqueIdentifier();

	public static UniqueIdentifier getInstance()
	{
		return INSTANCE;
	}

	public List<String> getUniqueIdentifier() throws IOException
	{
		// This is specific to Windows only
		final ProcessBuilder pb = new ProcessBuilder("wmic", "bios", "get", "serialnumber");

		try
		{
			final Process ps = pb.start();
			// wmic waits for its standard input to close before it exits.
			ps.getOutputStream().close();
			// Output is read only after the process exits, and only when the exit code is 0. A
			// non-zero code gives null.
			final int res = ps.waitFor();
			String identifier = null;
			if (res == 0)
			{
				final InputStream stdin = ps.getInputStream();
				final BufferedReader reader = new BufferedReader(new InputStreamReader(
					stdin));

				// The first line is the SerialNumber header; the serial is the first non-blank
				// line after it.
				String line = reader.readLine();
				while (identifier == null && (line = reader.readLine()) != null)
				{
					if (StringUtils.isNotBlank(line))
					{
						identifier = line.trim();
					}
				}

			}

			// When no serial is reported, the result is null rather than an empty list.
			if (identifier == null)
				return null;
			return Collections.singletonList(identifier);
		}
		catch (final InterruptedException e)
		{
			// If the wait is interrupted, the trace is printed and null is returned.
			e.printStackTrace();
		}
		return null;
	}

}
