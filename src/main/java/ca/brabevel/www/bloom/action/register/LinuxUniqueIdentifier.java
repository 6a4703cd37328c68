/*
 * Reads a hardware address from the output of ifconfig -a and returns it as a one-element list. It
 * returns null if the command exits non-zero, if no line has an "HWaddr" field, or if any
 * exception occurs, since all exceptions are swallowed.
 */
package ca.brabevel.www.bloom.action.register;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LinuxUniqueIdentifier implements UniqueIdentifier
{
	/**
	 * Shared instance handed out by getInstance; the class keeps no state.
	 */
	private static final UniqueIdentifier INSTANCE = new LinuxUniqueIdentifier();

	public static UniqueIdentifier getInstance()
	{
		return INSTANCE;
	}

	public List<String> getUniqueIdentifier() throws IOException
	{
		final ProcessBuilder pb = new ProcessBuilder("ifconfig", "-a");

		try
		{
			final Process ps = pb.start();
			final int res = ps.waitFor();
			if (res == 0)
			{
				final InputStream stdin = ps.getInputStream();

				String line = null;

				final BufferedReader reader = new BufferedReader(new InputStreamReader(
					stdin));

				while ((line = reader.readLine()) != null)
				{
					if (line != null && !StringUtils.isEmpty(line))
					{
						final int index = line.indexOf("HWaddr");
						// The address starts 7 characters past the start of "HWaddr", which covers
						// its 6 letters plus one more character, and the line's last character is
						// dropped. With "HWaddr" at index 10 in a 40-character line, the result is
						// substring(17, 39).
						if (index > -1 && line.length() - 1 > index + 7)
						{
							final String hwaddr = line.substring(index + 7,
								line.length() - 1);

							if (hwaddr != null)
							{
								return Collections.singletonList(hwaddr);
							}
						}
					}
				}
			}
		}
		catch (final Exception e)
		{
		}
		return null;
	}

	public static void main(final String[] args) throws IOException
	{
		final long s = System.currentTimeMillis();
		System.out.println(new LinuxUniqueIdentifier().getUniqueIdentifier());
		System.out.println("Time " + (System.currentTimeMillis() - s));
	}

}
