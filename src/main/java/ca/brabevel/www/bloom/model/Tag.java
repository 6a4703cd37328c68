package ca.brabevel.www.bloom.model;

import java.util.UUID;

/**
 * A tag put on a photo in the viewer: a text at a point given in percent of the image size.
 */
public class Tag {

	/** Made up here, so every tag has its own key in the viewer's tag panel. */
	private final String id = UUID.randomUUID().toString();
	private final String text;
	private final double x;
	private final double y;
	/** The friend the text names, if any. */
	private long taggedUserId;

	/**
	 * The percentages are stored as given. Nothing here checks that they fall within 0 to 100.
	 */
	public Tag(String text, double xPercent, double yPercent) {
		this.text = text;
		this.x = xPercent;
		this.y = yPercent;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setTaggedUserId(long taggedUserId) {
		this.taggedUserId = taggedUserId;
	}
}
