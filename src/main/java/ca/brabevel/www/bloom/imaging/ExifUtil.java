/*
 * Reads image metadata and uses the EXIF orientation tag to build an ImageContainer. The container
 * records the flips and clockwise rotation needed to show the picture upright. The image is then
 * handed to ImageTransformUtils to scale, flip and rotate it into a thumbnail. readMetadata loads
 * metadata from an ImageFile, and getImage takes that metadata together with the decoded image and
 * a bounding box.
 */
package ca.brabevel.www.bloom.imaging;

import ca.brabevel.www.bloom.model.ImageFile;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifIFD0Directory;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExifUtil {
	
	private static  Map<String, Integer> orientationToDegree;
	
	
	static {
		orientationToDegree = new HashMap<>();
		orientationToDegree.put("1", 0);
		orientationToDegree.put("2", 0);
		
	}
	
	public static ImageContainer getImageContainer(BufferedImage image, Metadata metadata) {
	
		// When the file has no IFD0 directory, the overload receives null and returns a container
		// with no flip and no rotation.
		ExifIFD0Directory directory = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);
		ImageContainer imgContainer = getImageContainer(image, directory);
		if ( imgContainer != null)
			return imgContainer;
		else {
		   Iterator<Directory> it = metadata.getDirectories().iterator();
		   while (it.hasNext()) {
		       Directory dir = it.next();
			imgContainer = getImageContainer(image,  dir);
			if ( imgContainer != null)
			    return imgContainer;
		   }
	    }

		return null;
	    }
    private static ImageContainer getImageContainer(BufferedImage image, Directory directory) {
	if (directory == null) {
	    return new ImageContainer(image, false, false, 0);
	}
	
	// Orientation is read only when the directory lists a tag with that name; otherwise the end of
	// the method returns the no-change container.
	Iterator<Tag> it = directory.getTags() == null ? null: directory.getTags().iterator();
	Integer value;
	while(it != null && it.hasNext()) {
	    Tag tag = it.next();
	    if ("Orientation".equalsIgnoreCase(tag.getTagName())) {

		// The value is read using the IFD0 orientation tag id, in whichever directory is being
		// scanned.
		value = directory.getInteger( ExifIFD0Directory.TAG_ORIENTATION);

		// Values 1 to 8 follow the EXIF orientation codes; any other value leaves the switch and
		// ends at the no-change container below.
		switch( value ) {
		case 1: // [Exif JPEG]   top, left side (Horizontal / normal)
		    return new ImageContainer(image, false, false, 0);
		case 2: // [Exif JPEG]   top, right side (Mirror horizontal)
		    return new ImageContainer(image, false, true, 0);
		case 3: // [Exif JPEG]   bottom, right side (Rotate 180)
		    return new ImageContainer(image, false, false, 180);
		case 4: // [Exif JPEG]   bottom, left side (Mirror vertical)
		    return new ImageContainer(image, true, false, 0);
		case 5: // [Exif JPEG]   left side, top (Mirror horizontal and rotate 270 CW)
		    return new ImageContainer(image, true, false, 90);
		case 6: // [Exif JPEG]   right side, top (Rotate 90 CW)
		    return new ImageContainer(image, false, false, 90);
		case 7: // [Exif JPEG]   right side, bottom (Mirror horizontal and rotate 90 CW)
		    return new ImageContainer(image, true, false, 270);
		case 8: // [Exif JPEG]   left side, bottom (Rotate 270 CW)
		    return new ImageContainer(image, false, false, 270);
		}
	    }
	}
		return 	new ImageContainer(image, false, false, 0);
    }

	private static int parseDegrees(String description) {
		int begin = description.indexOf("(");
		int end = description.indexOf(")");
		if( begin != -1 && end != -1) {
			String s = description.substring(0, begin);
			String[] tokens = s.split(",");
			if( tokens == null || tokens.length < 2) {
				return 0;
			} else {
				if("Left side".equalsIgnoreCase(tokens[0])&& "bottom".equalsIgnoreCase(tokens[1].trim())) {
					return  270;
				}
			}
			
		}
		return 0;
	}
	
	public static Metadata readMetadata(ImageFile ifile) {
		Metadata metadata = null;
		try  {
			// Each caught error is printed and null is returned, so callers must check for null
			// before getImage, which calls methods on the metadata.
			metadata = ImageMetadataReader.readMetadata(ifile.getFile());
		} catch (JpegProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ImageProcessingException e) {
			e.printStackTrace();
		}
		return metadata;
	}
	

    public static ImageContainer getImage(BufferedImage image, Metadata metadata, int thumbWidth, int thumbHeight) {
	
		ImageContainer imageContainer = ExifUtil.getImageContainer(image,  metadata);
		BufferedImage oImage = imageContainer.getImage();
		
		// Scaling keeps the aspect ratio inside the box before rotating, so 90 and 270 swap the
		// sides. Example: a 4000x3000 image with orientation 6 in a 200x200 box becomes 200x150,
		// then 150x200.
		oImage = ImageTransformUtils.getScaledRotatedInstance(imageContainer.getImage(), imageContainer.getDegrees(), imageContainer.isVerticalFlip(), imageContainer.isHorizontalFlip(), thumbWidth, thumbHeight);
	// The same container is returned, with its image replaced by the transformed one.
	imageContainer.setImage(oImage);
	
	return imageContainer;
	}
	
	
	}
