/*
 * Video entry built on MediaFile: Graph API fields map onto title, description, source URL and id,
 * and the duration and file size can be formatted for display. The size is shown only for local
 * files, using a lazily created formatter shared by every instance.
 */
package ca.brabevel.www.bloom.model;

import com.restfb.Facebook;

import java.io.File;
import java.text.NumberFormat;

public class Video extends MediaFile {

	/**
	 * Key names kept as constants; none of the methods here read them.
	 */
	public static final String VIDEO_ID = "vid";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String LINK = "link";
	/**
	 * The Graph "name" field fills title, and "source" below fills url.
	 */
	@Facebook(value = "name")
	private String title;
	@Facebook(value = "description")
	private String description;
	@Facebook(value = "source")
	private String url;
	private int duration;
	/**
	 * Shared by all instances and created on first use with the default locale.
	 */
	private static NumberFormat numberFormat;
	@Facebook(value = "id")
	private String videoId;

	private String visibility;

	public Video() {
		super();
	}

	public Video(File file) {
		super(file);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDuration() {
		return duration;
	}

	public String getFormattedDuration() {
		return formatDuration(duration);
	}

	/**
	 * Internet videos have no local file to measure, so they show an empty string.
	 */
	public String getFormattedSize() {
		if (isLocal()) {
			return formatSize(getFile().length());
		}
		return "";
	}

	/**
	 * Time is in seconds: 5 gives "00:05", 75 gives "01:15", and 3725 gives "1:02:05", with the
	 * hour not zero-padded.
	 */
	protected String formatDuration(int time) {
		StringBuilder st = new StringBuilder();
		if (time < 60) {
			int sec = time % 60;
			String sSec = sec < 10 ? "0" + sec : String.valueOf(sec);
			st.append("00:" + sSec);
		} else if (time >= 60 && time < 3600) {
			int min = time / 60;
			int sec = time % 60;
			String sSec = sec < 10 ? "0" + sec : String.valueOf(sec);
			String sMin = min < 10 ? "0" + min : String.valueOf(min);
			st.append(sMin + ":" + sSec);
		} else {
			int hour = time / 3600;
			// Minutes are what remains after whole hours: for 3725, that is (3725 - 3600) / 60 =
			// 2.
			int min = (time - (hour * 3600)) / 60;
			int sec = time - (hour * 3600) - (min * 60);
			String sSec = sec < 10 ? "0" + sec : String.valueOf(sec);
			String sMin = min < 10 ? "0" + min : String.valueOf(min);
			st.append(hour + ":" + sMin + ":" + sSec);
		}
		return st.toString();
	}

	/**
	 * Units switch at 9,999 bytes, 9,999,000 bytes and 999,900,000 bytes, with at most two
	 * decimals. For example, 5,000,000 bytes gives 5,000,000 / 1024 = 4882.8125, shown as 4,882.81
	 * KB in a locale that groups thousands with commas.
	 */
	protected String formatSize(long bytes) {
		if (bytes > 0 && bytes < 9999) {
			return getSizeFormatter().format(bytes) + " B";
		} else if (bytes >= 9999 && bytes < 9999000) {
			return getSizeFormatter().format(bytes / 1024D) + " KB";
		} else if (bytes >= 9999000 && bytes < 999900000) {
			return getSizeFormatter().format(bytes / (1024 * 1024D)) + " MB";
		} else {
			return getSizeFormatter().format(bytes / (1024 * 1024 * 1024D)) + " GB";
		}
	}

	private static NumberFormat getSizeFormatter() {
		if (numberFormat == null) {
			numberFormat = NumberFormat.getInstance();
			numberFormat.setMaximumFractionDigits(2);
		}
		return numberFormat;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

}
