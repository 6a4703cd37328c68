/*
 * Reads MP3 tags on a SwingWorker thread and appends the results to an MP3TableModel. Creating the
 * worker starts it at once; doInBackground builds one MP3Model per .mp3 file and publishes it,
 * process adds each batch to the model on the event thread, and done sends a final repaint notice.
 */
package ca.brabevel.www.easyalbum.mp3;

import ca.brabevel.www.easyalbum.mp3.model.MP3Model;
import ca.brabevel.www.easyalbum.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.blinkenlights.jid3.ID3Exception;
import org.blinkenlights.jid3.ID3Tag;
import org.blinkenlights.jid3.MP3File;
import org.blinkenlights.jid3.MediaFile;
import org.blinkenlights.jid3.v1.ID3V1_0Tag;
import org.blinkenlights.jid3.v2.ID3V2_3_0Tag;

/**
 * Loads the given MP3's data on the background thread
 * 
 *
 */
public class LoadMp3DataWorker extends SwingWorker<Void, MP3Model> {

	private File[] files;
	private MP3TableModel model;
	private ArrayList<MP3Model> mp3s;
	private TableRowSorter<TableModel> sorter;


	/**
	 * Sets the instance fields
	 *
	 * @param files
	 * @param model
	 * @param sorter
	 */
	public LoadMp3DataWorker(File[] files, MP3TableModel model, TableRowSorter<TableModel> sorter) {
		this.model = model;
		this.files = files;
		this.sorter = sorter;
		// Fields are set before execute so the background thread sees them.
		execute();
	}

	/* (non-Javadoc)
	* @see javax.swing.SwingWorker#doInBackground()
	*/
	@Override
	protected Void doInBackground() throws Exception {
		for (File file : files) {
			// Directories are skipped, not searched for MP3s.
			if (!file.isDirectory()) {
				String extension = Utils.getExtension(file);

				//only MP3 files are read
				if ("mp3".equals(extension)) {

					MP3Model mp3 = new MP3Model();
					mp3.setFile(file);
					//read meta data
					try {
						readMP3MetaTag(file, mp3);
					} catch (ID3Exception e) {
						e.printStackTrace();
					}
					publish(mp3);
				}
			}
			else {
				if (file.isDirectory()) {
				}
			}
		}
		return null;
	}

	/**
	 * Adds the loaded MP3s to the table model
	 *
	 * @param mp3Chunks
	 */
	protected void process(List<MP3Model> mp3Chunks) {

		for (MP3Model mp3 : mp3Chunks) {
			// Runs on the event thread, so the model's list is changed only there.
			model.getFiles().add(mp3);
		}
		model.fireTableDataChanged();
	}

	/**
	 * when MP3s are read, notify table so it paints
	 */
	protected void done() {

		model.fireTableDataChanged();
	}


	private void readMP3MetaTag(File file, MP3Model anMP3) throws ID3Exception
	{
		//Add Meta Data to MP3 File display
		MediaFile oMediaFile = new MP3File(file);
		ID3Tag[] aoID3Tag = oMediaFile.getTags();

		// Tags are read in array order, so a later tag's title replaces one set earlier.
		for (int i = 0; i < aoID3Tag.length; i++)
		{
			if (aoID3Tag[i] instanceof ID3V1_0Tag)
			{
				ID3V1_0Tag oID3V1_0Tag = (ID3V1_0Tag)aoID3Tag[i];
				if (oID3V1_0Tag.getTitle() != null)
				{
					anMP3.setTitle(oID3V1_0Tag.getTitle());
				}
			}
			else if (aoID3Tag[i] instanceof ID3V2_3_0Tag)
			{
				ID3V2_3_0Tag oID3V2_3_0Tag = (ID3V2_3_0Tag)aoID3Tag[i];
				if (oID3V2_3_0Tag.getAlbum() != null)
				{
					anMP3.setAlbum(oID3V2_3_0Tag.getAlbum());
				}
				if (oID3V2_3_0Tag.getArtist() != null)
				{
					anMP3.setArtist(oID3V2_3_0Tag.getArtist());
				}
				if (oID3V2_3_0Tag.getTIT2TextInformationFrame() != null)
				{
					anMP3.setTitle(oID3V2_3_0Tag.getTIT2TextInformationFrame().getTitle());
				}
				try {
					// If the year cannot be read it stays null, which the table shows as 0 and
					// renders blank.
					anMP3.setYear(new Integer(oID3V2_3_0Tag.getYear()));
				} catch (ID3Exception e) {
				}
			}
		}
	}
}
