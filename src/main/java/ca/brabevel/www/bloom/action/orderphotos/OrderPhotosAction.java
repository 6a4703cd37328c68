/*
 * Reorders a caller-supplied collection of ImageFile objects in place when triggered, by file name
 * in ascending order; subclasses change only the order, by overriding getComparator.
 */
package ca.brabevel.www.bloom.action.orderphotos;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.model.ImageFile;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.AbstractAction;

public class OrderPhotosAction extends AbstractAction
{

	/**
	 * This is the caller's own collection, not a copy; actionPerformed clears and refills it, so
	 * it must support clear and addAll.
	 */
	private Collection<ImageFile> imageFiles;

	public OrderPhotosAction(final String name, final Bloom bloom,
		final Collection<ImageFile> imageFiles)
	{
		this.imageFiles = imageFiles;
		putValue(NAME, name);
		putValue(SHORT_DESCRIPTION, name);
		putValue(LONG_DESCRIPTION, name);
	}

	public void actionPerformed(final ActionEvent e)
	{
		final ArrayList<ImageFile> arr = new ArrayList<ImageFile>(imageFiles.size());
		for (final ImageFile imageFile : imageFiles)
		{
			arr.add(imageFile);
		}
		// Collections.sort is stable, so entries that compare as 0, including any with a null
		// file, keep their previous relative order.
		Collections.sort(arr, getComparator());

		// Replace all the values in the original list
		imageFiles.clear();
		imageFiles.addAll(arr);
	}

	protected Comparator<ImageFile> getComparator()
	{
		final Comparator<ImageFile> sortByName = new Comparator<ImageFile>()
			{

				public int compare(final ImageFile o1, final ImageFile o2)
				{
					if (o1.getFile() != null && o2.getFile() != null)
					{
						// String order is case-sensitive: "Z.jpg" sorts before "a.jpg" because 'Z'
						// (90) is less than 'a' (97).
						return o1.getFile().getName().compareTo(o2.getFile().getName());
					}
					return 0;
				}
			};

		return sortByName;
	}

}
