/*
 * Handles mouse input for the image preview, the status bar label and the two background-color
 * swatches. Pressing a swatch opens a modal color chooser whose OK listener turns the chosen color
 * into a CSS rgb(...) string, stored in a static field that getImageColor or getTableColor
 * returns. Until OK is pressed for a swatch, its getter returns null, and Cancel leaves the
 * previous value. Clicking the preview opens a zoom frame over every file in the list, and
 * clicking a status text that ends in " saved" opens that file.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.easyalbum.Panel.CSSTablePanel;
import ca.brabevel.www.easyalbum.Panel.ImageBorderPanel;
import ca.brabevel.www.easyalbum.Panel.ListIconPanel;
import ca.brabevel.www.easyalbum.Panel.MySP;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class MyMouseListener implements MouseListener
{
	JColorChooser cc;
	JColorChooser ccTable;
	static StringBuffer cumon;
	static StringBuffer colorTable;
	/**
	 * Shared by both dialogs; Cancel does nothing, so the stored color and the swatch stay as they
	 * were.
	 */
	ActionListener cancelListener = new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent e) { }							
	};


	public void mousePressed(MouseEvent e)
	{
		Object c = e.getSource();
		if(c.equals(CSSTablePanel.bgcolorTable))
		{
			ActionListener okListener1 = new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					colorTable = getColor(ccTable);
					CSSTablePanel.bgcolorTable.setColor(ccTable.getColor());	
				}							
			};
			ccTable = new JColorChooser();
			JDialog dialog = JColorChooser.createDialog(EasyAlbum.frame, "Color chooser", true, ccTable, okListener1, cancelListener);
			dialog.setLocationRelativeTo(EasyAlbum.getFrame());
			dialog.setVisible(true);
		}
		else if (c.equals(ImageBorderPanel.bgcolor))
		{
			cc = new JColorChooser();
			ActionListener okListener2 = new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					cumon = getColor(cc);
					ImageBorderPanel.bgcolor.setColor(cc.getColor());			   
				}							
			};
			JDialog dialog = JColorChooser.createDialog(EasyAlbum.frame, "Color chooser", true, cc, okListener2, cancelListener);
			dialog.setLocationRelativeTo(EasyAlbum.getFrame());
			dialog.setVisible(true);
		}
		
	}

	public void mouseReleased(MouseEvent e) { }

	public void mouseEntered(MouseEvent e)
	{
			// Applies the hand cursor to the preview image whichever component fired the event.
			ListIconPanel.imgIcon.setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	public void mouseExited(MouseEvent e) { }

	public void windowClosing(WindowEvent e) { }

	public void mouseClicked(MouseEvent me)
	{
		if (me.getSource().equals(ListIconPanel.imgIcon) && SwingUtilities.isLeftMouseButton(me))
		{
			if (ListIconPanel.imgIcon != null){
				// Every model element is cast to File, so the list must hold only File objects,
				// which is what the image loading in MyActionListener adds.
				Object[] objects = MySP.model.toArray();
				final Collection<File> f = new ArrayList<File>(objects.length);
				for (Object o : objects)									
					f.add((File)o);
				if (MySP.getSelectedImage() != null){
					new ZoomImageFrame(ListIconPanel.imgIcon.getImage(), MySP.getSelectedImage(), false, null, f);
 
				}
			}				
		}
		else if (me.getSource().equals(EasyAlbum.lblStatus) && EasyAlbum.lblStatus.getText().endsWith(" saved"))
		{
			try{
				// MyActionListener.write sets the text to "<path> saved"; dropping the last 6
				// characters removes " saved" and leaves the path, which Windows' url.dll handler
				// opens with its associated program.
				Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + 
										EasyAlbum.lblStatus.getText().substring(0,
										EasyAlbum.lblStatus.getText().length() - 6));
			}
			catch(IOException e)
			{
				System.out.println("Ecc");
			}
		}
   }

	protected StringBuffer getColor(JColorChooser fc)
	{
		String t = fc.getColor().toString();
		return (getColor(t));
	}

	// turns a Color's toString() form into a CSS rgb(...) value
	protected StringBuffer getColor(String t)
	{
		t = t.substring(17, t.length() - 1);
		t = t.replace('r',' ');
		t = t.replace('g',' ');
		t = t.replace('b',' ');
		t = t.replace('=',' ');
	
		StringTokenizer st = new StringTokenizer(t," ");
	    StringBuffer coul = new StringBuffer();
	    coul.append("rgb(");
		while (st.hasMoreTokens())
		   coul.append(st.nextToken());
		coul.append(")");
		return coul;
	}
	
	public static StringBuffer getImageColor()
	{
		return cumon;
	}
	
	protected static StringBuffer getTableColor()
	{
		return colorTable;
	}
}
