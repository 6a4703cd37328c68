/*
 * Variant of the photo ordering action that puts the most recent EXIF original capture date first.
 * It reads each file's JPEG metadata again on every comparison. When a date cannot be obtained for
 * either file of a pair, that pair is ordered by file modification time instead, newest first.
 */
package ca.brabevel.www.bloom.action.orderphotos;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.model.ImageFile;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifSubIFDDirectory;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;

public class OrderPhotosByPictureTakenOn extends OrderPhotosAction
{

	public OrderPhotosByPictureTakenOn(final String name, final Bloom bloom,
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

						try
						{
							final Date date1 = getPictureTakenOn(file1);
							final Date date2 = getPictureTakenOn(file2);

							// A null date from getPictureTakenOn makes this line throw, and the
							// catch below turns that into the modification-time fallback.
							return date2.compareTo(date1);
						}
						catch (final Exception e)
						{
							// No EXIF date taken. Use file lastmod instead.
							return Long.compare(o2.getFile().lastModified(), o1.getFile()
								.lastModified());
						}
					}
					return 0;
				}

				// Reads the original date-time tag from the first EXIF SubIFD directory. On an I/O
				// error it prints the stack trace and returns null. If the file has no such
				// directory, the access throws and the exception reaches the comparator's catch.
				private Date getPictureTakenOn(final File file1)
					throws JpegProcessingException, MetadataException
				{

					try
					{
						final Metadata metadata = JpegMetadataReader
							.readMetadata(file1);
						final Directory directory = metadata
							.getFirstDirectoryOfType(ExifSubIFDDirectory.class);
						return directory
							.getDate(ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL);
					}
					catch (final IOException e)
					{
						e.printStackTrace();
					}
					return null;
				}
			};
		return sortByModDate;
	}

}
