/*
 * Holds photo import and resize settings, parsing them from and writing them to a Properties
 * object shared with the other settings classes. putIfNotAvailable hands each key and its default
 * text to a helper, and setPropertiesOnLoad overwrites keys with defaults. setPropertiesValues
 * turns the stored text into typed fields, and saveProperties copies the preference dialog's
 * controls back into the properties. The EXIF import mode is kept both as an ImportExifType and as
 * three booleans derived from it, and one instance is shared through getInstance.
 */
package ca.brabevel.www.bloom.properties;

import ca.brabevel.www.bloom.gui.pref.Algorithm;
import ca.brabevel.www.bloom.gui.pref.BloomPrefDialog;
import ca.brabevel.www.bloom.gui.pref.PhotoPrefPanel;
import ca.brabevel.www.bloom.util.Utils;

import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.mutable.MutableBoolean;

public class PhotoProperties {
	
	private static final PhotoProperties INSTANCE=new PhotoProperties();
	
	//Keys
	
	private static final String HIGH_QUALITY_THUMB = "HIGH_QUALITY_THUMB";
	private static final String IMPORT_EXIF_INFO = "IMPORT_EXIF_INFO";
	private static final String EXIF_KEYWORDS_READ = "EXIF_KEYWORDS_READ";
	private static final String RESIZE_ALGORITHM = "RESIZE_ALGORITHM";
	private static final String UPLOAD_SIZE = "UPLOAD_SIZE";
	
	private static final String IMPORT_EXIF_TYPE = "IMPORT_EXIF_TYPE";	
	private static final String IMPORT_EXIF_TYPE_GENERAL = "IMPORT_EXIF_DIRECTORY_GENERAL";	
	private static final String IMPORT_EXIF_TYPE_EXIF = "IMPORT_EXIF_DIRECTORY_EXIF";	
	private static final String IMPORT_EXIF_TYPE_IPTC = "IMPORT_EXIF_DIRECTORY_IPTC";	
	private static final String IMPORT_EXIF_TYPE_TIFF = "IMPORT_EXIF_DIRECTORY_TIFF";	
	private static final String IMPORT_EXIF_TYPE_CAMERA_MAKERNOTE = "IMPORT_EXIF_DIRECTORY_CAMERA_MAKERNOTE";	

	
	private static final String PRINT_TAG_NAMES = "PRINT_TAG_NAMES" ;
	private static final String DEFAULT_PRINT_TAG_NAMES = "false";
	private static final String PRINT_SECTION_NAMES = "PRINT_SECTION_NAMES" ;
	private static final String DEFAULT_PRINT_SECTION_NAMES = "false";

	

	protected static final boolean DEFAULT_HIGH_QUALITY_THUMB = false ;	
	protected static final boolean DEFAULT_IMPORT_EXIF_INFO = false ;
	
	/**
	 * A comma-separated list of EXIF tag names that setPropertiesValues splits with
	 * Utils.parseCommaSeparatedString and saveProperties rebuilds from the panel's list with
	 * Utils.convertToComma.
	 */
	public static final String DEFAULT_KEYWORDS_EXIF= "ISO,Shutter Speed Value,F-Number,Model,Focal Length,Exposure Time,Shutter Time,Make,IPTC/Caption,Caption/Abstract";
	public static final String DEFAULT_RESIZE_ALGORITHM = "MULTI_STEP";

	/**
	 * This upload size is the fallback when UPLOAD_SIZE is missing or not a number and the value
	 * set by setDefaultProValues, while 720 is the value set by setDefaultNonProValues.
	 */
	public final static int  DEFAULT_VALUE_UPLOAD_SIZE_PRO = 2048;
	public final static int  DEFAULT_VALUE_UPLOAD_SIZE_NON_PRO = 720;
	
	
	/**
	 * The fields below are filled by setPropertiesValues, and before it runs they hold Java
	 * defaults or, for highQualityThumb, its initializer.
	 */
	private boolean importExifInfo;
	private List<String> exifKeywordsRead;
	private String algorithm;
	private boolean highQualityThumb= DEFAULT_HIGH_QUALITY_THUMB ;
	private int uploadSize;

	
	/**
	 * After setPropertiesValues exactly one of these three is true, matching importExifType.
	 */
	private boolean importExifAllInfo;
	private boolean importExifDirectories;
	private boolean importExifCustom;
	
	/**
	 * These are the mode names stored under IMPORT_EXIF_TYPE, and each constant's value equals its
	 * own name.
	 */
	public enum ImportExifType {
		ALL ("ALL"),
		DIRECTORIES ("DIRECTORIES"),
		CUSTOM ("CUSTOM");
		
		 String value;

		 ImportExifType (String value) {
				this.value = value;
			}

			public String getValue() {
				return value;
			}
			
			/**
			 * Matches the stored text linearly and returns null for an unknown value, an empty
			 * string or null, since equals(null) is false for every constant.
			 */
			public static   ImportExifType get(String value) {
				for(ImportExifType type:values()){
					if(type.value.equals(value)){
					return type;
					}
				}
				return null;
			}
		
	};
	
	
	/**
	 * setPropertiesValues never leaves this null, though setImportExifType can.
	 */
	private ImportExifType importExifType;

	private boolean importExifTypeGeneral;

	private boolean importExifTypeExif;

	private boolean importExifTypeIPTC;

	private boolean importExifTypeTIFF;

	private boolean importExifTypeCameraMakerNote;

	private boolean printTagNames;

	private boolean printExifSectionNames;
	
	/**
	 * The default flags are kept as strings so they can be written straight into properties and
	 * passed as getProperty fallbacks.
	 */
	private  final static String DEFAULT_IMPORT_EXIF_TYPE_GENERAL =  Boolean.toString(true);
	private  final static String DEFAULT_IMPORT_EXIF_TYPE_EXIF =  Boolean.toString(true);
	private  final static String DEFAULT_IMPORT_EXIF_TYPE_IPTC =  Boolean.toString(true);
	private  final static String DEFAULT_IMPORT_EXIF_TYPE_TIFF =  Boolean.toString(false);
	private  final static String DEFAULT_IMPORT_EXIF_TYPE_CAMERA_MAKERNOTE =  Boolean.toString(true);
	private final static String DEFAULT_IMPORT_EXIF_TYPE =  ImportExifType.DIRECTORIES.getValue();


	
	public static PhotoProperties getInstance() {
		return INSTANCE;
	}

	/**
	 * Each helper call gets the stream returned by the previous call and the same passed flag, so
	 * keys reach the helper in this order, and the last returned stream is handed back to the
	 * caller.
	 */
	public OutputStream putIfNotAvailable(Properties properties,
			OutputStream propOut, MutableBoolean passed) {
		propOut  = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut,passed, IMPORT_EXIF_INFO, String.valueOf(DEFAULT_IMPORT_EXIF_INFO));
		propOut  = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut,passed, EXIF_KEYWORDS_READ, DEFAULT_KEYWORDS_EXIF);
		propOut  = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut,passed, RESIZE_ALGORITHM, DEFAULT_RESIZE_ALGORITHM);
		propOut  = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut,passed, UPLOAD_SIZE, String.valueOf(DEFAULT_VALUE_UPLOAD_SIZE_PRO));
		propOut  = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut,passed, IMPORT_EXIF_TYPE, DEFAULT_IMPORT_EXIF_TYPE);
		
		propOut  = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut,passed, IMPORT_EXIF_TYPE_GENERAL, DEFAULT_IMPORT_EXIF_TYPE_GENERAL);
		propOut  = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut,passed, IMPORT_EXIF_TYPE_EXIF, DEFAULT_IMPORT_EXIF_TYPE_EXIF);
		propOut  = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut,passed, IMPORT_EXIF_TYPE_IPTC, DEFAULT_IMPORT_EXIF_TYPE_IPTC);
		propOut  = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut,passed, IMPORT_EXIF_TYPE_TIFF, DEFAULT_IMPORT_EXIF_TYPE_TIFF);
		propOut  = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut,passed, IMPORT_EXIF_TYPE_CAMERA_MAKERNOTE, DEFAULT_IMPORT_EXIF_TYPE_CAMERA_MAKERNOTE);

		propOut  = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut,passed, PRINT_TAG_NAMES, DEFAULT_PRINT_TAG_NAMES);
		propOut  = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut,passed, PRINT_SECTION_NAMES, DEFAULT_PRINT_SECTION_NAMES);
		return propOut;
	}

	/**
	 * Reads every key again and replaces the in-memory values, so it must run after the properties
	 * are loaded.
	 */
	public void setPropertiesValues(Properties properties) {
		// The three mode flags are cleared first so that a previous mode cannot stay true
		// alongside the new one.
		importExifAllInfo = false;
		importExifCustom = false;
		importExifDirectories = false;
		
		exifKeywordsRead = Utils.parseCommaSeparatedString(properties.getProperty(EXIF_KEYWORDS_READ));
		// parseBoolean gives false for a missing key, so an absent HIGH_QUALITY_THUMB or
		// IMPORT_EXIF_INFO reads as false.
		highQualityThumb = Boolean.parseBoolean(properties.getProperty(HIGH_QUALITY_THUMB));
		importExifInfo = Boolean.parseBoolean(properties.getProperty(IMPORT_EXIF_INFO));
		algorithm = properties.getProperty(RESIZE_ALGORITHM);
		// toInt returns the fallback for a missing or non-numeric value, so "abc" or null yields
		// 2048 while "1600" yields 1600.
		uploadSize = NumberUtils.toInt(properties.getProperty(UPLOAD_SIZE), DEFAULT_VALUE_UPLOAD_SIZE_PRO);
		// A missing key falls back to "DIRECTORIES" through getProperty's default, but an empty
		// value written by saveProperties reaches get, comes back null and is handled below.
		importExifType = ImportExifType.get(properties.getProperty(IMPORT_EXIF_TYPE, ImportExifType.DIRECTORIES.getValue()));
		// an empty or unknown stored value falls back to the default type
		if (importExifType == null) {
			importExifType = ImportExifType.DIRECTORIES;
		}
		// For example, stored "ALL" sets only importExifAllInfo, while stored "Custom" does not
		// match because equals is case sensitive, so DIRECTORIES applies.
		switch (importExifType) {
		case ALL:
			importExifAllInfo = true;
			break;
		case DIRECTORIES:
			importExifDirectories = true;
			break;
		case CUSTOM:
			importExifCustom = true;
			break;

		default:
			break;
		}
		
		// Boolean.valueOf is true only for "true" in any case, and the default text applies only
		// when the key is absent, so a stored "yes" reads as false.
		importExifTypeGeneral = Boolean.valueOf(properties.getProperty(IMPORT_EXIF_TYPE_GENERAL, DEFAULT_IMPORT_EXIF_TYPE_GENERAL));
		importExifTypeExif = Boolean.valueOf(properties.getProperty(IMPORT_EXIF_TYPE_EXIF, DEFAULT_IMPORT_EXIF_TYPE_EXIF));
		importExifTypeIPTC = Boolean.valueOf(properties.getProperty(IMPORT_EXIF_TYPE_IPTC, DEFAULT_IMPORT_EXIF_TYPE_IPTC));
		importExifTypeTIFF = Boolean.valueOf(properties.getProperty(IMPORT_EXIF_TYPE_TIFF, DEFAULT_IMPORT_EXIF_TYPE_TIFF));
		
		importExifTypeCameraMakerNote = Boolean.valueOf(properties.getProperty(IMPORT_EXIF_TYPE_CAMERA_MAKERNOTE, DEFAULT_IMPORT_EXIF_TYPE_CAMERA_MAKERNOTE));
		printTagNames = Boolean.valueOf(properties.getProperty(PRINT_TAG_NAMES, DEFAULT_PRINT_TAG_NAMES));
		printExifSectionNames = Boolean.valueOf(properties.getProperty(PRINT_SECTION_NAMES, PRINT_SECTION_NAMES));
	}

	public void setDefaultNonProValues() {
		// Changes only the in-memory value, and the UPLOAD_SIZE property keeps whatever was stored
		// until saveProperties writes it.
		uploadSize = DEFAULT_VALUE_UPLOAD_SIZE_NON_PRO;
	}

	public void setDefaultProValues() {
		uploadSize = DEFAULT_VALUE_UPLOAD_SIZE_PRO;
	}

	/**
	 * highQualityThumb is the only field updated here, and the other fields follow the dialog only
	 * after setPropertiesValues reads these properties again.
	 */
	public void saveProperties(BloomPrefDialog prefDlog, Properties properties) {
		highQualityThumb = prefDlog.getChkHighQualityThumbnails().isSelected();
		properties.setProperty(HIGH_QUALITY_THUMB, String.valueOf(highQualityThumb));

		PhotoPrefPanel photoPrefPanel = prefDlog.getPhotoPrefPanel();
		// The keywords are joined into one comma-separated string, the same form as
		// DEFAULT_KEYWORDS_EXIF.
		properties.setProperty(EXIF_KEYWORDS_READ, Utils.convertToComma(photoPrefPanel.getKeywords()));
		properties.setProperty(IMPORT_EXIF_INFO, String.valueOf(photoPrefPanel.getChkImportPhotoInfo().isSelected()));
		saveAlgorithm(prefDlog, properties);

		// The spinner's value is written with String.valueOf, so 2048 becomes "2048", which
		// setPropertiesValues parses back with toInt.
		properties.setProperty(UPLOAD_SIZE, String.valueOf(photoPrefPanel.getSpWidthImage().getValue()));
		// With no mode chosen an empty string is stored, which setPropertiesValues later maps to
		// DIRECTORIES.
		properties.setProperty(IMPORT_EXIF_TYPE, photoPrefPanel.getImportExifType() != null ?  photoPrefPanel.getImportExifType().getValue() : "");

		// Each directory checkbox is written as "true" or "false", the text Boolean.valueOf
		// expects when reading.
		properties.setProperty(IMPORT_EXIF_TYPE_GENERAL, String.valueOf(photoPrefPanel.getChkGeneral().isSelected()));
		properties.setProperty(IMPORT_EXIF_TYPE_EXIF, String.valueOf(photoPrefPanel.getChkExif().isSelected()));
		properties.setProperty(IMPORT_EXIF_TYPE_IPTC, String.valueOf(photoPrefPanel.getChkIPTC().isSelected()));
		properties.setProperty(IMPORT_EXIF_TYPE_TIFF, String.valueOf(photoPrefPanel.getChkTIFF().isSelected()));
		properties.setProperty(IMPORT_EXIF_TYPE_CAMERA_MAKERNOTE, String.valueOf(photoPrefPanel.getChkCameraMarkerNote().isSelected()));
		
		properties.setProperty(PRINT_TAG_NAMES, String.valueOf(photoPrefPanel.getChkPrintTagNames().isSelected()));
		properties.setProperty(PRINT_SECTION_NAMES, String.valueOf(photoPrefPanel.getChkPrintExifSectionNames().isSelected()));
		
		
	}

	/**
	 * Stores the id of the Algorithm selected in the combo box, and the cast relies on that box
	 * holding Algorithm items.
	 */
	private static void saveAlgorithm(BloomPrefDialog dialog, Properties properties) {
		Algorithm alg = (Algorithm) dialog.getPhotoPrefPanel().getCmbResizeAlgorithm().getSelectedItem();
		properties.setProperty(RESIZE_ALGORITHM, String.valueOf(alg.getId()));
	}

	public boolean isImportExifInfo() {
		return importExifInfo;
	}

	public void setImportExifInfo(boolean importExifInfo) {
		this.importExifInfo = importExifInfo;
	}

	public List<String> getExifKeywordsRead() {
		return exifKeywordsRead;
	}

	public void setExifKeywordsRead(List<String> exifKeywordsRead) {
		this.exifKeywordsRead = exifKeywordsRead;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public boolean isHighQualityThumb() {
		return highQualityThumb;
	}

	public void setHighQualityThumb(boolean highQualityThumb) {
		this.highQualityThumb = highQualityThumb;
	}

	public int getUploadSize() {
		return uploadSize;
	}

	public void setUploadSize(int uploadSize) {
		this.uploadSize = uploadSize;
	}

	/**
	 * setProperty replaces existing entries, so these keys are reset to their defaults whatever
	 * was stored, unlike putIfNotAvailable.
	 */
	public void setPropertiesOnLoad(Properties properties) {
		properties.setProperty(HIGH_QUALITY_THUMB, String.valueOf(DEFAULT_HIGH_QUALITY_THUMB));
		properties.setProperty(IMPORT_EXIF_INFO, String.valueOf(DEFAULT_IMPORT_EXIF_INFO));
		properties.setProperty(EXIF_KEYWORDS_READ, DEFAULT_KEYWORDS_EXIF);
		properties.setProperty(IMPORT_EXIF_TYPE, DEFAULT_IMPORT_EXIF_TYPE);
		properties.setProperty(RESIZE_ALGORITHM, DEFAULT_RESIZE_ALGORITHM);
		
		properties.setProperty(IMPORT_EXIF_TYPE_EXIF, DEFAULT_IMPORT_EXIF_TYPE_EXIF);
		properties.setProperty(IMPORT_EXIF_TYPE_GENERAL, DEFAULT_IMPORT_EXIF_TYPE_GENERAL);
		properties.setProperty(IMPORT_EXIF_TYPE_IPTC, DEFAULT_IMPORT_EXIF_TYPE_IPTC);
		properties.setProperty(IMPORT_EXIF_TYPE_TIFF, DEFAULT_IMPORT_EXIF_TYPE_TIFF);
		properties.setProperty(IMPORT_EXIF_TYPE_TIFF, DEFAULT_IMPORT_EXIF_TYPE_TIFF);
		properties.setProperty(IMPORT_EXIF_TYPE_CAMERA_MAKERNOTE, DEFAULT_IMPORT_EXIF_TYPE_CAMERA_MAKERNOTE);
	}

	/**
	 * These flags are derived from importExifType in setPropertiesValues, and setting one here
	 * changes neither importExifType nor the other two flags.
	 */
	public boolean isImportExifAllInfo() {
		return importExifAllInfo;
	}

	public void setImportExifAllInfo(boolean importExifAllInfo) {
		this.importExifAllInfo = importExifAllInfo;
	}

	public boolean isImportExifDirectories() {
		return importExifDirectories;
	}

	public void setImportExifDirectories(boolean importExifDirectories) {
		this.importExifDirectories = importExifDirectories;
	}

	public boolean isImportExifCustom() {
		return importExifCustom;
	}

	public void setImportExifCustom(boolean importExifCustom) {
		this.importExifCustom = importExifCustom;
	}

	public ImportExifType getImportExifType() {
		return importExifType;
	}

	public void setImportExifType(ImportExifType importExifType) {
		this.importExifType = importExifType;
	}

	public boolean isImportExifTypeGeneral() {
		return importExifTypeGeneral;
	}

	public void setImportExifTypeGeneral(boolean importExifTypeGeneral) {
		this.importExifTypeGeneral = importExifTypeGeneral;
	}

	public boolean isImportExifTypeExif() {
		return importExifTypeExif;
	}

	public void setImportExifTypeExif(boolean importExifTypeExif) {
		this.importExifTypeExif = importExifTypeExif;
	}

	public boolean isImportExifTypeIPTC() {
		return importExifTypeIPTC;
	}

	public void setImportExifTypeIPTC(boolean importExifTypeIPTC) {
		this.importExifTypeIPTC = importExifTypeIPTC;
	}

	public boolean isImportExifTypeTIFF() {
		return importExifTypeTIFF;
	}

	public void setImportExifTypeTIFF(boolean importExifTypeTIFF) {
		this.importExifTypeTIFF = importExifTypeTIFF;
	}

	public boolean isImportExifTypeCameraMakerNote() {
		return importExifTypeCameraMakerNote;
	}

	public void setImportExifTypeCameraMakerNote(boolean importExifTypeCameraMakerNote) {
		this.importExifTypeCameraMakerNote = importExifTypeCameraMakerNote;
	}

	public boolean isPrintTagNames() {
		return printTagNames;
	}

	public boolean isPrintExifSectionNames() {
		return printExifSectionNames;
	}

}
