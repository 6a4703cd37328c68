/*
 * Dispatches every action event from the menu bar, the toolbar and several panels by comparing the
 * event source, or in two cases the action command, against static components owned by MyMenu,
 * MyToolBar, ListIconPanel and CSSTablePanel. Branches work directly on those classes' static
 * state: loading images fills MySP's model, path vector and description vector, and saving goes
 * through Utils.setCurrentFile and HTMLMonitor.doSave. The static chooser in fc is shared by the
 * load, save-as and template branches and by getCurrentDirectory and write, so a branch that
 * assigns it must run before the others use it.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.bloom.gui.component.ImagePreview;
import ca.brabevel.www.easyalbum.Panel.CSSTablePanel;
import ca.brabevel.www.easyalbum.Panel.ExifDialog;
import ca.brabevel.www.easyalbum.Panel.FullsizePanel;
import ca.brabevel.www.easyalbum.Panel.ImageBorderPanel;
import ca.brabevel.www.easyalbum.Panel.ListIconPanel;
import ca.brabevel.www.easyalbum.Panel.SlideshowPanel;
import ca.brabevel.www.easyalbum.util.Utils;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;

public class MyActionListener implements ActionListener
{
	/**
	 * Replaced by a new chooser on each Load or Save As; the template branch and the static
	 * helpers reuse whichever chooser was created last.
	 */
	static JFileChooser fc;
	String cbWidthTable;
	File dir;
	static File[] files;
	/**
	 * Set by the compress button and never cleared here; it makes Preview open the slideshow
	 * output instead of the path stored by setFile.
	 */
	boolean compress = false;
	/**
	 * File names only, parallel to files; the directory is joined back on when building image
	 * paths.
	 */
	public static String[] filess;
	String cres;
	/**
	 * CSS border style and width chosen in CSSTablePanel's combo boxes, stored as keyword strings.
	 */
	private String typeTable;
	private String widthTable;
	/**
	 * Path that Preview opens when compress is false; starts empty and is changed only through
	 * setFile.
	 */
	private static String file = "";
	
	/**
	 * One if-else chain: the first matching branch handles the event and the rest are skipped.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		String src = ae.getActionCommand();
		Object c = ae.getSource();
 	   	if (c.equals(ListIconPanel.removeButton))
			ListIconPanel.remove();
 	   	else if (c.equals(ListIconPanel.exifButton))
 	   	{
 	   		if (ListIconPanel.mySP.list.getSelectedIndex() >= 0)
 	   			new ExifDialog(EasyAlbum.frame, ListIconPanel.imgIcon.getImage(), ListIconPanel.mySP.getSelectedImage()); 
 	   	}
 	   	else if (src == "Generate")
 	   	{
 	   		HTMLMonitor.generateHTMLMonitor();
 	   		MyMenu.saveasItem.setEnabled(true);
 	   		MyMenu.saveItem.setEnabled(true);
 	   	}
 	   	else if (c.equals(MyMenu.aboutItem)){
 			new About();
 		}
 		else if (c.equals(MyMenu.helpItem))
 			new Help();
 		else if (c.equals(MyToolBar.bbrowse) || c.equals(MyMenu.loadItem))
 		{
   	        // The wait cursor is reset after the dialog whether the user approves or cancels.
   	        EasyAlbum.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   		    fc = new JFileChooser();
   		    fc.addChoosableFileFilter(new MyFilter());
   		    fc.setAccessory(new ImagePreview(fc));
   		    fc.setMultiSelectionEnabled(true);
   			int t = fc.showOpenDialog(EasyAlbum.getFrame());
   			if(t == JFileChooser.APPROVE_OPTION){
				ListIconPanel.mySP.setDropPassed(true);
				EasyAlbum.enableListeners();
   				MyToolBar.setButtons(true);
   				dir = fc.getCurrentDirectory();
   				files = fc.getSelectedFiles();
  				// The model, imagesVector and description receive this batch in the same order, so
  				// for chosen files a.jpg and b.jpg in C:\pics the model gains both File objects
  				// and imagesVector gains "C:\pics\a.jpg" and "C:\pics\b.jpg" at matching
  				// positions.
  				for(File file : files)
					ListIconPanel.mySP.model.addElement(file);
				filess = new String[files.length];
   				for(int i = 0 ; i < files.length ; i++)
   					filess[i] = files[i].getName();

				for (int i = 0; i < filess.length;i++)
					ListIconPanel.mySP.imagesVector.addElement(dir + File.separator + filess[i]);
   				// Description is replaced rather than extended: it gets one blank entry per file
   				// in this batch, even if the model already held earlier images.
   				ListIconPanel.mySP.description = new Vector<String>(files.length);
   				for (int i = 0; i < filess.length; i++)
   					ListIconPanel.mySP.description.add("");
				ListIconPanel.lnbpics.setText(ListIconPanel.mySP.model.size() + " images");
				ListIconPanel.updateNumber();		   			
			}
				EasyAlbum.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
   			else if (c.equals(MyToolBar.bsaveas) || c.equals(MyMenu.saveasItem))
   			{
   				System.out.println("Save As");
   				// With no output path set yet, the save goes straight to doSave without showing a
   				// chooser.
   				if (!SlideshowPanel.getOutput().equals(""))
   				{
	   				fc = new JFileChooser();
	   				// The text before the last File.separator becomes the start directory, e.g.
	   				// "C:\album\index.html" gives "C:\album"; with no separator the default stays.
	   				int sep = SlideshowPanel.getOutput().lastIndexOf(File.separator);
	   				if (sep >= 0)
	   					fc.setCurrentDirectory(new File(SlideshowPanel.getOutput().substring(0,sep)));
	   				fc.resetChoosableFileFilters();
	       			int t = fc.showSaveDialog(EasyAlbum.getFrame());		
	       			if(t == JFileChooser.APPROVE_OPTION)
					{
						if (fc.getSelectedFile().exists())
						{
							FileExistsDialog fed = new FileExistsDialog(fc.getSelectedFile().toString());
							// Status 1 confirms the overwrite; any other answer leaves the
							// existing file and the current file untouched.
							if (fed.getStatus() == 1) 
							{
								Utils.setCurrentFile(fc.getSelectedFile());
								HTMLMonitor.doSave();
							}
							else
								System.out.println("Dont");
						}
						else
						{
							Utils.setCurrentFile(fc.getSelectedFile());
							HTMLMonitor.doSave();
						}
					}
				}
				else
				{
					HTMLMonitor.doSave();
				}
   			}
   			else if (c.equals(MyMenu.saveItem) || c.equals(MyToolBar.bsave))
   	   		{
   	   			if (Utils.getCurrentFile() != null)
   	   				HTMLMonitor.doSave();
   	   			else
   	   			{
   	   				HTMLMonitor.doSave();
   	   			}
   	   		}
   			else if (c.equals(MyToolBar.generateSlideshow) || c.equals(MyMenu.generateSlideshowItem))
   				HTMLMonitor.generateHTMLMonitor();
   	   		else if (c.equals(MyToolBar.compressButton))
   	      	{
   	   			// From here on Preview opens SlideshowPanel's output path.
   	   			compress = true;
   	   			new CompressMonitor();
   	   		}
   	   		else if (src == "CSS specs")
   	       	{
   	   		
   	       	}
   	   		else if (c.equals(MyMenu.closeItem))
  			{
				// Exit happens only when EasyAlbum.canExit allows it; otherwise the menu item does
				// nothing.
				if (EasyAlbum.canExit())	
  					System.exit(0);
  			}
  			else if (c.equals(MyMenu.newItem))
  			{
				// The selection listener is removed before clearing so the clear does not fire
				// selection handling on an emptying list.
				ListIconPanel.mySP.removeListSelectionListener();
  				ListIconPanel.mySP.model.clear();
  				ListIconPanel.mySP.setDropPassed(false);
  				ListIconPanel.imgIcon.removeMouseListener(EasyAlbum.getMyMouseListener());
  				ListIconPanel.sizelabel.setText("");
  				System.gc();
   			}
  	   		else if (c.equals(CSSTablePanel.cbBorderWidth))
  	   		{	
   				int n = CSSTablePanel.cbBorderWidth.getSelectedIndex();
  	      		typeTable = "none";
  	   			// Index 0 gives an empty style, 1 to 8 give the listed keywords, and any other
  	   			// index, including -1 for no selection, gives "none".
  	   			switch(n)
  	  			{
  	  				case 0 : typeTable = ""; break;
  	  				case 1 : typeTable = "solid"; break;
  	  				case 2 : typeTable = "dashed"; break;
  	  				case 3 : typeTable = "dotted"; break;
  	  				case 4 : typeTable = "ridge"; break;
  	  				case 5 : typeTable = "groove"; break;
  	  				case 6 : typeTable = "double"; break;
  	  				case 7 : typeTable = "inset"; break;
  	  				case 8 : typeTable = "outset"; break;
  	  				default : typeTable = "none";
  	  			}
  			}
   	   		else if (c.equals(CSSTablePanel.cbWidthTable))
  	   		{	
   				int n = CSSTablePanel.cbWidthTable.getSelectedIndex();
  	      		widthTable = "";
  	   			// Indexes 0 to 3 map to "", thin, medium and thick; any other index keeps the
  	   			// empty string.
  	   			if (n == 0)
  	   				widthTable = "";
  	   			else if (n == 1)
  	   				widthTable = "thin";
  	   			else if (n == 2)
  	   				widthTable = "medium";
  	   			else if (n == 3)
  	   				widthTable = "thick";
  	  		}
  		   else if (c.equals(ListIconPanel.moveUp))
     		{
     			int oset = ListIconPanel.mySP.list.getSelectedIndex();
     			// Swaps the selected element with the one above and moves the selection along,
     			// e.g. selected index 3 swaps items 3 and 2 and selects 2; index 0 or no selection
     			// does nothing.
     			if (oset > 0)
     			{
     				Object tempo = ListIconPanel.mySP.model.get(ListIconPanel.mySP.list.getSelectedIndex());
     				ListIconPanel.mySP.model.setElementAt(ListIconPanel.mySP.model.getElementAt(oset - 1),oset);
					ListIconPanel.mySP.model.setElementAt(tempo,oset - 1);
					ListIconPanel.mySP.list.setSelectedIndex(oset - 1);
     			}
     		}
     		else if (c.equals(ListIconPanel.moveDown))
     		{
     			int oset = ListIconPanel.mySP.list.getSelectedIndex();
     			// The last element and no selection (-1) are excluded so oset + 1 stays inside the
     			// model.
     			if (oset >= 0 && oset < ListIconPanel.mySP.model.size() - 1)
     			{
     				Object tempo = ListIconPanel.mySP.model.get(ListIconPanel.mySP.list.getSelectedIndex());
     				ListIconPanel.mySP.model.setElementAt(ListIconPanel.mySP.model.getElementAt(oset + 1),oset);
					ListIconPanel.mySP.model.setElementAt(tempo,oset + 1);
					ListIconPanel.mySP.list.setSelectedIndex(oset + 1);
     			}
     		}
			else if (c.equals(MyMenu.applyTemplateItem))
			{
   				// Preselecting ".tpl" puts that name in the chooser's file field.
   				fc.resetChoosableFileFilters();
    	  		fc.setSelectedFile(new File(".tpl"));	
    	  		int t = fc.showDialog(EasyAlbum.getFrame(), "Open");
				if(t == JFileChooser.APPROVE_OPTION){
					try{
						// the template settings are on the last line, separated by ';'
						String str = "";
						String te = "";
    		  	  		BufferedReader in = new BufferedReader(new FileReader(fc.getSelectedFile()));
    		  	  		// Every line is read, but only the last one survives in te.
    		  	  		while ((str = in.readLine()) != null){
							te = str;
						}
    		  	  		in.close();
						// StringTokenizer drops empty fields, so ";;" does not yield an empty
						// setting and later values move up one index.
						StringTokenizer st = new StringTokenizer(te, ";");
						String[] settings = new String[9];
						
						int i = 0;
						while (st.hasMoreTokens() && i < settings.length) {
							settings[i] = st.nextToken();
							i++;
						}
						// Fewer than seven fields leave every setting unchanged and end the
						// handler.
						if (i < 7)
							return;
						
						// Fields map by position: 0 height, 1 width, 3 table border, 4 CSS width,
						// 5 color, 6 border; a non-numeric field throws NumberFormatException,
						// which the IOException handler does not catch.
						FullsizePanel.spHeight.setValue(new Integer(settings[0]));
						FullsizePanel.spWidth.setValue(new Integer(settings[1]));
						ImageBorderPanel.cbTable.setSelectedIndex(Integer.parseInt(settings[3]));
						CSSTablePanel.cbWidthTable.setSelectedIndex(Integer.parseInt(settings[4]));
						ImageBorderPanel.cbColor.setSelectedIndex(Integer.parseInt(settings[5]));
						
						ImageBorderPanel.cb.setSelectedIndex(Integer.parseInt(settings[6]));
						
    		  	  	}
    		  	  	catch(IOException ioe){
    		  	  		System.err.println("IO exception");
    		  	  	}
				}

			
			}
			else if (c.equals(MyMenu.prefItem))
			{
				new PrefFrame();
			}
				else if (c.equals(MyToolBar.bPreview))
				{
					// Chooses between the compressed slideshow output and the path given to
					// setFile.
					if (compress == true)
						Utils.openFile(new File(SlideshowPanel.getOutput()));
					else
						Utils.openFile(new File(file));
			     }
		
		}
			
		/**
		 * Needs fc to have been created by a Load, Save As or earlier chooser branch.
		 */
		public static File getCurrentDirectory(){
			return fc.getCurrentDirectory(); 
		}

			
		/**
		 * Creating the FileWriter creates or truncates the selected file; the text itself comes
		 * from whatever HTMLMonitor.generateHTMLMonitor produces, since nothing is printed to pw
		 * here. A null chooser or selection skips to the cursor reset without a message, and the
		 * status text "<path> saved" is what MyMouseListener looks for on a click.
		 */
		public static void write(){ 		
		   try{
			  FileWriter fw = new FileWriter(fc.getSelectedFile());
			  Utils.setCurrentFile(fc.getSelectedFile());
			  PrintWriter pw = new PrintWriter(fw);
			  HTMLMonitor.generateHTMLMonitor();
			  pw.close();
			  EasyAlbum.lblStatus.setText(fc.getSelectedFile() + " saved");
		   }
		   catch(IOException ioe){
			  System.err.println("IOEXception");
		   }
		   catch(NullPointerException e){
		   }
			EasyAlbum.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	

	/**
	 * @param file the file to set
	 */
	public static void setFile(String file)
	{
		MyActionListener.file = file;
	}
}
