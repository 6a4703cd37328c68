/*
 * Keeps Bloom's settings in one static Properties object backed by bloom.properties in the user's
 * home, and shares it with the general, proxy and photo property singletons. getInstance builds
 * the single instance and runs init, which creates the folder and a default file if needed.
 * loadPropertiesFile then reads the file, fills in missing keys, rewrites the file only when a key
 * was added, and pushes the values into the sub-singletons. The save methods reread the file into
 * a fresh Properties, apply their changes and rewrite it, and saveProperties then reloads. The
 * thumbnail size is kept up to date from the event bus.
 */
package ca.brabevel.www.bloom.properties;

import ca.brabevel.www.bloom.en.Register;
import ca.brabevel.www.bloom.en.RegistrationCheck;
import ca.brabevel.www.bloom.event.ImageThumbnailSizeChangedEvent;
import ca.brabevel.www.bloom.event.PropertiesChangedEvent;
import ca.brabevel.www.bloom.gui.ThumbImageSize;
import ca.brabevel.www.bloom.gui.pref.BloomPrefDialog;
import ca.brabevel.www.bloom.util.gui.DialogUtils;

import java.awt.Dimension;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;

public class BloomProperties
{
	/**
	 * Same folder as the parent of BloomPropertiesConstants.propertiesFile; init creates it before
	 * the file is written, because FileOutputStream cannot create a missing directory.
	 */
	public static File prefDir = new File(System.getProperty("user.home"), "Bloom");
	/**
	 * Shared by the instance and the static accessors. The save methods replace it with a new
	 * object, so a reference taken earlier from getProperties stops seeing later values.
	 */
	protected static Properties properties;
	private static BloomProperties INSTANCE = null;

	private BloomPrefDialog prefDlog;
	private boolean pro = false;
	private String email;
	private String serial;

	private static final Logger LOG = Logger.getLogger(BloomProperties.class.getName());
	private ThumbImageSize thumbImageSize = ThumbImageSize.MEDIUM_SMALL;
	/**
	 * Set after the first registration check, so later reloads such as the one at the end of
	 * saveProperties don't repeat it or reset pro and the photo defaults.
	 */
	private boolean proLoaded;

	/**
	 * Return the value of the property for the given key
	 */
	public String getProperty(String property)
	{
		return (String) properties.get(property);
	}

	/**
	 * Registers the event subscribers. The properties are initialized by getInstance through init.
	 */
	protected BloomProperties()
	{
		// Subscribes this object to the EventBus so that captureEvent receives thumbnail size
		// changes.
		AnnotationProcessor.process(this);

	}

	private void init()
	{
		// Created before the file is touched, because createPropertiesFile and loadPropertiesFile
		// both write into it.
		properties = new Properties();
		GeneralProperties.getInstance().init();
		if (!prefDir.exists())
		{
			prefDir.mkdir();
		}

		// A missing file is first written with every sub-singleton's defaults, so the load below
		// has a file to read unless creating it failed.
		if (!BloomPropertiesConstants.propertiesFile.exists())
		{
			createPropertiesFile();
		}
		loadPropertiesFile();
	}

	/**
	 * Load the properties from file
	 */

	public void loadPropertiesFile()
	{
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(BloomPropertiesConstants.propertiesFile);
			LOG.info("Create file input stream");
			properties.load(fis);
			LOG.info("Load properties");
			GeneralProperties.getInstance().loadPropertiesFile(properties);
			OutputStream propOut = null;
			// Set to true by any step that adds a missing key; only then is the file rewritten.
			MutableBoolean passed = new MutableBoolean();
			passed.setValue(false);
			try
			{
				// A missing frame width or height makes GeneralProperties fill in its load-time
				// defaults. Opening a FileOutputStream empties the file, so whenever propOut is
				// opened the store below has to run to put the contents back.
				if ((properties.getProperty(BloomPropertiesConstants.IMAGE_DISP_FRAME_WIDTH) == null)
						|| (properties.getProperty(BloomPropertiesConstants.IMAGE_DISP_FRAME_HEIGHT) == null))
				{
					propOut = new FileOutputStream(BloomPropertiesConstants.propertiesFile);
					GeneralProperties.getInstance().setPropertiesIfNotSetOnLoad(properties);
					passed.setValue(true);
				}

				// Each sub-singleton adds only its absent keys and opens the stream on the first
				// one it adds, then hands it along, so the file is opened at most once. Example: a
				// file missing a single proxy key gets that key added, passed becomes true, and
				// the whole map is stored.
				propOut = putIfNotAvailable(propOut, passed);

				// Runs after the defaults are filled in, so the sub-singletons read complete
				// values.
				setPropertiesvalues();

				if (passed.booleanValue())
				{
					LOG.info("Store properties");
					properties.store(propOut, "Bloom properties");
				}

			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}

			finally
			{
				try
				{
					if (propOut != null)
					{
						propOut.close();
						LOG.fine("Close properties");
					}

					LOG.fine("Close file input stream");
					fis.close();

				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		} catch (Exception e)
		{
			LOG.log(Level.SEVERE, "Exception in loading properties file", e);
		} finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				} catch (IOException e)
				{
					LOG.log(Level.SEVERE, "Exception in closing file", e);
				}
			}
		}
	}

	/**
	 * Order is proxy, general, photo; the stream returned by one call is passed to the next.
	 */
	private OutputStream putIfNotAvailable(OutputStream propOut, MutableBoolean passed)
	{

		propOut = ProxyProperties.getInstance().putIfNotAvailable(properties, propOut, passed);

		propOut = GeneralProperties.getInstance().putIfNotAvailable(properties, propOut, passed);

		propOut = PhotoProperties.getInstance().putIfNotAvailable(properties, propOut, passed);
		return propOut;
	}

	private void setPropertiesvalues()
	{
		PhotoProperties.getInstance().setPropertiesValues(properties);

		GeneralProperties.getInstance().setPropertiesValues(properties);

		ProxyProperties.getInstance().setPropertiesValues(properties);

		// Register.determinePro checks the stored registration data against the signature. A
		// non-null result marks the copy as pro and records its email and serial; otherwise the
		// photo settings fall back to their non-pro values.
		if (!proLoaded)
		{
			RegistrationCheck reg = Register.getInstance().determinePro(GeneralProperties.getInstance().getRegistrationData(), GeneralProperties.getInstance().getSignature());
			proLoaded = true;
			if (reg != null)
			{
				pro = true;
				setEmail(reg.getEmail());
				setSerial(reg.getSerial());
			}

			else {
				PhotoProperties.getInstance().setDefaultNonProValues();
			}
		}

	}

	/**
	 * Writes the defaults of the general, proxy and photo singletons into properties and stores
	 * them. If the file can't be opened, the user sees an error dialog, and loadPropertiesFile
	 * later fails to read the file and logs the error.
	 */
	private void createPropertiesFile()
	{
		OutputStream fileOutputStream = null;
		try
		{
			fileOutputStream = new FileOutputStream(BloomPropertiesConstants.propertiesFile);

			GeneralProperties.getInstance().setPropertiesOnLoad(properties);

			ProxyProperties.getInstance().setPropertiesOnLoad(properties);

			PhotoProperties.getInstance().setPropertiesOnLoad(properties);

			properties.store(fileOutputStream, "Bloom properties");

		} catch (IOException e)
		{
			e.printStackTrace();
			DialogUtils.showErrorMessage("Cannot create properties file", e);
		} finally
		{
			if (fileOutputStream != null)
			{
				try
				{
					fileOutputStream.close();
				} catch (IOException e)
				{
				}
			}
		}

	}

	/**
	 * Return the singleton instance
	 *
	 */
	public static BloomProperties getInstance()
	{
		// The first call builds the instance and runs init; later calls return the same object
		// without reloading.
		if (INSTANCE == null)
		{
			INSTANCE = new BloomProperties();
			INSTANCE.init();
		}
		return INSTANCE;
	}

	/**
	 * Save all properties from the provided pref dialog To file
	 *
	 */
	public boolean saveProperties(String lookAndFeel, boolean saveRegistrationData)
	{
		// Starts from the file rather than from memory, so keys the dialog doesn't own are kept.
		// The photo, general and proxy singletons then copy their values from the preference
		// dialog.
		properties = new Properties();
		OutputStream propOut = null;
		FileInputStream inStream = null;
		try
		{
			inStream = new FileInputStream(BloomPropertiesConstants.propertiesFile);
			properties.load(inStream);
			prefDlog = BloomPrefDialog.getInstance(null);
			PhotoProperties.getInstance().saveProperties(prefDlog, properties);

			GeneralProperties.getInstance().saveProperties(prefDlog, properties, saveRegistrationData);

			ProxyProperties.getInstance().saveProperties(prefDlog, properties);

			// JVM settings are written through VMProperties only when the memory panel reports a
			// change.
			if (prefDlog.getMemoryPrefPanel().hasChanged())
			{
				// Save JVM parameters
				VMProperties.saveProperties(prefDlog);
			}

			propOut = new FileOutputStream(BloomPropertiesConstants.propertiesFile);
			properties.store(propOut, "Bloom properties");

		} catch (IOException ex)
		{
		} finally
		{
			if (propOut != null)
			{
				try
				{
					propOut.close();
				} catch (IOException e)
				{
				}
			}
			if (inStream != null)
			{
				try
				{
					inStream.close();
				} catch (IOException e)
				{
				}
			}
		}
		// Always load the properties once saved
		loadPropertiesFile();
		// Returns false whether or not the write succeeded.
		return false;
	}

	/**
	 * Save the properties after close
	 */
	public boolean saveAfterClose(boolean selected)
	{
		// Uses the same reread, modify and write pattern as saveProperties, but only
		// GeneralProperties applies the flag and properties isn't reloaded afterwards. Both paths
		// return false.
		properties = new Properties();
		FileInputStream fis = null;
		OutputStream propOut = null;
		try
		{
			fis = new FileInputStream(BloomPropertiesConstants.propertiesFile);
			properties.load(fis);
			GeneralProperties.getInstance().saveAfterClose(properties, selected);
			propOut = new FileOutputStream(BloomPropertiesConstants.propertiesFile);
			properties.store(propOut, "Bloom properties");
		} catch (IOException ex)
		{
			return false;
		} finally
		{
			close(fis);
			close(propOut);
		}
		return false;
	}

	/**
	 * Return dimension based on the string property
	 */
	public Dimension getWindowDimension(String property)
	{
		// Parsing of the stored size is left to GeneralProperties, which reads the current shared
		// properties.
		return GeneralProperties.getInstance().getWindowDimension(property, properties);

	}

	/**
	 * Null-safe close used by the save methods; a failing close is printed and ignored.
	 */
	private static void close(Closeable is)
	{
		if (is != null)
		{
			try
			{
				is.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static Properties getProperties()
	{
		return properties;
	}

	public boolean isPro()
	{
		return pro;
	}

	public void setPro(boolean pro)
	{
		this.pro = pro;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getSerial()
	{
		return serial;
	}

	public void setSerial(String serial)
	{
		this.serial = serial;
	}

	/**
	 * The photo preference read at load: true decodes thumbnails at full quality instead of
	 * subsampling JPEGs.
	 */
	public static boolean isHighQualityThumb()
	{
		return PhotoProperties.getInstance().isHighQualityThumb();
	}

	/**
	 * Whether the image window shows its filmstrip; true while the key is not stored yet.
	 */
	public static boolean isFilmstrip()
	{
		// Before getInstance has run, properties is null and this returns true, as it does for a
		// missing key. Any stored value other than "true" (case-insensitive) gives false.
		String value = properties == null ? null : properties.getProperty(BloomPropertiesConstants.IMAGE_DISP_FILMSTRIP);
		return value == null || Boolean.parseBoolean(value);
	}

	/**
	 * Stores the filmstrip setting in memory and in the file. Like saveAfterClose, the file is
	 * reread first so every other key is kept.
	 */
	public static void setFilmstrip(boolean filmstrip)
	{
		// The in-memory copy is updated only if properties already exists; the file write below
		// runs in either case.
		String value = String.valueOf(filmstrip);
		if (properties != null)
		{
			properties.setProperty(BloomPropertiesConstants.IMAGE_DISP_FILMSTRIP, value);
		}
		// A separate Properties is loaded from the file so that unsaved in-memory changes to other
		// keys aren't written. If the file can't be read, the exception is logged and nothing is
		// written.
		Properties stored = new Properties();
		FileInputStream fis = null;
		OutputStream propOut = null;
		try
		{
			fis = new FileInputStream(BloomPropertiesConstants.propertiesFile);
			stored.load(fis);
			stored.setProperty(BloomPropertiesConstants.IMAGE_DISP_FILMSTRIP, value);
			propOut = new FileOutputStream(BloomPropertiesConstants.propertiesFile);
			stored.store(propOut, "Bloom properties");
		} catch (IOException ex)
		{
			LOG.log(Level.WARNING, "Could not save the filmstrip setting", ex);
		} finally
		{
			close(fis);
			close(propOut);
		}
	}

	public ThumbImageSize getThumbImageSize()
	{
		return thumbImageSize;
	}

	@EventSubscriber(eventClass = ImageThumbnailSizeChangedEvent.class)
	public void captureEvent(ImageThumbnailSizeChangedEvent event)
	{
		// getByValue maps the slider position to a size, and the new size is republished as a
		// PropertiesChangedEvent named "thumbImageSize".
		thumbImageSize = ThumbImageSize.getByValue(event.getSliderValue());
		EventBus.publish(new PropertiesChangedEvent<>("thumbImageSize", thumbImageSize));
	}
}
