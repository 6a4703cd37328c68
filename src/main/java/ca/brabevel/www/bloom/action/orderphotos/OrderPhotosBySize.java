/*
 * Variant of the photo ordering action that puts the smallest file first, by length in bytes.
 */
package ca.brabevel.www.bloom.action.orderphotos;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.model.ImageFile;

import java.io.File;
import java.util.Collection;
import java.util.Comparator;

public class OrderPhotosBySize extends OrderPhotosAction
{

	public OrderPhotosBySize(final String name, final Bloom bloom,
		final Collection<ImageFile> imageFiles)
	{
		super(name, bloom, imageFiles);
	}

	@Override
	protected Comparator<ImageFile> getComparator()
	{
		Comparator<ImageFile> sortByModDate = null;

		sortByModDate = new Comparator<ImageFile>()
			{

				public int compare(final ImageFile o1, final ImageFile o2)
				{
					final File file1 = o1.getFile();
					final File file2 = o2.getFile();

					if (file1 != null && o2.getFile() != null)
					{
						// Files with the same size compare as equal.
						return Long.compare(file1.length(), file2.length());
					}
					return 0;
				}
			};
		return sortByModDate;
	}

}
