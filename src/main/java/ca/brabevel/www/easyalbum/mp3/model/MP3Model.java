package ca.brabevel.www.easyalbum.mp3.model;

import java.io.File;

/**
 * One MP3 of the music list: the file and the tags read from it. Unread tags stay null.
 */
public class MP3Model {

	private File file;
	private String title;
	private String artist;
	private String album;
	/**
	 * Boxed, so a year that was never read stays null instead of 0.
	 */
	private Integer year;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	/**
	 * The size of the file in bytes (the table's "Size" column), or null without a file.
	 */
	public Long getLength() {
		// File.length gives 0 for a file that no longer exists, so only a missing File object
		// yields null.
		return file != null ? file.length() : null;
	}
}
