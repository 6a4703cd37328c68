/*
 * Builds a paged HTML photo album on a background thread. The constructor copies the current
 * settings and image list out of static Swing panels. `run` then works out how many pages rows
 * times columns allow, and for each page writes a navigation menu, a table of cells filled by
 * `appendImageInfo`, and the page file itself. While it works it asks the progress monitor on the
 * event thread whether to stop, and posts progress back to it. Each cell makes a resized full
 * image and a thumbnail, links a click to `showImage` and adds an Exif link to `showInfo`, whose
 * arguments pass through `escapeJsAttribute`. When the loop ends, the first page is opened with
 * the desktop's default handler.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.bloom.gui.imagedisp.ImageInfo;
import ca.brabevel.www.easyalbum.Panel.CSSTablePanel;
import ca.brabevel.www.easyalbum.Panel.FontPanel;
import ca.brabevel.www.easyalbum.Panel.FullsizePanel;
import ca.brabevel.www.easyalbum.Panel.ImageBorderPanel;
import ca.brabevel.www.easyalbum.Panel.MySP;
import ca.brabevel.www.easyalbum.Panel.PropertiesPanel;
import ca.brabevel.www.easyalbum.Panel.SlideshowPanel;
import ca.brabevel.www.easyalbum.Panel.ThumbnailSettingsPanel;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

/**
 * This class generates the HTML files asynchronously so that the user may cancel them.
 *
 */
public class GenThread extends Thread {

	/**
	 * Columns and rows per page; these defaults stay if the spinner values can't be parsed in run.
	 */
	private int numcol = 4;
	private int numRows = 4;
	private PrintWriter printWriter;
	/**
	 * Bounding size passed for the resized full image; thumbWidth and thumbHeight hold the
	 * thumbnail's.
	 */
	private int twidth;
	private int theight;
	private int thumbWidth;
	private int thumbHeight;
	/**
	 * Static, so getFirstFile and cleanup's callback use the folder of the most recently
	 * constructed generator.
	 */
	private static String outPath = "";
	/**
	 * Number of images to place, fixed at construction; it bounds the cell index and divides the
	 * progress percentage.
	 */
	private int taille;
	private int imageQuality = 50;
	private int thumbnailQuality = 70;
	private ArrayList<String> imgList;
	/**
	 * Page name template; each page number is inserted before its last dot, so the name is
	 * expected to contain a dot.
	 */
	private static String fileNameFieldName;
	private String thumbnailDirectory;

	/**
	 * Target length of the longer side when scaling the img width and height attributes.
	 */
	private int thumbnailWidth;

	/**
	 * Last value read from the progress monitor by isCancelled.
	 */
	boolean cancelled = false;

	// Opening tag of the page navigation menu
	private static final String MENU = "<div style=\"border:thin dashed rgb(103,103,153);text-align:center;\">";

	private static String lineSep = System.getProperty("line.separator");

	/**
	 * Copies sizes, qualities, folders and the image list on the constructing thread; table, CSS
	 * and spinner settings are still read later in run and setUpHTML.
	 */
	public GenThread() {

		twidth=FullsizePanel.getSpWidth();
		theight=FullsizePanel.getSpHeight();

		thumbWidth=ThumbnailSettingsPanel.getSpWidth();
		thumbHeight=ThumbnailSettingsPanel.getSpHeight();

		taille = MySP.model.size();

		outPath=SlideshowPanel.getOutput();
		imageQuality=Integer.parseInt(FullsizePanel.spQuality.getValue().toString());
		thumbnailQuality=ThumbnailSettingsPanel.getSpQuality();

		Enumeration<?> strings=MySP.model.elements();
		imgList= new ArrayList<>(MySP.model.size());

		// Full source paths; they also key the description map in appendImageInfo.
		while (strings.hasMoreElements()) 
			imgList.add(strings.nextElement().toString());

		strings=null;

		fileNameFieldName=SlideshowPanel.getFilenameField().getText();

		thumbnailDirectory=SlideshowPanel.getThumbnailDirectoryName().getText();

		thumbnailWidth=ThumbnailSettingsPanel.getSpWidth();

	}

	@Override
	public void run() {

		final File directory= new File(outPath);

		if (!directory.exists()){
			directory.mkdir(); 
		}

		// the pages load showInfo.js from their own folder
		try (InputStream js = GenThread.class.getResourceAsStream("showInfo.js")) {
			// REPLACE_EXISTING lets a rerun into the same folder overwrite the earlier copy.
			Files.copy(js, new File(directory, "showInfo.js").toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}

		StringBuffer buffer = new StringBuffer("");

		try {
			System.out.println((Integer) PropertiesPanel.getSPnumpics().getValue() );
			// Any failure here leaves the default of 4 columns.
			numcol = Integer.parseInt(getSpinner(PropertiesPanel.getSPnumpics()));
		} catch (Exception ea) {}

		// get the number of rows from the spinner
		try {
			numRows = Integer.parseInt(getSpinner(PropertiesPanel.getSpNumRows()));
		} catch (Exception eb) {}

		// Global image index, not reset per page, so each page continues where the previous one
		// stopped.
		int i= 0;		// counter
		int imagesPerPage=numRows*numcol;
		// Example: 37 images at 4 rows of 4 gives 16 per page and ceil(37/16) = 3 pages, the last
		// holding 5 images.
		int numPages = (int) Math.ceil( (double) taille/imagesPerPage);

		int index = 0;

		// Create folder for thumbnail
		String thumbnailOutputDirectory=outPath+File.separator+thumbnailDirectory;
		// Thumbnails go into a subfolder of the output folder, created once before any page.
		File dir = new File(thumbnailOutputDirectory);
		if(!dir.exists()) {
			boolean successThumb = dir.mkdir();
			if(!successThumb) System.out.println("ERROR"); // error
		}

		StringBuffer menuHTML = new StringBuffer();

		for (int pageCount=1; pageCount <= numPages;pageCount++){

			// Checked at the start of each page; breaking here skips the remaining pages but still
			// reaches openFile.
			if(isCancelled()){
				cleanup();
				break;
			}

			//reset the menu 
			menuHTML = new StringBuffer();

			if (numPages >= 1){

				buffer = setUpHTML();

				/************** Top menu **************/
				menuHTML.append(MENU);

				// Name of the previous page: with template album.html and page 3 this is
				// album2.html.
				String thisFile=fileNameFieldName.substring(0,fileNameFieldName.lastIndexOf("."))  +(pageCount-1)+fileNameFieldName.substring(fileNameFieldName.lastIndexOf("."), fileNameFieldName.length());

				if (pageCount >1){
					menuHTML.append("<a href=\"" + thisFile + "\">Prev</a> ");
				}
				// Every page number is listed, the current one as plain text and the others as
				// links.
				for (int j=1;j <= numPages ;j++){
					if (j == pageCount)
						menuHTML.append(j+ " ");
					else{
						thisFile=fileNameFieldName.substring(0,fileNameFieldName.lastIndexOf("."))  +(j)+fileNameFieldName.substring(fileNameFieldName.lastIndexOf(".") ,fileNameFieldName.length())  ;
						menuHTML.append("<a href=\"" + thisFile + "\">" + (j) + "</a> ");
					}
				}
				if (pageCount < numPages){
					thisFile=fileNameFieldName.substring(0,fileNameFieldName.lastIndexOf("."))  +(pageCount+1)+fileNameFieldName.substring(fileNameFieldName.lastIndexOf("."), fileNameFieldName.length());
					menuHTML.append("<a href=\"" + thisFile + "\">Next</a> ");
				}
				menuHTML.append( "</div> <br />");

			} // end_if

			// The menu is kept so the same markup can be repeated below the table.
			buffer.append(menuHTML);

			buffer.append("\n<table width=\"" + PropertiesPanel.getTableWidth() + 
					"\" cellspacing=\"" + CSSTablePanel.cellspacetf.getText()+
					"\" cellpadding=\"" + CSSTablePanel.txtCellPad.getText()+
					"\" border=\"" + CSSTablePanel.txtBorder.getText()+"\">");

			for (int row=0; row<numRows; row++) {

				// Breaking out of the rows still lets the partial page be written below.
				if(isCancelled()){
					cleanup();
					break;
				}

				buffer.append("<tr>");

				for (int j=0; j<numcol; j++) {

					// Cells past the last image are skipped, so the final page's trailing rows
					// hold only the tr tag.
					if (i < taille) {

						String originalFullFilename=null;

						originalFullFilename=imgList.get(i);

						String filename=originalFullFilename;
						// Keeps the leading separator: /pics/a.jpg becomes /a.jpg, so the
						// thumbnail path joins the folder name directly to it.
						filename=filename.substring(filename.lastIndexOf(File.separator));

						String destinationFullFilename=outPath+File.separator+filename;
						String thumbnailOutputName=outPath+File.separator+thumbnailDirectory+filename;

						
						// Two renderings from one source: the full image at the full-size box and
						// quality, then the thumbnail at its own box and quality.
						new Thumbnail(originalFullFilename,destinationFullFilename,twidth,theight,imageQuality);	
						new Thumbnail(originalFullFilename,thumbnailOutputName,thumbWidth,thumbHeight,thumbnailQuality);

						// Dimensions are read back from the resized copy at
						// destinationFullFilename, not from the source.
						appendImageInfo(buffer, index, i, destinationFullFilename);

						// Example: the 8th of 37 images gives 800/37 = 21 percent.
						setProgress((i+1)*100/taille);

						i++;
					}

				}
			}

			buffer.append("</tr>");

			try {

				// File for this page, e.g. out/album2.html for page 2.
				String tmp = outPath+File.separator+fileNameFieldName.substring(0,fileNameFieldName.lastIndexOf("."))  +(pageCount)+fileNameFieldName.substring(fileNameFieldName.lastIndexOf(".") ,fileNameFieldName.length());

				printWriter = new PrintWriter( new BufferedWriter( new FileWriter( tmp)));

				// close the table
				buffer.append("</table><p></p>");

				// bottom menu, footer and closing body/html tags
				buffer.append("<br /> "+menuHTML + "<center>" + "Generated by <a href=\"http://www.easyalbum.example/\">EasyAlbum</a>" +"</center>"+"</body></html>");

				// The writer is flushed and closed by cleanup in the finally block, so the file is
				// complete only after that runs.
				printWriter.write(buffer.toString());

				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						EasyAlbum.lblStatus.setText(tmp+" saved");
					}
				});

				buffer=null;

				buffer = new StringBuffer();

			} catch (IOException e) {
				System.out.println("What the");
				JOptionPane.showMessageDialog(null,"There was an error writing the HTML file", "EasyAlbum Error",JOptionPane.ERROR_MESSAGE);
			}

			catch (Exception e){}

			finally {
				// Runs after each page, closing that page's writer and re-enabling the toolbar
				// buttons.
				cleanup();
			}

		}// End for

		// Reached both on completion and after cancellation.
		openFile();

	} // end RUN


	/**
	 * open the first generated HTML file when finished
	 */
	private void openFile() {
		Desktop desktop = null;

		if (Desktop.isDesktopSupported()) {
			desktop = Desktop.getDesktop();

			if (desktop.isSupported(Desktop.Action.OPEN)) {
				try {
					// getFirstFile names page 1, whether or not later pages were written.
					desktop.open(new File(getFirstFile()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} // end_if
		} // end_if
	}

	/**
	 * Writes mouse over of image into string buffer and get image names
	 * 
	 * @param buffer
	 * @param index
	 * @param i
	 * @param stt
	 */
	private void appendImageInfo(StringBuffer buffer, int index, int i,String stt)
	{
		// These stay 0 if opening or reading the file throws.
		int width = 0;
		int height = 0;

		ImageInfo imageInfo = new ImageInfo();
		InputStream in = null;

		try{
			in = new BufferedInputStream(new FileInputStream(stt));
			imageInfo.setInput(in);
			index ++;
			if(!imageInfo.check()){
				System.err.println("Unknown image format");
				// Even though we couldn't read the file default the width and height
				width=400;
				height=400;
			}
			else{	 
				width = imageInfo.getWidth();
				height = imageInfo.getHeight();
			}
		}
		catch(Exception e){ }
		finally{
			if(in != null){
				try{
					in.close();
				}
				catch(IOException ex){}
			}
		}

		buffer.append("<td align=\"center\">");
		String fullImage = imgList.get(i);

		// Just get the filename, no directory
		String tke =fullImage.substring(fullImage.lastIndexOf(File.separator)+1,fullImage.length());

		// Forward slash because this is a URL relative to the page, not a file path.
		String thumbnail = thumbnailDirectory+"/"+tke;

		// The longer side becomes thumbnailWidth: 800×600 with 150 gives scale 0.1875, so w is 150
		// and h is 112 after truncation.
		int side = Math.max(width, height);
		double scale = (double) thumbnailWidth / (double) side;
		int w = (int) (scale * width);
		int h = (int) (scale * height);

		buffer.append("<div class=\"showArrow\">");
		// showImage receives the name twice, the thumbnail URL, then the full dimensions and the
		// thumbnail dimensions.
		buffer.append("<img title=\"Click to expand\" name=\""+escapeHtml(tke)+"\" src=\""+escapeHtml(thumbnail)+ "\" width=\""+w+"\" height=\""+h+"\" border=\"0\""+" alt=\""+ "\""+" onclick=\"showImage('"+escapeJsAttribute(tke)+"','"+escapeJsAttribute(tke)+"','"+ escapeJsAttribute(thumbnail) +"'," + width + "," + height + ","+ w +"," + h + ")\""+" />");
		buffer.append("</div>");

		String desc=""; // description of image from JTable

		// Descriptions are looked up by full source path; a missing or blank one leaves an empty
		// div.
		if ((MySP.imageDescriptionMap.get(fullImage) != null) && !MySP.imageDescriptionMap.get(fullImage).trim().equals(""))
			desc=MySP.imageDescriptionMap.get(fullImage).trim();

		// The Exif table is placed inside onclick as a JS string, so its HTML is JS-escaped and
		// then entity-escaped again.
		buffer.append("<br /> <div align=\"center\">"+desc+"</div>"+"<div class=\"showArrow\" align=\"left\">"+"<a  title=\"View Exif Info\" onclick=\"showInfo('" + escapeJsAttribute(tke) +"','"+escapeJsAttribute(getExif(fullImage))+"')\">Exif</a>"+"</div>"+"</td>\n");

	}

	/**
	 * Called after every page and on cancel, so it can run several times; the callback always
	 * points the file action at page 1.
	 */
	private void cleanup(){

		if (printWriter != null){
			printWriter.flush();
			printWriter.close();
		}

		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				MyToolBar.setButtons(true);
				MyActionListener.setFile(outPath +File.separator + fileNameFieldName.substring(0,fileNameFieldName.lastIndexOf("."))  +"1"+fileNameFieldName.substring(fileNameFieldName.lastIndexOf(".") ,fileNameFieldName.length()));
			}	
		});
	}

	/**
	 * Returns an HTML table of every tag in every metadata directory, for names ending in .jpg or
	 * .jpeg in any case; other names give an empty string, and a read error returns what was built
	 * so far.
	 */
	public static String getExif(String file){

		StringBuffer str = new StringBuffer();

		try {

			if ( file != null && (file.toLowerCase().endsWith(".jpg") || file.toLowerCase().endsWith(".jpeg"))){

				Metadata metadata = JpegMetadataReader.readMetadata(new File(file));

				Iterator directories = metadata.getDirectories().iterator();

				str.append("<table>");
				while (directories.hasNext()) {

					while (directories.hasNext()) {

						Directory directory = (Directory) directories.next();
						int count = 0;
						Iterator tags = directory.getTags().iterator();

						String desc = "";

						while (tags.hasNext()) {

							desc = "";

							Tag tag = (Tag) tags.next();
							desc = tag.getDescription();

							// count restarts at 0 for each directory: a row opens at 0, 4, 8… and
							// a closing tag follows at 1, 3, 5….
							if (count % 4 == 0)
								str.append(lineSep+"<tr>");

							// String.valueOf turns a null name or description into the text null
							// before escaping.
							str.append("<td align=left><strong>" + escapeHtml(String.valueOf(tag.getTagName())) + "</strong></td>");
							str.append("<td  align=left>" + escapeHtml(String.valueOf(desc))+ "</td>");

							if (count % 2 == 1)
								str.append("</tr>");

							count++;
						}
					}
				}
				str.append("</table>");

				System.out.println(str);
				return str.toString();
			} // end if
		} catch (JpegProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str.toString();
	}


	/**
	 * Text of the spinner value, which run parses as an int.
	 */
	static String getSpinner(JSpinner sp){
		return sp.getValue().toString();
	}

	/**
	 * Replaces the five characters that matter in HTML text and quoted attributes with entities.
	 */
	private static String escapeHtml(String s){
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes for a single-quoted JS literal inside a double-quoted attribute: the browser decodes
	 * entities first, then JS reads the backslash escapes. Example: it's becomes it\'s, then
	 * it\&#39;s, which the attribute decodes back to it\'s.
	 */
	private static String escapeJsAttribute(String s){
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default: sb.append(c);
			}
		}
		return escapeHtml(sb.toString());
	}

	/**
	 * Returns a fresh buffer for one page, holding the head and the opening body with the title
	 * heading; run appends the menu and the table.
	 */
	public StringBuffer setUpHTML(){
		StringBuffer t = new StringBuffer();
		t.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"" +
				" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n");
		t.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
		t.append("<head>");
		t.append("<title>"+PropertiesPanel.getTitle()+"</title>");
		// add JavaScript file
		t.append("<script type=\"text/javascript\" src=\"showInfo.js\"></script>");
		t.append("\n<style type=\"text/css\">");
		t.append(" a:link{text-decoration:none} a:visited{text-decoration:none;color:green} a:hover{color:lime}");

		// Skip border if not selected in combos
		if (!ImageBorderPanel.cb.getSelectedItem().equals("none") && !ImageBorderPanel.cbColor.getSelectedItem().equals("none"))
			t.append(" img{border-style:"+
					ImageBorderPanel.cb.getSelectedItem() +";border-color:" 
					+ MyMouseListener.getImageColor()+
					";border-width: " + 
					ImageBorderPanel.cbColor.getSelectedItem() + 
					"}");

		if ( !CSSTablePanel.cbWidthTable.getSelectedItem().equals("none") && !CSSTablePanel.cbBorderWidth.getSelectedItem().equals("none"))
			t.append(" \ntable{border-color:"+ MyMouseListener.getTableColor()+";border-style:"+
					CSSTablePanel.cbWidthTable.getSelectedItem() +";border-width:" 
					+ CSSTablePanel.cbBorderWidth.getSelectedItem() +"}");

		t.append("\nbody{font-family:"+ FontPanel.fontNameCombo.getSelectedItem()+";font-size:"+FontPanel.fontSizeCombo.getSelectedItem()+";}");
		t.append(".showArrow{cursor:pointer}");
		t.append("</style>");

		// Head and body text are inserted unescaped, as raw markup.
		if (isNotEmpty(PropertiesPanel.getTxtHead().getText()))
			t.append(PropertiesPanel.getTxtHead().getText()+"\n");

		if (isNotEmpty(PropertiesPanel.getTxtAuthor().getText()))
			t.append("<meta name=\"Author\" content=\""+PropertiesPanel.getTxtAuthor().getText()+"\" />");

		if (isNotEmpty(PropertiesPanel.getTxtDescription().getText()))
			t.append("<meta name=\"Description\" content=\""+PropertiesPanel.getTxtDescription().getText() +"\" />");

		if (isNotEmpty(PropertiesPanel.getTxtKeywords().getText()))
			t.append("<meta name=\"Keywords\" content=\""+ PropertiesPanel.getTxtKeywords().getText()+"\" />");

		t.append("</head>\n");

		t.append("\n<body>");

		if (isNotEmpty(PropertiesPanel.getTxtBody().getText()))
			t.append(PropertiesPanel.getTxtBody().getText());

		t.append("<br></br><center><h1>"+PropertiesPanel.getTitle()+"</h1></center><p>");
		return t;
	}

	/**
	 * Null or whitespace-only counts as empty.
	 */
	private boolean isNotEmpty(String str){
		if ( str  != null && !str.trim().equals("")) 
			return true;
		return false;
	}
	/**
	 * Get first HTML file
	 * 
	 * @return filename
	 */
	public static String getFirstFile() {
		// Same naming rule as run with page number 1, built from the static fields set by the last
		// constructor.
		return outPath + File.separator + fileNameFieldName.substring(0,fileNameFieldName.lastIndexOf("."))  +"1"+fileNameFieldName.substring(fileNameFieldName.lastIndexOf(".") ,fileNameFieldName.length());
	}

	/**
	 * Is cancel button selected?
	 * @return true if the user cancelled the progress monitor
	 */
	private boolean isCancelled(){
		try {
			// invokeAndWait blocks this worker until the monitor state is read on the event
			// thread; it cannot be called from the event thread itself.
			SwingUtilities.invokeAndWait(new Runnable(){
				public void run() {
					cancelled = HTMLMonitor.pm.isCanceled() ;
				}
			});

		} catch (InterruptedException e2) {
			e2.printStackTrace();
		} catch (InvocationTargetException e2) {
			e2.printStackTrace();
		}
		// If the wait is interrupted or fails, the previously read value is returned.
		return cancelled;
	}

	/** 
	 * Adjust progress bar
	 * @param progress
	 */
	private void setProgress(final int progress){
		// Posted without waiting, so the worker keeps going; progress is final so the anonymous
		// class can capture it.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				HTMLMonitor.pm.setNote(progress+"% done");
				HTMLMonitor.pm.setProgress(progress);
			}
		});
	}

} // End class
