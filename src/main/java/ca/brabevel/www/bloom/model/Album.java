package ca.brabevel.www.bloom.model;

import com.restfb.Facebook;
import com.restfb.JsonMapper.JsonMappingCompleted;
import com.restfb.types.FacebookType;
import com.restfb.types.NamedFacebookType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A photo album: read from the Graph API (restfb fills the annotated fields), or built in Bloom
 * as the album to create on upload.
 */
public class Album implements Cloneable {

	@Facebook(value = "id")
	private String aid;

	@Facebook(value = "from")
	private NamedFacebookType owner;

	@Facebook(value = "name")
	private String name;

	@Facebook(value = "description")
	private String desc;

	@Facebook(value = "location")
	private String location;

	@Facebook(value = "link")
	private String link;

	@Facebook(value = "cover_photo")
	private FacebookType coverPhotoFB;

	/**
	 * A Visibility name (see getVisibility(Visibility) for an album to create).
	 */
	@Facebook(value = "privacy")
	private String visibility;

	/** Number of photos. */
	@Facebook(value = "count")
	private int size;

	@Facebook(value = "created_time")
	private Date crtDate;

	@Facebook(value = "updated_time")
	private Date modDate;

	/**
	 * Not mapped from Graph, so albums read from there keep this empty unless it is set.
	 */
	private List<ImageFile> photos = new ArrayList<ImageFile>();

	/** The "photos of me" album, which is not a real Facebook album. */
	private boolean defaultAlbum;

	private boolean loadedOnDesktop;

	/**
	 * The privacy parameter Graph takes when an album is created, in the same form as for videos.
	 */
	public static String getVisibility(Visibility visibility) {
		// A Visibility whose getName() is "X" gives {'value':'X'}; the name is inserted as it is.
		return "{'value':'" + visibility.getName() + "'}";
	}

	/**
	 * The privacy choices offered for albums: specific_people has its own dialog, and Graph no
	 * longer takes networks.
	 */
	public static List<Visibility> getVisibilityToDisplayed() {
		// The list keeps the declaration order of Visibility.
		List<Visibility> list = new ArrayList<Visibility>();
		for (Visibility v : Visibility.values()) {
			if (v != Visibility.specific_people && v != Visibility.networks) {
				list.add(v);
			}
		}
		return list;
	}

	/**
	 * Graph gives the privacy in lower case with dashes, e.g. "friends-of-friends", which is the
	 * name of a Visibility constant; it is kept as that constant's name (FRIENDS_OF_FRIENDS) so
	 * that Visibility.getByName finds it. Values without a constant, such as "custom", stay as
	 * they are.
	 */
	@JsonMappingCompleted
	void visibilityFromPrivacy() {
		// An album without a privacy value keeps a null visibility.
		if (visibility == null) {
			return;
		}
		for (Visibility v : Visibility.values()) {
			// The match is exact and case-sensitive once dashes become underscores.
			if (v.name().equals(visibility.replace('-', '_'))) {
				visibility = v.getName();
				return;
			}
		}
	}

	/**
	 * The copy has its own photo list, so filling it does not change this album's photos.
	 */
	@Override
	public Album clone() {
		try {
			// The shallow copy shares the owner, the cover photo and the mutable created and
			// updated Dates with this album.
			Album copy = (Album) super.clone();
			// The new list still holds the same ImageFile objects, so a change to one photo shows
			// in both albums.
			copy.photos = new ArrayList<ImageFile>(getPhotos());
			return copy;
		} catch (CloneNotSupportedException e) {
			// Unreachable, as Album implements Cloneable.
			throw new AssertionError(e);
		}
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public Date getCrtDate() {
		return crtDate;
	}

	public Date getModDate() {
		return modDate;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Never null: albums read from Graph come without photos.
	 */
	public List<ImageFile> getPhotos() {
		if (photos == null) {
			photos = new ArrayList<ImageFile>();
		}
		return photos;
	}

	/**
	 * Null is accepted here; getPhotos replaces it with an empty list on the next read.
	 */
	public void setPhotos(List<ImageFile> photos) {
		this.photos = photos;
	}

	/**
	 * The first photo; RetrieveAlbumsAction puts the cover there.
	 */
	public ImageFile getCoverPhoto() {
		// Null when there are no photos.
		return getPhotos().isEmpty() ? null : getPhotos().get(0);
	}

	public FacebookType getCoverPhotoFB() {
		return coverPhotoFB;
	}

	public NamedFacebookType getOwner() {
		return owner;
	}

	public void setOwner(NamedFacebookType owner) {
		this.owner = owner;
	}

	public boolean isDefaultAlbum() {
		return defaultAlbum;
	}

	public void setDefaultAlbum(boolean defaultAlbum) {
		this.defaultAlbum = defaultAlbum;
	}

	public boolean isLoadedOnDesktop() {
		return loadedOnDesktop;
	}

	public void setLoadedOnDesktop(boolean loadedOnDesktop) {
		this.loadedOnDesktop = loadedOnDesktop;
	}
}
