/*
 * Builds and shows a non-modal Preferences dialog covering the look and feel, thumbnail size and
 * quality, full-size image size and quality, and a JPEG conversion quality slider. Values are read
 * from HTMLProperties.propertiesFile when the dialog opens. OK and Apply set the chosen look and
 * feel, copy the spinner values into ThumbnailSettingsPanel and FullsizePanel, and call
 * HTMLProperties.saveProperties. The spinners and slider are static, so the static getters can
 * read the most recent dialog's values from anywhere, each falling back to a default on any
 * failure.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.easyalbum.Panel.FullsizePanel;
import ca.brabevel.www.easyalbum.Panel.ThumbnailSettingsPanel;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.debug.FormDebugPanel;
import ca.brabevel.www.bloom.gui.component.ButtonBarFactory;
import ca.brabevel.www.bloom.gui.component.MaxTextFieldSize;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DefaultFormatter;

class PrefFrame implements ActionListener {
	JRadioButton lfjava;
	JRadioButton lfwindows;
	JRadioButton lfcde;
	JButton okButton;
	JButton cancelButton;
	JButton applyButton;
	private JButton btnHelp;
	
	JDialog dialog;
	ButtonGroup group;

	String choice;
	private String str;
	
	

	/**
	 * Every new PrefFrame replaces these. Before the first one exists they are null, and the
	 * getters then return their fallback values.
	 */
	private static JSpinner spHeight;
	private static JSpinner spWidth;
	private static JSpinner spQuality;
	
	private static JSpinner spHeightImage;
	private static JSpinner spWidthImage;
	private static JSpinner spQualityImage;

	String w;
	String h;

	
	/**
	 * Parallel to info by index. radio holds the buttons and nameLook the class names that
	 * actionPerformed looks up.
	 */
	JRadioButton radio[];
	String nameLook[];
	UIManager.LookAndFeelInfo[] info;
	/**
	 * Ten columns: the 10dlu indent, then label and field pairs. There are 11 content rows with
	 * 7dlu gaps between them (21 in all), one for each of the 11 builder lines below. Each
	 * nextLine(2) steps over a gap row.
	 */
	private FormLayout layout = new FormLayout(
			"10dlu,p,7dlu,50dlu,12dlu,p,7dlu,50dlu,7dlu,50dlu","p,7dlu,p,7dlu,p,7dlu,p,7dlu,p,7dlu,p,7dlu,p,7dlu,p,7dlu,p,7dlu,p,7dlu,p");
	private static JSlider sldQuality;

	
	public PrefFrame() {


		dialog = new JDialog(EasyAlbum.frame, "Preferences");
		CellConstraints cc = new CellConstraints();
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.setIconImage(EasyAlbum.icon);
		dialog.setResizable(false);
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setDefaultDialogBorder();

		dialog.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {

				dialog.dispose();
			}
		});
		// Bound with WHEN_IN_FOCUSED_WINDOW, so Escape closes the dialog wherever the focus is
		// inside it.
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {

				dialog.dispose();
			}
		};
		dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(escape, "ESCAPE");

		dialog.getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
		
		
		info = UIManager.getInstalledLookAndFeels();
		radio = new JRadioButton[info.length];
		nameLook = new String[info.length];
		group = new ButtonGroup();
		JPanel radioPanel = new JPanel(new GridLayout(info.length,1));
		for (int i = 0; i < info.length; i++) {
			String humanReadableName = info[i].getName();
			if (humanReadableName != null) {
				radio[i] = new JRadioButton(humanReadableName);
				// The action command is the display name. actionPerformed matches it back to the
				// class name stored in nameLook at the same index.
				radio[i].setActionCommand(humanReadableName); // TODO: use an id
																// here instead
				String className = info[i].getClassName();
				// Preselects the look and feel stored in the properties.
				if (className.equals(HTMLProperties.getLookAndFeel())) {
					radio[i].setSelected(true);
				}
				nameLook[i] = className;
				radioPanel.add(radio[i]);
				group.add(radio[i]);
				radio[i].addActionListener(this);
			}
		}


		// Orientation 0 is horizontal. The range is 0 to 10, starting at 7.
		sldQuality = new JSlider(0, 0, 10, 7);
		sldQuality.setMajorTickSpacing(1);
	
		sldQuality.setMinorTickSpacing(1);
		sldQuality.setPaintLabels(true);
		sldQuality.setPaintTicks(true);

		applyButton = new JButton("Apply");
		applyButton.addActionListener(this);
		okButton = new JButton("OK");
		okButton.addActionListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		btnHelp = new JButton("Help");
		btnHelp.addActionListener(this);
		// The spinners must exist before the builder appends them and before readProperties sets
		// them.
		buildThumbnailPanel();
		buildFullSizePanel();
	
		builder.addSeparator("&Look && Feel");
		builder.nextLine(2);
		// Starts one column right of the current one and spans the remaining columns, so from
		// column 2 it covers 9 columns and reaches column 10.
		builder.add(radioPanel, cc.xywh(builder.getColumn() + 1, builder
				.getRow(), builder.getColumnCount() - 1, 1));
		builder.nextLine(2);
		
		
		builder.addSeparator("&Thumbnail Settings");
		builder.nextLine(2);
		// Skips the indent column so each append puts the labels in the p columns and the spinners
		// in the 50dlu columns.
		builder.nextColumn();
		builder.append("&Width:", spWidth);
		builder.append("&Height:", spHeight);
		builder.nextLine(2);
		builder.nextColumn();
		builder.append("&Quality:", spQuality);
		 builder.nextLine(2);
		
		builder.addSeparator("&Full Size Image settings");
		builder.nextLine(2);
		builder.nextColumn();
		builder.append("&Width:",spWidthImage);
		builder.append("&Height:",spHeightImage);
		builder.nextLine(2);
		builder.nextColumn();
		builder.append("&Quality:",spQualityImage);
		builder.nextLine(2);
		
		builder.addSeparator("&JPEG Convert Compression Quality");
		builder.nextLine(2);
		builder.add(sldQuality, cc.xywh(builder.getColumn()+1, builder.getRow(),
				builder.getColumnCount()-1, 1));
		builder.nextLine(2);
		
		builder.add(ButtonBarFactory.buildButtons(btnHelp, okButton,
				cancelButton, applyButton), cc.xywh(builder.getColumn(),
				builder.getRow(), builder.getColumnCount(), 1));

		// Runs after all spinners and the slider exist, so stored values override the model
		// defaults.
		readProperties();

		dialog.getContentPane().add(builder.getPanel(), BorderLayout.CENTER);
		
		
		
	
		dialog.pack();
		
		
		dialog.setLocationRelativeTo(EasyAlbum.frame);
		dialog.setVisible(true);

	}
	private void buildFullSizePanel() {
		spWidthImage = new JSpinner();
		// Full-size defaults are 640x480 within 25 to 8000, and quality is 50 within 0 to 100.
		spWidthImage.setModel(new SpinnerNumberModel(640, 25, 8000, 1));
		spHeightImage = new JSpinner();
		spHeightImage.setModel(new SpinnerNumberModel(480, 25, 8000, 1));
		spQualityImage = new JSpinner();
		spQualityImage.setModel(new SpinnerNumberModel(50,0,100,1));
	}
	private void buildThumbnailPanel() {
			
			spWidth = new JSpinner();
			spWidth.setModel(new SpinnerNumberModel(150, 25, 600, 1));
			
			// Only the width spinner gets this filter and a formatter that rejects edits which do
			// not form a valid value. Height and quality accept free typing.
			JTextField tfield = ((JSpinner.DefaultEditor)spWidth.getEditor()).getTextField();
			AbstractDocument doc = (AbstractDocument) tfield.getDocument();
			doc.setDocumentFilter(new MaxTextFieldSize(1000));
			((DefaultFormatter)(((JSpinner.DefaultEditor)spWidth.getEditor()).getTextField().getFormatter())).setAllowsInvalid(false);
				
			
			spHeight = new JSpinner();
			spHeight.setModel(new SpinnerNumberModel(150, 25, 600, 1));

			spQuality = new JSpinner();
			spQuality.setModel(new SpinnerNumberModel(50, 0, 100, 1));
	}

	private void readProperties() {
		Properties properties = new Properties();
		try {
			properties
					.load(new FileInputStream(HTMLProperties.propertiesFile));
			String thumbWidth = properties.getProperty("thumbWidth");
			String thumbHeight = properties.getProperty("thumbHeight");
			String thumbQuality = properties.getProperty("thumbQuality");
			String thumbWidthImg = properties.getProperty("imgWidth");
			String thumbHeightImg = properties.getProperty("imgHeight");
			String thumbQualityImg = properties.getProperty("imgQuality");
			
			// A missing key gives null and new Integer throws NumberFormatException; the values
			// not yet set then keep their defaults.
			spWidth.setValue(new Integer(thumbWidth));
			spHeight.setValue(new Integer(thumbHeight));
			spQuality.setValue(new Integer(thumbQuality));
			
			spWidthImage.setValue(new Integer(thumbWidthImg));
			spHeightImage.setValue(new Integer(thumbHeightImg));
			spQualityImage.setValue(new Integer(thumbQualityImg));
			
			// The slider's bounded model clamps stored values into 0 to 10.
			sldQuality.setValue(new Integer(properties
					.getProperty("convertJpegQuality")));

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
		
			e.printStackTrace();
		}

	}

	/**
	 * Parses the spinner value's text. Any exception, including a null spinner, returns 200, which
	 * differs from the spinner default of 150. The other getters work the same way with 200 or 75.
	 */
	public static int getHeight() {
		int n = 200;
		try {

			n = Integer.parseInt(spHeight.getValue().toString());
		} catch (Exception e) {
		}
		return n;
	}

	public static int getWidth() {
		int j = 200;
		try {
			j = Integer.parseInt(spWidth.getValue().toString());

		} catch (Exception e) {

		}

		return j;
	}

	public static int getQuality() {
		int j = 75;
		try {
			j = Integer.parseInt(spQuality.getValue().toString());
		} catch (Exception e) {
		}
		return j;
	}
	
	public static int getHeightImage() {
		int n = 200;
		try {

			n = Integer.parseInt(spHeightImage.getValue().toString());
		} catch (Exception e) {
		}
		return n;
	}

	public static int getWidthImage() {
		int j = 200;
		try {
			j = Integer.parseInt(spWidthImage.getValue().toString());

		} catch (Exception e) {

		}

		return j;
	}

	public static int getQualityImage() {
		int j = 75;
		try {
			j = Integer.parseInt(spQualityImage.getValue().toString());
		} catch (Exception e) {
		}
		return j;
	}
	
	/**
	 * Apply and OK do the same work, and OK also closes the dialog. Other sources, such as Help,
	 * reach neither branch.
	 */
	public void actionPerformed(ActionEvent e) {
		 if (e.getSource() == applyButton || e.getSource() == okButton) {
			
			 // With no radio selected, for example when no installed look and feel matched the
			 // stored one, the look-and-feel step is skipped.
			 String choice = group.getSelection() == null ? null
					 : group.getSelection().getActionCommand();
             if (choice != null) {
                     for (int i = 0; i < info.length; i++) {
                             if (choice.equals(radio[i].getActionCommand())) {
                                     str = nameLook[i];
                             }
                     }

                     // A failed setLookAndFeel only prints "error". The name is still stored and
                     // the windows are refreshed.
                     try {
                             UIManager.setLookAndFeel(str);
                     } catch (Exception exc) {
                             System.err.println("error");
                     }
                     HTMLProperties.setLookAndFeel(str);
                     // Existing components keep their old UI delegates until the tree is updated.
                     // pack then resizes both windows for the new metrics.
                     SwingUtilities.updateComponentTreeUI(EasyAlbum.frame);
                     SwingUtilities.updateComponentTreeUI(dialog);
                    
                     EasyAlbum.frame.pack();
                 	dialog.pack();
             }
                     
			if (e.getSource()==okButton){
				// The dialog's values are pushed into the panels' static spinners before
				// saveProperties runs.
				updateFields();
						HTMLProperties.saveProperties();
						dialog.dispose();
				
			}
			 else if (e.getSource().equals(applyButton)) {
					updateFields();
					HTMLProperties.saveProperties();
				
			}
		} else if (e.getSource() == cancelButton) {
			dialog.dispose();
			dialog.setVisible(false);
		}
	}
	/**
	 * Writes into static spinners of ThumbnailSettingsPanel and FullsizePanel, so those panels
	 * must already have been built.
	 */
	public void updateFields(){
		ThumbnailSettingsPanel.spWidth.setValue(spWidth.getValue());
		ThumbnailSettingsPanel.spHeight.setValue(spHeight.getValue());
		ThumbnailSettingsPanel.spQuality.setValue(spQuality.getValue());
		
		FullsizePanel.spQuality.setValue(spQualityImage.getValue());
		FullsizePanel.spWidth.setValue(spWidthImage.getValue());
		FullsizePanel.spHeight.setValue(spHeightImage.getValue());
		
		
		
	}
	/**
	 * The button must use a DefaultButtonModel and belong to a ButtonGroup, otherwise the cast or
	 * getGroup() fails.
	 */
	public static boolean isSelected(JRadioButton btn) {
		DefaultButtonModel model = (DefaultButtonModel) btn.getModel();
		return model.getGroup().isSelected(model);
	}
	private JPanel createMusicPanel() {
		return new JPanel(new GridBagLayout());
	}

	/**
	 * Calls buildThumbnailPanel, which replaces the static spinners, so spinners shown earlier are
	 * no longer the ones the getters read.
	 */
	private JPanel createThumbnailPanel() {
		FormLayout thumbnail = new FormLayout("left:p,7dlu,p,7dlu,p,7dlu,p",
		"");

		DefaultFormBuilder builder = new DefaultFormBuilder(thumbnail);
		buildThumbnailPanel();
		
		builder.append("Width:", spWidth);
		builder.append("Height:", spHeight);
		builder.nextLine();
		builder.append("Quality:", spQuality);

		return builder.getPanel();

	}
	/**
	 * Does not create spinners. It reuses the current static ones and then overwrites them with
	 * the values from HTMLProperties.
	 */
	public JPanel createFullSizePanel() {
		
		
		new FormDebugPanel();
		FormLayout thumbnail = new FormLayout("left:p,7dlu,p,7dlu,p,7dlu,p",
		"");

		DefaultFormBuilder builder = new DefaultFormBuilder(thumbnail);
	
	
		builder.append("Width:", spWidthImage);
		builder.append("&Height:", spHeightImage);
		builder.nextLine();
		builder.append("Quality",spQualityImage);
		spQualityImage.setValue(HTMLProperties.getImgQuality());
		spWidthImage.setValue(HTMLProperties.getImgWidth());
		spHeightImage.setValue(HTMLProperties.getImgHeight());
		
		return builder.getPanel();

	}
	/**
	 * Returns the slider of the most recently built dialog, or null before the first one.
	 */
	public static JSlider getSldQuality(){
		return sldQuality;
	}
	
}
