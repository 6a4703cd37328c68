package ca.brabevel.www.bloom.model;

import java.io.File;

/**
 * The source defaults to Local in both constructors.
 */
public class MediaFile {
	private File file;
	private Source source;
	private boolean downloaded;

	public enum Source {
		Local, Internet
	}

	public MediaFile() {
		this.source = Source.Local;
	}

	public MediaFile(File file) {
		this.file = file;
		this.source = Source.Local;
	}

	/**
	 * Getter of the property <tt>file</tt>
	 * 
	 * @return Returns the file.
	 * @uml.property name="file"
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Setter of the property <tt>file</tt>
	 * 
	 * @param file
	 *            The file to set.
	 * @uml.property name="file"
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Getter of the property <tt>source</tt>
	 * 
	 * @return Returns the source.
	 * @uml.property name="source"
	 */
	public Source getSource() {
		return source;
	}

	/**
	 * Setter of the property <tt>source</tt>
	 * 
	 * @param source
	 *            The source to set.
	 * @uml.property name="source"
	 */
	public void setSource(Source source) {
		this.source = source;
	}

	public boolean isLocal() {
		return source == Source.Local;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isInternet() {
		return !isLocal();
	}

	@Override
	public String toString() {
		// Throws when no file has been set, for example after the no-argument constructor.
		return file.getName();
	}
}
