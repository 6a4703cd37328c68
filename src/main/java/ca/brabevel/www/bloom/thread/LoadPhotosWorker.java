package ca.brabevel.www.bloom.thread;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.app.StatusBar;
import ca.brabevel.www.bloom.gui.DetermineImageThumbnailSize;
import ca.brabevel.www.bloom.gui.ThumbImageSize;
import ca.brabevel.www.bloom.gui.component.SortedTag;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.imaging.ExifOrganizer;
import ca.brabevel.www.bloom.imaging.ExifUtil;
import ca.brabevel.www.bloom.imaging.ImageContainer;
import ca.brabevel.www.bloom.imaging.ImageUtils;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.MediaFile;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.properties.PhotoProperties;
import ca.brabevel.www.bloom.util.timing.Stopwatch;
import ca.odell.glazedlists.SortedList;

import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.SwingWorker;

import org.apache.commons.lang3.StringUtils;

/**
 * Load images into the Image cache. Spread across multiple threads.
 * 
 */
public class LoadPhotosWorker extends SwingWorker<Void, ImageFile>
{
	private List<ImageFile> imageFiles;

	private JList lst;

	private MediaFile.Source source;

	private UploadPicsPanel uploadPicsPanel;

	private boolean single;

	private AtomicInteger index;

	private int size;

	private ThumbImageSize thumbSize;

	private Logger logger = Logger.getLogger(LoadPhotosWorker.class.getCanonicalName());

	// @formatter:off
	// Tags to read from EXIF metadata 
	private static String[] wantedTags = new String[] { 
			"ISO", 
			"Shutter Speed Value",
			"F-Number", 
			"Model", 
			"Focal Length", 
			"Exposure Time", 
			"Shutter Time",
			"Make", 
			"IPTC/Caption",
			"Caption/Abstract"
		};
	// @formatter:on

	private final Logger LOG = Logger.getLogger(getClass().getName());

	/**
	 * 
	 * Load the given images from the images container if they are not already in the image cache. Load spawns multiple threads to load in parellel.
	 * 
	 * @param _uploadPicsPanel
	 * @param lst
	 * @param imageFiles
	 * @param source
	 * @param totalSize
	 * @param single - true if we are loading a single image
	 * @param index
	 * @param size
	 */
	public LoadPhotosWorker(UploadPicsPanel _uploadPicsPanel, JList lst,
			List<ImageFile> imageFiles, MediaFile.Source source, int totalSize,
			boolean single, AtomicInteger index, int size)
	{
		this.imageFiles = imageFiles;

		this.lst = lst;
		this.uploadPicsPanel = _uploadPicsPanel;

		this.source = source;
		this.single = single;
		this.index = index;
		this.size = size;

		StatusBar.setStatus(Resource.getResource("loadingImages"));

		// Replaces the static tag list for every instance, so the most recently constructed worker
		// decides the wanted tags for all workers.
		wantedTags = PhotoProperties.getInstance().getExifKeywordsRead().toArray(new String[0]);

		thumbSize = BloomProperties.getInstance().getThumbImageSize();
	}

	/**
	 * Executed on the Event Dispatch Thread after the doInBackground method is finished.
	 */
	@Override
	protected void done()
	{
		try
		{
			get();

			// The single-image path clears the status bar here. Multi-image runs clear it in
			// process once the shared index reaches size.
			if (single)
			{
				StatusBar.setProgressBarVisible(false);
				StatusBar.setStatus(" ");
				
				uploadPicsPanel.getPhotoInfoPanel().getUploadPhotosAction().uploadPicsPanel.maybeEnableUpload(null);
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (ExecutionException e)
		{
			e.printStackTrace();
			LOG.log(Level.SEVERE, "Error loading photos - ExecutionException", e);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			LOG.log(Level.SEVERE, "Error loading photos", e);
		}
	}

	private static void removeProgressBar(final Bloom bloom)
	{
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				StatusBar.setProgressBarVisible(false);
				StatusBar.clearStatus();

				bloom.getUploadPicsPanel().getPhotoInfoPanel().getUploadPhotosAction().uploadPicsPanel.maybeEnableUpload(null);
			}
		});
	}

	@Override
	protected void process(List<ImageFile> chunks)
	{
		// Receive Requests to process the new photo additions to the list.
		// Refresh the list
		if (logger.isLoggable(Level.FINE))
		{
			logger.fine("Repaint");
		}
		lst.repaint();

		// Each published ImageFile advances the shared counter by one. Chunks may combine several
		// publish calls into one process call, so the counter moves by the chunk length.
		for (int i = 0; i < chunks.size(); i++)
		{
			index.incrementAndGet();
		}

		// Percentage is rounded up, so any partial progress shows at least 1. Example: index 3 of
		// size 7 gives ceil(42.86) = 43. The index is shared across workers and is compared
		// against the total size, not against this worker's own list.
		int progress = (int) Math.ceil(((index.intValue() * 100.0) / size));

		if (logger.isLoggable(Level.INFO))
		{
			logger.info(this.getClass().getName() + " - imageFiles.size() = " + imageFiles.size());
			logger.info(this.getClass().getName() + " - index.intValue() = " + index.intValue());
			logger.info(this.getClass().getName() + " - Progress = " + progress);
		}

		StatusBar.setProgress(progress);

		// Uses exact equality, so the bar is removed only when the shared index lands precisely on
		// size. If chunks push it past size, or it never reaches size, this block does not run.
		if (index.get() == size)
		{
			removeProgressBar(Bloom.getInstance());
			StatusBar.setProgressBarVisible(false);
			StatusBar.clearStatus();

			uploadPicsPanel.maybeEnableUpload(null);
		}
	}

	@Override
	// Main task. Executed in background thread.
	protected Void doInBackground() throws Exception
	{
		// Number of photos
		int size = imageFiles.size();

		// Update status
		if (source == MediaFile.Source.Local)
		{
			String text = size + " photos";

			StatusBar.setNbAlbums(text);
		}

		// Counters
		AtomicInteger count = new AtomicInteger();
		long t = System.currentTimeMillis(); // Process start

		// This list will keep the files to load that are not already in the container.
		List<ImageFile> imageFilesToLoad = new ArrayList<ImageFile>(imageFiles.size()); 
		
		// For each file, if it is not already in the container, add it to the list of files to load.
		for (ImageFile ifile : imageFiles)
		{
			// When ifile is null, the null check fails and evaluation falls through to
			// ifile.isInternet(), which dereferences the null reference.
			if (ifile != null && ifile.getImage() != null)
			{	// Skip files already in the container
				continue;
			}
			else if (ifile.isInternet() && ifile.isDownloaded())
			{	// Skip downloaded files
				continue;
			}
			if (ifile.getSource() != MediaFile.Source.Local)
			{	// Skip files which are not local
				continue;
			}

			imageFilesToLoad.add(ifile);
		}
		
		// Sizes the latch by the files that passed the filter. The loop below also submits a task
		// for each photo from the internet, and each task counts down once.
		final int sizeToLoad = imageFilesToLoad.size();
		
		// Create thread pool to read images in parallel
		ExecutorService service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
		
		// Latch used to wait for all images to complete
		final CountDownLatch latch = new CountDownLatch(sizeToLoad);

		logger.info("Total number of images " + imageFiles.size());
		
		List<Future<Void>> futures = new ArrayList<>();
		List<ImageFile> submitted = new ArrayList<>();
		
		int sd = 1;
		for (final ImageFile ifile : imageFiles)
		{
			// A local photo already in the container keeps its thumbnail, turn and caption;
			// loading it again would add its EXIF turn a second time.
			if (ifile.isLocal() && ifile.getImage() != null)
			{
				continue;
			}
			logger.info("Loading " + sd + " " + ifile.getSrc());
			sd++;

			Future<Void> future = service.submit(new Callable<Void>()
			{
				@Override
				public Void call() throws Exception
				{
					// Load the metadata and add to the set of TagSort array
					int i = 0;
					// Every task gets its own rank map seeded in wantedTags order, so the rank
					// follows the configured position (first tag = 0, second = 1, ...). Because
					// each task builds its own map, tasks running in parallel never share one.
					Map<String, TagSort> mapTagToRank = new HashMap<String, TagSort>();
					for (String wanted : wantedTags)
					{
						mapTagToRank.put(wanted, new TagSort(wanted, i++));
					}

					BufferedImage image = null;

					/**
					 * EXIF metadata is read separately with ExifUtil; ImageUtils.loadThumbnail provides the image itself.
					 */
					Metadata metadata = null;
					if (ifile.isLocal() && ImageUtils.isJpeg(ifile.getFile().toString()))
					{
						// Load metadata
						metadata = ExifUtil.readMetadata(ifile);
					}

					if (image == null)
					{
						// Read the image from URL or disk, returns a thumbnail version
						image = readBigImage(ifile, metadata, mapTagToRank);
					}

					if (image != null)
					{
						ifile.setDownloaded(true);

						long s = System.currentTimeMillis();

						// Metadata is read only for local JPEGs, so only those are passed through
						// ExifUtil.getImage, which applies the orientation and stores the rotation
						// and flip flags on the file.
						if (metadata != null)
						{
							// If the image had metadata, then the image is likely a JPEG. Perform the additional operation to rotate the image based on the EXIF rotation data

							// Determine the image thumbnail size so it can fit within a square.
							Dimension desiredDimension = DetermineImageThumbnailSize.determineImageSize(image.getWidth(), image.getHeight(), ThumbImageSize.LARGE);

							ImageContainer imageContainer = ExifUtil.getImage(image, metadata, desiredDimension.width, desiredDimension.height);

							// Final image which has been rotated to the proper orientation
							ifile.setImage(imageContainer.getImage());
							ifile.setDegrees(imageContainer.getDegrees());
							ifile.setHorizontalFlip(imageContainer.isHorizontalFlip());
							ifile.setVerticalFlip(imageContainer.isVerticalFlip());
						}
						else
						{
							ifile.setImage(image);
						}

						if (logger.isLoggable(Level.FINE))
						{
							logger.fine("getScaledImage() in " + (System.currentTimeMillis() - s));
						}
					}

					count.incrementAndGet();

					// Notify the GUI of progress by updating the progress bar
					setProgress(100 * count.get() / size);

					// Publish the loaded image. This will be passed to process(List<ImageFile>)
					// Intermediate results are processed later by the process() method, which is invoked possibly while the execution in doInBackground is still in progress.
					publish(ifile);

					// Notify main thread that image has been loaded
					latch.countDown();

					if (logger.isLoggable(Level.FINE))
					{
						logger.fine("Done loading " + count.get() + " " + (100 * count.get() / size) + " %");
					}

					return null;
				}
			});
			submitted.add(ifile);
			futures.add(future);
		}
		
		// Blocks until every submitted task has finished or thrown. A task that throws never
		// reaches publish or countDown, so its failure shows up here as an ExecutionException,
		// which is logged; its file is then published and the latch counted down for it.
		for (int k = 0; k < futures.size(); k++)
		{
			try
			{
				futures.get(k).get();
			}
			catch (ExecutionException e)
			{
				LOG.log(Level.SEVERE, "Error loading photos", e);
				publish(submitted.get(k));
				latch.countDown();
			}
		}
		
		logger.info("service.shutdown()");
		service.shutdown();

		// Wait for maximum of 3 min
		boolean timeout = latch.await(3, TimeUnit.MINUTES);

		if (!timeout)
		{
			logger.warning("Reached timeout of 3 min");
		}

		if (logger.isLoggable(Level.INFO))
		{
			logger.info("Load images worker: " + Thread.currentThread().getName() + " " + (System.currentTimeMillis() - t));
		}
		return null;
	}

	// Simple class to rank the EXIF tags.
	public static class TagSort implements Comparable<TagSort>
	{
		final String name; // tag name
		final Integer rank; // sort rank
		private String desc; // tag description

		public TagSort(String name, Integer rank)
		{
			this.name = name;
			this.rank = rank;
		}

		public TagSort(String name, Integer rank, String desc)
		{
			this.name = name;
			this.rank = rank;
			this.desc = desc;
		}

		@Override
		// Compare using the lower rank. This will put the tags in order of desired output
		public int compareTo(TagSort o)
		{
			return rank.compareTo(o.rank);
		}

		public void setDesc(String desc)
		{
			this.desc = desc;
		}

		public String getDesc()
		{
			return desc;
		}
	}

	/**
	 * Load the image from the local file or URL
	 * 
	 * @param ifile
	 * @param metadata
	 * @param mapTagToRank
	 * @return
	 * @throws IOException
	 */
	private BufferedImage readBigImage(ImageFile ifile, Metadata metadata, Map<String, TagSort> mapTagToRank) throws IOException
	{
		BufferedImage image = null;

		// Read from local file
		if (source.equals(MediaFile.Source.Local))
		{

			long s = System.currentTimeMillis();
			if (ifile.getFile() != null)
			{
				try
				{
					image = ImageUtils.loadThumbnail(ifile.getFile());

					if (image != null)
					{
						if (logger.isLoggable(Level.INFO))
						{
							logger.info("ImageUtils.loadThumbnail " + image.getWidth() + ": " + image.getHeight() + " in " + (System.currentTimeMillis() - s));
						}

						// Scales the loaded thumbnail down to the configured thumbnail dimensions
						// before it is stored.
						image = ImageUtils.resizeImage(image, thumbSize.getDimension().width, thumbSize.getDimension().height);

						if (logger.isLoggable(Level.INFO))
						{
							logger.info("ImageUtils.resizeImage " + image.getWidth() + ": " + image.getHeight() + " in " + (System.currentTimeMillis() - s));
						}
					}

					// If directed to read EXIF info by PhotoProperties and the metadata is not null then read the EXIF info from photo metadata
					if (PhotoProperties.getInstance().isImportExifInfo() && metadata != null)
					{
						ifile.setCaption(readMetaData(metadata, mapTagToRank));
					}
					else
					{
						// Set file name for caption
						if (StringUtils.isBlank(ifile.getCaption()))
						{
							ifile.setCaption(ifile.getFile().getName());
						}
					}

				}
				catch (Exception e)
				{
					LOG.info("Could not read image " + e.getMessage());
				}
			}
		}
		// Read from URL
		else
		{
			if (logger.isLoggable(Level.INFO))
			{
				logger.info("Sent load image from URL: ");
			}

			// @todo run a quick check to see if the file is available before hogging a thread trying to read it since it may not be

			// Load image from URL
			image = ImageUtils.loadImgFromURL(ifile.getSrc());

			if (logger.isLoggable(Level.INFO))
			{
				long time = System.currentTimeMillis();
				logger.info("Load image from FB: " + (System.currentTimeMillis() - time));
			}

		}

		return image;
	}

	/**
	 * @TODO test image sharpening.
	 * 
	 * @param image
	 * @return
	 */
	private BufferedImage sharpenImage(BufferedImage image)
	{
		final Stopwatch s = new Stopwatch();
		s.start();
		// The weights add up to 1 (9 minus 8), so flat areas keep their brightness while edges are
		// strengthened.
		final float[] SHARPEN3x3 = { -1.0f, -1.0f, -1.0f, -1.0f, 9.f, -1.0f, -1.0f, -1.0f, -1.0f, };

		Kernel kernel = new Kernel(3, 3, SHARPEN3x3);

		BufferedImageOp op = new ConvolveOp(kernel);
		int width = image.getWidth();
		int height = image.getHeight();
		// Copies the pixels into an INT_RGB image before filtering, so the ConvolveOp works on an
		// RGB raster and any alpha channel is dropped.
		BufferedImage tmp = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < width; i++)
		{
			for (int j = 0; j < height; j++)
			{
				tmp.setRGB(i, j, image.getRGB(i, j));

			}
		}
		BufferedImage dstImage = op.filter(tmp, null);
		image = dstImage;

		System.out.println("Took " + s.elapsedMillis());
		return image;
	}

	/**
	 * Read metadata for the images if EXIF info is expected to be imported
	 * 
	 * Mutates mapTagToRank. Adds name + description for each tag to mapTagToRank
	 * 
	 * @param metadata
	 * @param mapTagToRank
	 * @return photo caption generated from the EXIF tags
	 */
	private String readMetaData(Metadata metadata, Map<String, TagSort> mapTagToRank)
	{
		// Read settings from PhotoProperties to guide what to import
		boolean importAll = PhotoProperties.getInstance().isImportExifAllInfo();
		boolean importDirectories = PhotoProperties.getInstance().isImportExifDirectories();
		boolean importCustom = PhotoProperties.getInstance().isImportExifCustom();

		// Filter directory types to import
		boolean importDirectoryGeneral = PhotoProperties.getInstance().isImportExifTypeGeneral();
		boolean importDirectoryExif = PhotoProperties.getInstance().isImportExifTypeExif();
		boolean importDirectoryTIFF = PhotoProperties.getInstance().isImportExifTypeTIFF();
		boolean importDirectoryIPTC = PhotoProperties.getInstance().isImportExifTypeIPTC();
		boolean importDirectoryCameraMakerNote = PhotoProperties.getInstance().isImportExifTypeCameraMakerNote();

		StringBuilder str = new StringBuilder();

		// Each directory gets its tags sorted first. The directory is then added in full if its
		// type is selected, and custom-selected tags may also be added from it.
		Map<ExifOrganizer.DirectoryKey, SortedList<SortedTag>> directoryToTags = ExifOrganizer.getDirectoryToTagsMap(metadata);

		for (Map.Entry<ExifOrganizer.DirectoryKey, SortedList<SortedTag>> entry : directoryToTags.entrySet())
		{
			boolean importTags = false;

			if (importAll)
			{
				importTags = true;
			}
			else if (importDirectories)
			{
				// Get the directory type
				String name = entry.getKey().getName();

				// Determine if we should handle this directory type
				// @todo create methods inside PhotoProperties to interact with importTags
				if (importDirectoryGeneral && name.equalsIgnoreCase("General"))
				{
					importTags = true;
				}
				else if (importDirectoryExif && name.equalsIgnoreCase("Exif"))
				{
					importTags = true;
				}
				else if (importDirectoryIPTC && name.equalsIgnoreCase("IPTC"))
				{
					importTags = true;
				}
				else if (importDirectoryTIFF && name.equalsIgnoreCase("TIFF"))
				{
					importTags = true;
				}
				else if (importDirectoryCameraMakerNote && ExifOrganizer.CAMERA_MAKERS.contains(name.toLowerCase()))
				{
					importTags = true;
				}
			}

			SortedList<SortedTag> list = entry.getValue();
			// Sort the tags
			Collections.sort(list);

			if (importTags && !list.isEmpty())
			{
				// Print title under which the exif tags are listed grouped by directory title
				printTitle(entry, mapTagToRank);

				// Print Tag
				for (SortedTag tag : list)
				{
					printTag(tag.getTag(), mapTagToRank);
				}
			}

			if (importCustom)
			{
				boolean printedTitle = false;

				// If user specifies to read only specific tags, then only add a title when section names are enabled.
				for (SortedTag tag : list)
				{
					if (hasWantedTags(tag.getTag().getTagName()))
					{
						// Only the first wanted tag in a directory can trigger the title.
						// printTitle adds the title only when the directory name is not yet in the
						// map.
						if (PhotoProperties.getInstance().isPrintExifSectionNames() && !printedTitle)
						{
							printTitle(entry, mapTagToRank);
						}

						printTag(tag.getTag(), mapTagToRank);

						printedTitle = true;
					}
				}

			}
		}

		// Order by rank
		ArrayList<TagSort> tagSorts = new ArrayList<TagSort>(mapTagToRank.values());
		Collections.sort(tagSorts);

		for (TagSort tag : tagSorts)
		{
			// Wanted tags that were never found keep a null description and add nothing to the
			// caption.
			if (tag.desc != null)
			{
				str.append(tag.desc);
			}
		}

		return str.toString();
	}

	/**
	 * Print title
	 * 
	 * @param entry
	 * @param mapTagToRank
	 */
	private void printTitle(Map.Entry<ExifOrganizer.DirectoryKey, SortedList<SortedTag>> entry, Map<String, TagSort> mapTagToRank)
	{
		StringBuilder str = new StringBuilder();

		// The builder is always empty at this point, so no leading newline is ever added.
		if (str.length() > 0)
			str.append("\n");

		str.append(entry.getKey().getName()).append(":").append("\n");

		// Get existing tag
		TagSort value = mapTagToRank.get(entry.getKey().getName());

		// Add if not already in there
		if (value == null)
		{
			mapTagToRank.put(entry.getKey().getName(), new TagSort(entry.getKey().getName(), mapTagToRank.size(), str.toString()));
		}
	}

	/**
	 * Print tagName and tagDescription, for example Aperture: 6.3
	 * 
	 * @param tag
	 * @param mapTagToRank
	 */
	private void printTag(Tag tag, Map<String, TagSort> mapTagToRank)
	{
		StringBuilder str = new StringBuilder();

		// Whether to show the tag name e.g. Aperture: 13 ; otherwise just show the value e.g. 13
		boolean printTagName = PhotoProperties.getInstance().isPrintTagNames();

		if (printTagName)
		{
			str.append(tag.getTagName()).append(": ");
		}

		// Can have empty tag description when user has specified to import a specific tag e.g. focus and tag value missing
		String description = tag.getDescription() == null ? "" : tag.getDescription();

		// Turns semicolon-separated keywords into hashtags. For example, "a;b" becomes "#a #b".
		if ("Keywords".equalsIgnoreCase(tag.getTagName()) && description.contains(";"))
		{
			// Hashtag keywords
			description = "#" + description.replaceAll(";", " #");
		}
		// Reads the raw description again rather than the null-guarded value, so a null ISO
		// description becomes "ISO null".
		if (tag.getTagName() != null && tag.getTagName().contains("ISO"))
		{	// Prefix ISO values with "ISO "
			description = "ISO " + tag.getDescription();
		}

		str.append(description).append("\n");

		TagSort value = mapTagToRank.get(tag.getTagName());

		// The later of two tags with the same name overwrites the earlier description, and the
		// rank stays as it was.
		if (value == null)
		{
			mapTagToRank.put(tag.getTagName(), new TagSort(tag.getTagName(), mapTagToRank.size(), str.toString()));
		}
		else
		{
			value.setDesc(str.toString());
		}
	}

	/**
	 * Whether the tag is in the list of desired EXIF tags from properties file
	 * 
	 * @param tag
	 * @return
	 */
	private boolean hasWantedTags(String tag)
	{
		for (String wanted : wantedTags)
		{
			// Tag names are compared without regard to case. A null tag name throws an exception
			// here.
			if (tag.toUpperCase().equals(wanted.toUpperCase()))
			{
				return true;
			}
		}

		return false;
	}

}
