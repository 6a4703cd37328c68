/*
 * Finds the screen device whose default configuration has the largest width plus height, and main
 * prints that device's width. The loop records each device's sum and index in a map, tracks the
 * highest sum seen, and then looks up the index stored for that sum.
 */
package ca.brabevel.www.bloom.action.upload;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to utilities screen related operations
 */

public class ScreenUtils
{
	/**
	 * @return Finds and returns the graphics device with the largest width plus height
	 */
	public static GraphicsDevice getLargestGraphicsConfiguration()
	{
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] graphicsDevices = ge.getScreenDevices();
		Map<Integer, Integer> totalDimensions = new HashMap<Integer, Integer>(graphicsDevices.length);
		int count = 0, max = 0;
		for(GraphicsDevice gd : graphicsDevices)
		{
			Rectangle rect = gd.getDefaultConfiguration().getBounds();
			int w = rect.width;
			int h = rect.height;
			int total = w + h;
			// Using <= means a later device whose sum equals the current maximum also updates it.
			if(max <= total)
			{
				max = total;
				System.out.println("max = " + max);
			}
			// Keys are sums, so an equal sum replaces the stored index: two 1920x1080 screens both
			// give 3000, and index 1 remains.
			totalDimensions.put(total, count);
			count ++;
		}
		return graphicsDevices[totalDimensions.get(max)];
	}
	
	public static void main(String[] args)
	{
		System.out.println(ScreenUtils.getLargestGraphicsConfiguration().getDefaultConfiguration().getBounds().width);
	}
}
