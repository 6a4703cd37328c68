package ca.brabevel.www.bloom.model;

/**
 * One link of the bread crumb: a person (their albums) or an album.
 */
public class BreadCrumbItem {

	public enum Type {
		PERSON, ALBUM
	}

	/**
	 * Type, text and id start null; nothing in this class checks that they are set.
	 */
	private Type type;
	private String dispText;
	/** Id of the user the item belongs to. */
	private String id;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getDispText() {
		return dispText;
	}

	public void setDispText(String dispText) {
		this.dispText = dispText;
	}

	public void setId(String id) {
		this.id = id;
	}
}
