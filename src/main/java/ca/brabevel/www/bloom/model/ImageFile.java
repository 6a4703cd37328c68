package ca.brabevel.www.bloom.model;

import com.restfb.Facebook;
import com.restfb.types.NamedFacebookType;
import com.restfb.types.Photo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;

/**
 * A photo: a local file waiting for upload, or a Facebook photo read from the Graph API (restfb
 * fills the annotated fields).
 */
public class ImageFile extends MediaFile {

	@Facebook(value = "id")
	private String id;

	@Facebook(value = "from")
	private NamedFacebookType owner;

	/** Thumbnail URL. */
	@Facebook(value = "picture")
	private String src;

	/** Full-size URL. */
	@Facebook(value = "source")
	private String srcBig;

	@Facebook(value = "name")
	private String caption;

	@Facebook(value = "created_time")
	private Date crtDate;

	@Facebook(value = "width")
	private int width;

	@Facebook(value = "height")
	private int height;

	/** Every size Facebook keeps of the photo. */
	@Facebook(value = "images")
	private List<Photo.Image> images;

	private String name;
	private String aid;
	private String watermark;
	private Icon smallIcon;
	private BufferedImage image;
	private int degrees;
	private boolean rotated;
	private boolean horizontalFlip;
	private boolean verticalFlip;
	private Crop crop;
	private List<Tag> tags = new ArrayList<Tag>();

	/**
	 * Area of a photo selected in the viewer, in pixels of the full-size image.
	 */
	public static class Crop {
		private int x;
		private int y;
		private int w;
		private int h;

		public int getX() {
			return x;
		}

		public void setX(int x) {
			this.x = x;
		}

		public int getY() {
			return y;
		}

		public void setY(int y) {
			this.y = y;
		}

		public int getW() {
			return w;
		}

		public void setW(int w) {
			this.w = w;
		}

		public int getH() {
			return h;
		}

		public void setH(int h) {
			this.h = h;
		}
	}

	public ImageFile() {
		super();
	}

	/**
	 * The file may be null.
	 */
	public ImageFile(File file) {
		super(file);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	/**
	 * The full-size URL; a local photo, which has none from Facebook, gives the URL of its file, so
	 * "Save image" copies it.
	 */
	public String getSrcBig() {
		if (srcBig == null && getFile() != null) {
			return getFile().toURI().toString();
		}
		return srcBig;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getWatermark() {
		return watermark;
	}

	public void setWatermark(String watermark) {
		this.watermark = watermark;
	}

	public Icon getSmallIcon() {
		return smallIcon;
	}

	public void setSmallIcon(Icon smallIcon) {
		this.smallIcon = smallIcon;
	}

	public Date getCrtDate() {
		return crtDate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public NamedFacebookType getOwner() {
		return owner;
	}

	public List<Photo.Image> getImages() {
		return images;
	}

	/**
	 * URL of the biggest of the images, or the full-size source when Facebook gave no images.
	 */
	public String getLargestSrc() {
		Photo.Image largest = getLargestImage();
		return largest != null ? largest.getSource() : srcBig;
	}

	public int getLargestWidthFB() {
		Photo.Image largest = getLargestImage();
		return largest != null && largest.getWidth() != null ? largest.getWidth() : width;
	}

	public int getLargestHeightFB() {
		Photo.Image largest = getLargestImage();
		return largest != null && largest.getHeight() != null ? largest.getHeight() : height;
	}

	/**
	 * The image with the most pixels; null when there is none.
	 */
	private Photo.Image getLargestImage() {
		Photo.Image largest = null;
		if (images != null) {
			for (Photo.Image img : images) {
				if (largest == null || area(img) > area(largest)) {
					largest = img;
				}
			}
		}
		return largest;
	}

	private static long area(Photo.Image img) {
		long w = img.getWidth() == null ? 0 : img.getWidth();
		long h = img.getHeight() == null ? 0 : img.getHeight();
		return w * h;
	}

	/**
	 * The turn in degrees clockwise (0, 90, 180 or 270), applied to the original when it is shown
	 * or uploaded.
	 */
	public int getDegrees() {
		return degrees;
	}

	/**
	 * Turns the photo further by the given degrees: the rotate actions pass one step (90 or 270)
	 * each time, so two right turns give 180 and four give 0 again.
	 */
	public void setDegrees(int degrees) {
		this.degrees = ((this.degrees + degrees) % 360 + 360) % 360;
		if (degrees != 0) {
			rotated = true;
		}
	}

	/**
	 * True once the photo has been turned, even if the turns add up to 0 again: the thumbnail
	 * is redrawn on every turn.
	 */
	public boolean isRotated() {
		return rotated;
	}

	public void setHorizontalFlip(boolean horizontalFlip) {
		this.horizontalFlip = horizontalFlip;
	}

	public void setVerticalFlip(boolean verticalFlip) {
		this.verticalFlip = verticalFlip;
	}

	public boolean isCropped() {
		return crop != null;
	}

	public Crop getCrop() {
		return crop;
	}

	public void setCrop(Crop crop) {
		this.crop = crop;
	}

	/**
	 * Only local photos, the ones Bloom uploads, can have their caption and tags changed.
	 */
	public boolean isAllowedToEdit() {
		return isLocal();
	}

	public Collection<Tag> getTags() {
		return tags;
	}

	public void addTag(Tag tag) {
		tags.add(tag);
	}

	/**
	 * Local photos are the same when they have the same file, so a file is listed only once;
	 * Facebook photos are the same when they have the same id.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ImageFile)) {
			return false;
		}
		ImageFile other = (ImageFile) obj;
		if (getFile() != null || other.getFile() != null) {
			return getFile() != null && getFile().equals(other.getFile());
		}
		return id != null && id.equals(other.id);
	}

	@Override
	public int hashCode() {
		if (getFile() != null) {
			return getFile().hashCode();
		}
		return id == null ? 0 : id.hashCode();
	}
}
