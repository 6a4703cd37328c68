/*
 * Turns image metadata read by metadata-extractor into a map from named, ranked directory keys to
 * sorted lists of displayable tags. Directory names are normalized and renamed through
 * nameToDisplayName, and some directories are skipped. Tags are filtered and deduplicated by name
 * across the whole file, so a tag name appears only under the first directory that has it. The
 * TreeMap orders its keys by DirectoryKey.compareTo, which puts General first.
 */
package ca.brabevel.www.bloom.imaging;

import ca.brabevel.www.bloom.gui.component.SortedTag;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class ExifOrganizer {

    public static final String EXIF_DIRECTORY_EXIF = "Exif";
    public static final String EXIF_DIRECTORY_TIFF = "TIFF";
    public static final String EXIF_DIRECTORY_IPTC = "IPTC";
    public static final String EXIF_DIRECTORY_GENERAL = "General";
    /**
     * These are compared case-insensitively against the name after renaming, so matching
     * directories never appear in the result.
     */
    private static final String[] tokensToSkip = new String[] { "icc profile", "photoshop", "adobe jpeg", "xmp",
	    "exif thumbnail", "interoperability" };

    /**
     * Only General has a rank; every other directory gets 0 and sorts after it by name.
     */
    private static final HashMap<String, Integer> nameToRank = new HashMap<>();
    /**
     * Keys are lower-case raw directory names, and lookups lower-case the name first.
     */
    private static final HashMap<String, String> nameToDisplayName;

    private static final String[] CAMERA_MAKES_ARRAY;
    public static final List<String> CAMERA_MAKERS;

    static {
	nameToRank.put(EXIF_DIRECTORY_GENERAL, 1000);

	nameToDisplayName = new HashMap<>();
	nameToDisplayName.put("jpeg", EXIF_DIRECTORY_GENERAL);
	nameToDisplayName.put("exif ifd0", EXIF_DIRECTORY_TIFF);
	nameToDisplayName.put("exif subifd", EXIF_DIRECTORY_EXIF);
	nameToDisplayName.put("canon makernote", "Canon");
	nameToDisplayName.put("casio makernote", "Casio");
	nameToDisplayName.put("nikon makernote", "Nikon");
	nameToDisplayName.put("minolta makernote", "Minolta");
	nameToDisplayName.put("sony makernote", "Sony");
	nameToDisplayName.put("samsung makernote", "Samsung");
	nameToDisplayName.put("pentax makernote", "Pentax");
	nameToDisplayName.put("olympus makernote", "Olympus");
	nameToDisplayName.put("sigma makernote", "Sigma");
	nameToDisplayName.put("panasonic makernote", "Panasonic");
	nameToDisplayName.put("fujifilm makernote", "Fuji");
	
	nameToDisplayName.put("leica makernote", "Leica");
	nameToDisplayName.put("apple makernote", "Apple");

	CAMERA_MAKES_ARRAY = new String[] { "canon", "nikon", "casio", "minolta", "samsung", "sony", "olympus", "sigma",
		"panasonic", "fuji", "leica", "pentax", "apple" };
	// This is a fixed-size list backed by CAMERA_MAKES_ARRAY, so add or remove throws
	// UnsupportedOperationException.
	CAMERA_MAKERS = Arrays.asList(CAMERA_MAKES_ARRAY);

    }

    public static Map<DirectoryKey, SortedList<SortedTag>> getDirectoryToTagsMap(Metadata metadata) {
	// Shared across all directories, which is what makes the deduplication span the whole file
	// rather than one directory.
	List<String> tagNames = new ArrayList<String>();
	Iterator<?> directories = metadata.getDirectories().iterator();
	TreeMap<DirectoryKey, SortedList<SortedTag>> directoryToTags = new TreeMap<>();
	while (directories.hasNext()) {

	    com.drew.metadata.Directory directory = (com.drew.metadata.Directory) directories.next();

	    // Sorted tag list for this directory
	    BasicEventList<SortedTag> tags = new BasicEventList<>();
	    SortedList<SortedTag> sorted = new SortedList<>(tags);

	    String name = directory.getName();

	    // Upper-cased so these show as 'IPTC' and 'JFIF'; neither has a display-name entry, so
	    // they keep this form.
	    if ("iptc".equalsIgnoreCase(name) || "jfif".equalsIgnoreCase(name))
		name = name.toUpperCase();

	    String displayName = nameToDisplayName.get(name.toLowerCase());
	    if (displayName != null) {
		name = displayName;
	    }
	    if (skipToken(name))
		continue;

	    Iterator<?> values = directory.getTags().iterator();
	    Tag v;
	    while (values.hasNext()) {
		// A tag is kept only if its name and description are non-blank, its name starts with
		// neither 'Unknown' nor 'Component', its description does not start with 'Unknown', and
		// its name has not been seen before.
		v = (Tag) values.next();

		// Remove bogus tags
		if (v != null && !StringUtils.isBlank(v.getTagName()) && !StringUtils.isBlank(v.getDescription())
			&& !v.getTagName().startsWith("Unknown") && !v.getTagName().startsWith("Component")
			&& !v.getDescription().startsWith("Unknown")
			&& !tagNames.contains(v.getTagName())) {
		    tagNames.add(v.getTagName());
		    sorted.add(new SortedTag(v));
		}
	    }
	    Integer rank = nameToRank.get(name);
	    // Directories with no surviving tags are left out. Two directories that end up with the
	    // same name share one key, so the later list replaces the earlier one.
	    if (!sorted.isEmpty()) {
		directoryToTags.put(
			new DirectoryKey(name, rank != null ? rank : 0),
			sorted);
	    }
	}

	return directoryToTags;
    }
    public static Map<DirectoryKey, SortedList<SortedTag>> getDirectoryToTagsMap(String file)
	    throws IOException, ImageProcessingException {
	Metadata metadata;
	// Read and parse errors reach the caller as IOException or ImageProcessingException.
	metadata = ImageMetadataReader.readMetadata(new File(file));
	return getDirectoryToTagsMap(metadata);
    }

    private static boolean skipToken(String name) {
	for (String token : tokensToSkip) {
	    if (token.equalsIgnoreCase(name)) {
		return true;
	    }
	}
	return false;
    }

    public static class DirectoryKey implements
	    Comparable<DirectoryKey> {
	private final String name;
	private final int rank;

	public DirectoryKey(String name, int rank) {
	    this.name = name;
	    this.rank = rank;
	}

	public String getName() {
	    return name;
	}

	public int getRank() {
	    return rank;
	}

	public String toString() {
	    return "name =  " + name + " rank = " + rank;
	}

	public boolean equals(Object obj) {
	    if (obj == this) {
		return true;
	    }
	    if (!(obj instanceof DirectoryKey)) {
		return false;
	    }
	    DirectoryKey other = (DirectoryKey) obj;
	    // Equality and hash use the name only, while compareTo also uses rank; they agree as long
	    // as keys with one name share a rank, as getDirectoryToTagsMap builds them.
	    return this.name.equals(other.getName());
	}

	public int hashCode() {
	    return this.name.hashCode();
	}

	public int compareTo(DirectoryKey o) {
	    // Higher rank sorts first: both branches return o.rank - rank, which is positive when the
	    // other key ranks higher. Example: General (1000) against Canon (0) gives -1000, so
	    // General comes first.
	    if (o.rank > rank)
		return o.rank - rank;
	    else if (o.rank < rank)
		return o.rank - rank;
	    else {
		// Equal ranks compare names in ascending order, e.g. 'Canon' before 'Exif'.
		int compareTo = o.name.compareTo(name);
		return -compareTo;
	    }
	}
    }

}
