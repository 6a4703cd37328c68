/*
 * Permission checks for the UI, each a static method that reads the current account from
 * BloomClient and, for ownership, the user's uid from Bloom.
 */
package ca.brabevel.www.bloom.app.rule;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.BloomAccount;

public class BloomRules {

	public static boolean isAllowedToCreateAlbum() {
		return BloomClient.getCurrentAccount() != null
				&& BloomClient.getCurrentAccount()
						.isEnableCreateAlbum();
	}

	public static boolean isLoggedIn() {
		return BloomClient.getCurrentAccount() != null;
	}

	/**
	 * With no account this returns true; a group account is always allowed, and any other account
	 * only for a non-null album it does not own that is not the default album. txtName is not
	 * read.
	 */
	public static boolean isAllowedToAddPhotos(Album album, String txtName) {
		boolean enabled;
		BloomAccount account = BloomClient.getCurrentAccount();
		if (account == null) {
			enabled = true;
		} else {
			boolean notMyALbum = album != null && !isMyAlbum(album);
			boolean existingAlbum = notMyALbum && !account.isGroup()
					&& album != null && (!album.isDefaultAlbum());
			enabled = existingAlbum || account.isGroup();
		}
		return enabled;
	}

	/**
	 * Adds that the name must be non-null and not blank, so a name of only spaces is refused.
	 */
	public static boolean isAllowToUploadPhotos(Album album, String txtName) {
		return isAllowedToAddPhotos(album, txtName) && txtName != null
				&& !txtName.trim().equals("");
	}

	/**
	 * A null album, owner or owner id gives false.
	 */
	public static boolean isMyAlbum(Album album) {
		return album != null && album.getOwner() != null
				&& album.getOwner().getId() != null
				&& album.getOwner().getId().equals(Bloom.getUser().getUid());
	}

	public static boolean isAllowToUploadToDefaultAlbum() {
		BloomAccount account = BloomClient.getCurrentAccount();
		return account != null && account.isGroup();
	}

}
