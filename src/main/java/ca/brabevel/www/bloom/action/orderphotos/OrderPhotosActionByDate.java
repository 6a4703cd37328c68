/*
 * Variant of the photo ordering action that puts the newest modification time first.
 */
package ca.brabevel.www.bloom.action.orderphotos;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.model.ImageFile;

import java.util.Collection;
import java.util.Comparator;

public class OrderPhotosActionByDate extends OrderPhotosAction
{

	public OrderPhotosActionByDate(final String name, final Bloom bloom,
		final Collection<ImageFile> imageFiles)
	{
		super(name, bloom, imageFiles);
	}

	@Override
	protected Comparator<ImageFile> getComparator()
	{
		Comparator<ImageFile> sortByModDate = null;

		// Modification date.. Most recent at the top.
		sortByModDate = new Comparator<ImageFile>()
			{

				public int compare(final ImageFile o1, final ImageFile o2)
				{
					if (o1.getFile() != null && o2.getFile() != null)
					{
						// Newest first; files with the same time compare as equal.
						return Long.compare(o2.getFile().lastModified(), o1.getFile()
							.lastModified());
					}
					return 0;
				}
			};
		return sortByModDate;
	}

}
