package ca.brabevel.www.bloom.model;

import com.restfb.Facebook;

/**
 * A friend list of the user (me/friendlists); restfb fills the annotated fields.
 */
public class FriendList {

	@Facebook(value = "id")
	private String id;

	@Facebook(value = "name")
	private String name;

	public FriendList() {
	}

	public FriendList(String id) {
		this.id = id;
	}

	public FriendList(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The numeric flid of the old REST API.
	 */
	public void setId(long id) {
		this.id = String.valueOf(id);
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Lists are the same when their ids are, whatever their names.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FriendList)) {
			return false;
		}
		// Two lists with null ids are never equal unless they are the same object, and both hash
		// to 0, which keeps equals and hashCode consistent.
		return id != null && id.equals(((FriendList) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Text shown in the friend list combo.
	 */
	@Override
	public String toString() {
		// A list made from an id alone has a null name, so it shows no text.
		return name;
	}
}
