package ca.brabevel.www.bloom.model;

import com.restfb.Facebook;

/**
 * An identity Bloom can act as: the logged-in user, one of the pages from me/accounts (restfb
 * fills the annotated fields), or a group.
 */
public class BloomAccount {

	@Facebook(value = "id")
	private String id;

	@Facebook(value = "name")
	private String name;

	@Facebook(value = "access_token")
	private String accessToken;

	/**
	 * Not mapped from Graph, so it is false unless set; LoginWorker sets it for group entries.
	 */
	private boolean group;

	/** Videos may be uploaded; LoginWorker turns it off for the user's own account. */
	private boolean enableEdit = true;

	/** Albums may be created in Bloom; LoginWorker turns it off for the user and the pages. */
	private boolean enableCreateAlbum = true;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public boolean isEnableEdit() {
		return enableEdit;
	}

	public void setEnableEdit(boolean enableEdit) {
		this.enableEdit = enableEdit;
	}

	public boolean isEnableCreateAlbum() {
		return enableCreateAlbum;
	}

	public void setEnableCreateAlbum(boolean enableCreateAlbum) {
		this.enableCreateAlbum = enableCreateAlbum;
	}

	/**
	 * Accounts are the same when their ids are, so the default account read from the preferences
	 * (only an id) selects the loaded account in a combo.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof BloomAccount)) {
			return false;
		}
		// An account with a null id equals only itself, and subclasses compare equal by id too.
		return id != null && id.equals(((BloomAccount) obj).id);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal ids give equal hashes, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Text shown in the account combos.
	 */
	@Override
	public String toString() {
		// Null when no name was set.
		return name;
	}
}
