/*
 * Builds the export settings dialog, pre-fills it from the session's last CompressParam, and on
 * Export turns the user's choices into a new CompressParam. The constructor creates a
 * FullsizePanel for the size and quality controls, lays everything out in a form, applies the
 * saved settings and shows the dialog. Choosing an image size shows the width and height rows only
 * for CUSTOM. Export closes the dialog and opens a JavaFX directory chooser on the FX thread. It
 * then returns to the Swing event thread to read the controls, store the parameters in the session
 * and pass them to CompressMonitor.
 */
package ca.brabevel.www.bloom.resize;

import ca.brabevel.www.bloom.action.EscDisposeDialogAction;
import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.framework.BloomSession;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.proxy.ExportImageSize;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.UniqueList;
import ca.odell.glazedlists.swing.DefaultEventComboBoxModel;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javafx.application.Platform;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

public class ExportDialog implements ActionListener {
	private JButton btnExport;
	private JButton btnCancel;
	private FullsizePanel fullSizePanel;
	private final Bloom bloom;
	private JComboBox<String> cmbKind;;
	private JComboBox<ExportImageSize> cmbImageSize;
	private EventList<ExportImageSize> imageSizes = new SortedList<>(new BasicEventList<ExportImageSize>());
	private EventList<String> imageWriters = new UniqueList<>(new BasicEventList<String>());
	private JDialog dialog = new JDialog(Bloom.getFrame());
	private JLabel lblPhotoHeight;
	private JLabel lblPhotoWidth;
	private CompressParam sessionParam;

	public ExportDialog(Bloom bloom) {
		// May be null, for example before any export in this session; the null check below then
		// leaves the defaults chosen by FullsizePanel and the combo getters.
		this.sessionParam = BloomSession.getInstance().getCompressParam();
		this.bloom = bloom;
		dialog.setTitle(Resource.getResource("Export"));
		new EscDisposeDialogAction(dialog);
		// Rows 1, 3, 5, 7 and 9 hold the five settings, with a related gap after each; rows 11, 12
		// (a 20dlu spacer) and 13 follow; column 5 holds only the quality combo.
		FormLayout layout = new FormLayout("right:p,$lcgap,p,$ugap,p", "5 *(p,$rgap),p,20dlu,p");
		// Must exist before getCmbKind runs below, because that getter selects "JPEG", which fires
		// a listener that enables this panel's quality controls.
		fullSizePanel = new FullsizePanel(sessionParam);
		// Creates the buttons that the button bar adds further down.
		buildUI();
		PanelBuilder builder = new PanelBuilder(layout);
		builder.border(Borders.DIALOG);
		int row = 1;
		builder.addLabel(Resource.getResourceLabel("export.kind"), CC.xy(1, row));
		builder.add(getCmbKind(), CC.xywh(3, row, 1, 1));
		row += 2;
		builder.addLabel(Resource.getResource("export.jpeg.quality"), CC.xywh(1, row, 1, 1));
		builder.add(fullSizePanel.getSpQuality(), CC.xywh(3, row, 1, 1));
		builder.add(fullSizePanel.getCmbQuality(), CC.xywh(5, row, 1, 1));
		row += 2;
		builder.addLabel(Resource.getResourceLabel("export.image.size"), CC.xy(1, row));
		builder.add(getCmbImageSize(), CC.xy(3, row));
		row += 2;
		lblPhotoWidth = new JLabel(Resource.getResource("photoWidth"));
		builder.add(lblPhotoWidth, CC.xywh(1, row, 1, 1));
		builder.add(fullSizePanel.getSpWidth(), CC.xywh(3, row, 1, 1));
		lblPhotoHeight = new JLabel(Resource.getResource("photoHeight"));
		row += 2;
		builder.add(lblPhotoHeight, CC.xywh(1, row, 1, 1));
		builder.add(fullSizePanel.getSpHeight(), CC.xywh(3, row, 1, 1));
		// Row goes 9 → 11 here and → 13 below, so the buttons sit in the last row and row 11 stays
		// empty above the spacer.
		row += 2;
		ButtonBarBuilder buttonBuilder = new ButtonBarBuilder();
		buttonBuilder.addGlue();
		buttonBuilder.addButton(btnCancel);
		buttonBuilder.addRelatedGap();
		buttonBuilder.addButton(btnExport);
		row += 2;
		builder.add(buttonBuilder.getPanel(), CC.xywh(1, row, builder.getColumnCount(), 1));
		// Placed after both photo labels exist; hides width and height until CUSTOM is chosen.
		toggleVisibility(false);
		// This selection runs the size combo's listener, which applies the same visibility and
		// packs the dialog.
		cmbImageSize.setSelectedItem(ExportImageSize.FULL_SIZE);
		if (sessionParam != null) {
			cmbKind.setSelectedItem(sessionParam.getFormat());
			if (StringUtils.isNotBlank(sessionParam.getWatermark())) {
			}
		}
		JPanel panel = builder.getPanel();
		dialog.add(panel, BorderLayout.CENTER);
		// Packing before centering lets setLocationRelativeTo use the dialog's final size.
		dialog.pack();
		dialog.setResizable(false);
		dialog.setLocationRelativeTo(Bloom.getFrame());
		dialog.setVisible(true);
	}

	/**
	 * Keeps the width and height labels in step with FullsizePanel's spinners, which toggle shows
	 * or hides.
	 */
	private void toggleVisibility(boolean val) {
		fullSizePanel.toggle(val);
		lblPhotoHeight.setVisible(val);
		lblPhotoWidth.setVisible(val);
	}

	private void buildUI() {
		btnExport = new JButton(Resource.getResource("export"));
		btnExport.addActionListener(this);
		btnCancel = new JButton(Resource.getResource("cancelButton"));
		btnCancel.addActionListener(this);
	}

	public FullsizePanel getFullSizePanel() {
		return fullSizePanel;
	}

	/**
	 * Built lazily; the entries go into the SortedList field, so the combo follows that list's
	 * ordering and not necessarily the order in which they are added.
	 */
	public JComboBox<ExportImageSize> getCmbImageSize() {
		if (cmbImageSize == null) {
			imageSizes.add(ExportImageSize.small);
			imageSizes.add(ExportImageSize.medium);
			imageSizes.add(ExportImageSize.large);
			imageSizes.add(ExportImageSize.FULL_SIZE);
			imageSizes.add(ExportImageSize.CUSTOM);
			DefaultEventComboBoxModel<ExportImageSize> model = new DefaultEventComboBoxModel<>(imageSizes);
			cmbImageSize = new JComboBox<>(model);
			cmbImageSize.addActionListener(new ActionListener() {
				// Runs on every selection, including the programmatic one in the constructor.
				public void actionPerformed(ActionEvent e) {
					toggleVisibility(isCustom());
					refreshDialog();
				}
			});
		}
		return cmbImageSize;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnCancel) {
			closeWindow();
		} else if (e.getSource() == btnExport) {
			// The dialog is disposed first, but its components keep their last values, and the
			// export runnable below reads them.
			closeWindow();
			// DirectoryChooser is a JavaFX control and must run on the FX application thread.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					final DirectoryChooser fc = new DirectoryChooser();
					fc.setTitle(Resource.getResource("chooseDirectory"));
					// Blocks until the user picks a directory; null means the user cancelled, and
					// nothing is exported.
					File file = fc.showDialog(new Stage());
					if (file != null) {
						// Moves back to the Swing event thread because the Swing combos and
						// spinners are read here.
						EventQueue.invokeLater(new Runnable() {
							@Override
							public void run() {
								// A fresh object each time, so the earlier session parameters are
								// replaced rather than changed in place.
								CompressParam param = new CompressParam();
								param.setFormat((String) getCmbKind().getSelectedItem());
								final ExportImageSize imageSize = getSelectedImageSize();
								// Three cases: CUSTOM takes the spinner sizes, FULL_SIZE sets only
								// the full-size flag, and any other preset supplies its own width
								// and height.
								if (isCustom()) {
									param.setWidth(getFullSizePanel().getSpWidthValue());
									param.setHeight(getFullSizePanel().getSpHeightValue());
								} else if (imageSize == ExportImageSize.FULL_SIZE) {
									param.setFullSize(true);
								} else {
									param.setWidth(imageSize.getWidth());
									param.setHeight(imageSize.getHeight());
								}
								param.setImages(bloom.getUploadPicsPanel().getDisplayImageComponent().getMediaFiles());
								// Taken for every format; for non-JPEG formats the spinner is
								// disabled but still holds a value.
								param.setQuality((Integer) getFullSizePanel().getSpQuality().getValue());
								param.setOutPath(file.getPath());
								// Saved so the next ExportDialog opens with these choices.
								BloomSession.getInstance().setCompressParam(param);
								new CompressMonitor(param);
							}
						});
					}
				}
			});
		}
	}

	private void closeWindow() {
		dialog.setVisible(false);
		dialog.dispose();
	}

	/**
	 * Built lazily from the ImageIO writer names.
	 */
	public JComboBox<String> getCmbKind() {
		if (cmbKind == null) {
			cmbKind = new JComboBox<>();
			// getSupportedImageFormats fills and returns the same UniqueList, so this assignment
			// keeps the same list.
			imageWriters = getSupportedImageFormats();
			DefaultEventComboBoxModel<String> model = new DefaultEventComboBoxModel<>(imageWriters);
			cmbKind.setModel(model);
			cmbKind.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Quality applies only to JPEG, so the spinner and the level combo are enabled
					// only for that format.
					boolean enabled = "JPEG".equalsIgnoreCase((String) cmbKind.getSelectedItem());
					fullSizePanel.getSpQuality().setEnabled(enabled);
					fullSizePanel.getCmbQuality().setEnabled(enabled);
				}
			});
			// Default format; it fires the listener above, so the quality controls start enabled.
			cmbKind.setSelectedItem("JPEG");
		}
		return cmbKind;
	}

	/**
	 * Gets the supported image formats supported by image i/o library. Returns
	 * them in all upper case for easy compatibility throughout the code.
	 * 
	 * @return list of all image formats supported
	 */
	private EventList<String> getSupportedImageFormats() {
		String[] writerFormatNames = ImageIO.getWriterFormatNames();
		for (String writer : writerFormatNames) {
			// Upper-casing lets the UniqueList merge case variants, so "jpeg" and "JPEG" give a
			// single "JPEG" entry.
			imageWriters.add(writer.toUpperCase());
		}
		// for duplicate writers having mixed case names, remove one of them
		if (imageWriters.contains("JPG")) {
			// "JPEG" remains as the choice for this format.
			imageWriters.remove("JPG");
		}
		if (imageWriters.contains("TIFF")) {
			// "TIF" is dropped only when "TIFF" is present.
			imageWriters.remove("TIF");
		}
		if (imageWriters.contains("JPEG 2000")) {
			// Both spellings are removed, so no JPEG 2000 entry is offered.
			imageWriters.remove("JPEG2000");
			imageWriters.remove("JPEG 2000");
		}
		// RAW, PNM and WBMP are also left out of the format choices.
		if (imageWriters.contains("RAW")) {
			imageWriters.remove("RAW");
		}
		if (imageWriters.contains("PNM")) {
			imageWriters.remove("PNM");
		}
		if (imageWriters.contains("WBMP")) {
			imageWriters.remove("WBMP");
		}
		return imageWriters;
	}

	private boolean isCustom() {
		// Identity comparison works because the selected item is the ExportImageSize constant
		// itself.
		return ExportImageSize.CUSTOM == cmbImageSize.getSelectedItem();
	}

	public ExportImageSize getSelectedImageSize() {
		return (ExportImageSize) cmbImageSize.getSelectedItem();
	}

	/**
	 * Packing resizes the dialog after the width and height rows are shown or hidden.
	 */
	private void refreshDialog() {
		dialog.invalidate();
		dialog.revalidate();
		dialog.repaint();
		dialog.pack();
	}

}
