package ca.brabevel.www.easyalbum.Panel;

import ca.brabevel.www.easyalbum.EasyAlbum;
import ca.brabevel.www.easyalbum.SmallImage;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ListIconPanel extends JPanel {
	
	// These buttons start disabled and are enabled together by MySP.addListeners, which uses
	// removeButton's state to tell whether that has already run.
	public static JButton moveUp, moveDown, removeButton;//up, dowm, remove
	static JCheckBox cbPreview;//show/hide the preview icon
	public static JLabel sizelabel;// empty label, not added to the panel
	public static JLabel ImageWidthLabel;// width label
	public static JLabel ImageHeightLabel;// height label
	public static JLabel imageSizeLabel;// size label
	public static JLabel ImageWidth;//shows selected image width
	public static JLabel ImageHeight;//shows selected image height
	public static JLabel ImageSize;//shows selected image size
	public static JLabel lnbpics;// shows the number of images
	public static JButton exifButton;//exif button
	public static SmallImage imgIcon;//preview image
	public static MySP mySP;//left panel
	private Action deleteAction;
	
	//size of the preview image
	Dimension d = new Dimension(205,205);
	public ListIconPanel() {
		super();

		this.setLayout(new GridBagLayout());

		//the preview image
		imgIcon = new SmallImage(); 
		imgIcon.setPreferredSize(d);
		imgIcon.setMinimumSize(d);
		imgIcon.setToolTipText("Click to view full sized image");

		//define the layout
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0,0,0,10);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridx = 0; 
		c.gridy = 0;

		//add left panel
		c.insets = new Insets(5,5,0,10);
		c.gridwidth = 1;
		mySP = new MySP();
		c.fill = GridBagConstraints.BOTH;
		add(mySP, c);

		// Only the image list takes extra space when the window grows; every later cell keeps its
		// preferred size because the weights stay zero.
		c.weightx = 0.0;
		c.weighty = 0.0;

		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1;

		//add preview icon
		add(imgIcon, c);

		//add buttons
		c.gridx = 0;
		c.gridy = 1;
		add(createButtonPanel(),c);

		//add exif
		c.gridx = 2;
		c.gridy = 1;
		add(createExifPanel(), c);

		//add fullsize panel
		c.gridx = 0;
		c.gridy = 3;
		c.insets = new Insets(0,10,10,10);
		c.fill = GridBagConstraints.HORIZONTAL;
		add(new FullsizePanel(),c);

		//add thumbnail panel
		c.gridx = 1;
		c.gridy = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Spans columns 1 and 2 so this panel lines up under the preview and image size columns.
		c.gridwidth = 2;
		add(new ThumbnailSettingsPanel(),c);

		c.gridwidth = 1;
		//add slideshow panel
		c.gridx = 0;
		c.gridy = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(new SlideshowPanel(), c);
		//add font panel
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 2;
		add(new FontPanel(),c);

		// Reset so the image size panel takes a single cell at column 2.
		c.gridwidth = 1;
		//add image size info panel
		c.gridx = 2;
		c.gridy = 0;
		add(createImageSizePanel(), c);

		//use ctrl+D to remove images
		final InputMap iMap = mySP.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_D,InputEvent.CTRL_DOWN_MASK),"delete");
		//the delete action
		deleteAction = new DeleteAction(new Integer(127));
		mySP.getActionMap().put("delete", deleteAction);
	}

	//add left panel listeners
	public void addListeners(){
		mySP.addListeners();
	}

	/**
	 * creates the upper buttons panel
	 * @return JPanel buttons panel
	 */
	private  JPanel createButtonPanel(){
		moveUp = new JButton("Move up");
		moveUp.addActionListener(EasyAlbum.getActionListener());
		moveDown = new JButton("Move down");
		moveDown.addActionListener(EasyAlbum.getActionListener());
		//make the buttons the same size
		Dimension ps = moveDown.getPreferredSize();
		moveUp.setPreferredSize(ps);
		moveUp.setEnabled(false);
		moveDown.setEnabled(false);

		removeButton = new JButton("Remove");
		removeButton.setToolTipText("Remove");
		removeButton.setEnabled(false);
		removeButton.setPreferredSize(ps);
		removeButton.addActionListener(EasyAlbum.getActionListener());

		JPanel buttonCommands = new JPanel();
		buttonCommands.add(moveUp);
		buttonCommands.add(Box.createRigidArea(new Dimension(2,4)));
		buttonCommands.add(moveDown);	
		buttonCommands.add(Box.createRigidArea(new Dimension(5,4)));
		buttonCommands.add(removeButton);
		return  buttonCommands;
	}

	/**
	 * creates the panel showing on/off preview icon and image size
	 */
	private  JPanel createImageSizePanel(){
		// Five rows of two: count, width, height, size, then the preview checkbox with an empty
		// last cell.
		JPanel imageSizePanel = new JPanel(new GridLayout(5,2));

		cbPreview = new JCheckBox("Preview off");
		imageSizeLabel = new JLabel("Size:");
		ImageWidthLabel = new JLabel("Width:");
		ImageHeightLabel = new JLabel("Height:");
		ImageSize = new JLabel();
		ImageHeight = new JLabel();
		ImageWidth = new JLabel();
		lnbpics = new JLabel();
		sizelabel = new JLabel("", JLabel.CENTER);

		imageSizePanel.add(lnbpics);
		imageSizePanel.add(new JLabel(""));
		imageSizePanel.add(ImageWidthLabel);
		imageSizePanel.add(ImageWidth);
		imageSizePanel.add(ImageHeightLabel);
		imageSizePanel.add(ImageHeight);
		imageSizePanel.add(imageSizeLabel);
		imageSizePanel.add(ImageSize);
		imageSizePanel.add(cbPreview);

		imageSizePanel.setBorder(new TitledBorder(null,"Image size",TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
		return imageSizePanel;
	}

	/**
	 * creates the exif button
	 */
	private  JPanel createExifPanel(){
		exifButton = new JButton("Exif...");
		exifButton.addActionListener(EasyAlbum.getActionListener());
		exifButton.setEnabled(false);
		JPanel exifPanel = new JPanel();
		exifPanel.add(exifButton);

		return exifPanel;
	}

	/**
	 * get the exif button 
	 */
	public static JButton getExifButton(){
		return exifButton;
	}

	/**
	 * show the total number of images and set the slideshow output folder
	 */
	public static void updateNumber(){
		lnbpics.setText(String.valueOf(MySP.model.size())+" images");
		// Precondition: the model holds at least one file, otherwise get(0) throws; the slideshow
		// output goes in a "slideshow" folder beside the first image.
		String tt = MySP.model.get(0).toString();
		SlideshowPanel.setOutput(tt.substring(0,tt.lastIndexOf(File.separator))+File.separator+"slideshow");
	}

	/**
	 * get the image icon 
	 */
	public static SmallImage getImageIcon(){
		return imgIcon;
	}

	/**
	 * remove the selected image(s)
	 */
	public static void remove() {
		int[] nb = ListIconPanel.mySP.list.getSelectedIndices();
		int off =ListIconPanel.mySP.list.getSelectedIndex();

		//this loop is to remove eventual multiselection
		for(int i = 0; i < nb.length-1; i++){
			ListIconPanel.mySP.model.removeElementAt(nb[i]);
		}
		//if there are images in the list, remove the selected element
		if(ListIconPanel.mySP.model.size() > 0) {
			try{
				ListIconPanel.mySP.model.remove(ListIconPanel.mySP.list.getSelectedIndex());//remove the image from the list

				lnbpics.setText(String.valueOf(ListIconPanel.mySP.model.size())+" images");//update the number of selected images
				//if the removed image is the last in the list, update the selected image in the list
				if(off == ListIconPanel.mySP.model.size() ){
					ListIconPanel.mySP.list.setSelectedIndex(off-1);
					ListIconPanel.mySP.list.ensureIndexIsVisible(off-1);
				} else {
					ListIconPanel.mySP.list.setSelectedIndex(off);
					ListIconPanel.mySP.list.ensureIndexIsVisible(off);	
				}

				// Runs after the new selection is set, so it removes the description at the newly
				// selected index rather than at off.
				ListIconPanel.mySP.description.remove(ListIconPanel.mySP.list.getSelectedIndex());

			} catch(Exception e) {
				// when dragging the image to the next slot
				// after drop, the selected image in the list gets de-selected
				//this means "list.getSelectedIndex()" returns -1
				//and then the "remove" fails

			}		
		} else {
			//if no more images, empty everything
			ListIconPanel.lnbpics.setText("No images");
			// Reached only when the model was already empty on entry, so the selection and
			// description code above is skipped.
			ListIconPanel.sizelabel.setText("");
		}
	}
}
