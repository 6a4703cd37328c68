/*
 * User model filled from Graph API fields through the @Facebook annotations, plus icon and
 * accounts set by the application. The picture URL is taken from the "picture" JSON object when it
 * is first needed and then cached. Identity rests on the id: equals compares ids only, while
 * sorting uses full names with case and accents ignored.
 */
package ca.brabevel.www.bloom.model;

import com.restfb.Facebook;
import com.restfb.json.JsonObject;
import com.restfb.json.JsonValue;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Collator;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;

public class FacebookUser implements Comparable<FacebookUser> {
	private ImageIcon icon;

	@Facebook(value = "first_name")
	private String fname;

	@Facebook(value = "id")
	private String id;

	@Facebook(value = "name")
	private String fullName;

	@Facebook(value = "last_name")
	private String lastName;

	/**
	 * Raw picture JSON; getPicSquare reads the URL from its nested "data" object.
	 */
	@Facebook(value = "picture")
	private JsonObject picSquareObject;

	/**
	 * Cache for the picture URL; once it is set, picSquareObject is no longer read.
	 */
	private String picSquare;
	private URL iconURL;
	private String timeZone;
	private String status;
	private String location;
	private String onlineStatus = "";
	private List<BloomAccount> accounts;

	/**
	 * A single shared 160x160 instance returned by both size getters.
	 */
	private static final Dimension DIM = new Dimension(160, 160);

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}

	/**
	 * Built from getPicSquare each time rather than from the iconURL field; a malformed URL yields
	 * null.
	 */
	public URL getIconURL() {
		try {
			return new URL(getPicSquare());
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public void setIconURL(URL iconURL) {
		this.iconURL = iconURL;
	}

	public Dimension getPreferredSize() {
		return DIM;
	}

	public Dimension getMinimumSize() {
		return DIM;
	}

	public String getUid() {
		return getId();
	}

	@Override
	public int compareTo(FacebookUser o) {
		Collator usCollator = Collator.getInstance(Locale.US);
		// PRIMARY strength ignores case and accents, so "Émile" and "emile" compare as equal.
		usCollator.setStrength(Collator.PRIMARY);
		if (getFullName() != null && o.getFullName() != null) {
			return usCollator.compare(getFullName(), o.getFullName());
		}
		// Fallback when either full name is null; a missing part becomes the text "null", as in
		// "Ann null".
		String thisname = getFname() + " " + getLastName();
		String oname = o.getFname() + " " + o.getLastName();
		if (thisname.equals(oname)) {
			// Equal names are ordered by uid in reverse: a user with uid "1" sorts after one with
			// uid "2".
			return o.getUid().compareTo(getUid());
		}
		return usCollator.compare(thisname, oname);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FacebookUser)) {
			return false;
		}
		FacebookUser user = (FacebookUser) obj;
		// Users without a uid are equal only to themselves.
		if (getUid() != null && user.getUid() != null)
			return getUid().equals(user.getUid());
		return false;
	}

	@Override
	public int hashCode() {
		int h = 1;
		h = 31 * h + (getUid() == null ? 0 : getUid().hashCode());
		// The full name is mixed in after the uid, so both fields affect the hash.
		h = h * 31 + (getFullName() == null ? 0 : getFullName().hashCode());
		return h;
	}

	@Override
	public String toString() {
		if (getFullName() != null) {
			return getFullName();
		}
		return getFname() + " " + getLastName();
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserLocation() {
		return location;
	}

	public void setUserLocation(String location) {
		this.location = location;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(String onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	/**
	 * Looks for data.url inside the picture object; if "data" is missing or not an object, the
	 * cache stays null and the lookup repeats on the next call.
	 */
	public String getPicSquare() {
		if (picSquare == null) {
			JsonValue value = picSquareObject.get("data");
			if (value instanceof JsonObject) {
				JsonObject obj = (JsonObject) value;
				picSquare = obj.getString("url", null);
			}
		}
		return picSquare;
	}

	/**
	 * Here the URL is read from the top level of the given object, not from a nested "data"
	 * member.
	 */
	public void setPicSquareObject(JsonObject picSquareJson) {
		picSquareObject = picSquareJson;
		picSquare = picSquareJson.getString("url", null);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<BloomAccount> getAccounts() {
		return accounts;
	}

	public void setAccounts(List<BloomAccount> accounts) {
		this.accounts = accounts;
	}

}
