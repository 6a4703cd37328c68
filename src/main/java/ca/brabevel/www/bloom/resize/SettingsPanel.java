package ca.brabevel.www.bloom.resize;

import ca.brabevel.www.bloom.framework.undo.UndoSupport;
import ca.brabevel.www.bloom.i18.Resource;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javafx.application.Platform;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SettingsPanel extends JPanel implements ActionListener {

	private JTextField txtOutputDirectory;
	private JButton btnBrowse;
	private JTextField txtThumbnailDirectory;
	private JTextField tfFilename;
	private JLabel lblFilename;
	private JLabel lblOutputDirectory;
	private JLabel lblThumbnailDirectory;
	private JTextField txtCopyright;
	private ColorLabel colorLabel;
	/**
	 * Nine columns (field in 5, button and color parts in 7 to 9) and eight rows; content goes in
	 * rows 1, 5 and 7.
	 */
	FormLayout layout = new FormLayout("p,$rgap, left:p, 7dlu,p:grow,8dlu, p,7dlu,p",
			// Rows
			"4*(p,7dlu)");

	public SettingsPanel() {
		super(new BorderLayout());
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		fillBuilder(builder);
		this.add(builder.getPanel(), BorderLayout.CENTER);
	}

	private void fillBuilder(DefaultFormBuilder builder) {
		// Spans all nine columns.
		builder.addSeparator("Output Options", CC.xywh(1, 1, builder.getColumnCount(), 1));
		builder.add(getLblOutputDirectory(), CC.xy(3, 5));
		builder.add(getTfOutputDirectory(), CC.xy(5, 5));
		// The Browse button spans columns 7 to 9.
		builder.add(getBtnBrowse(), CC.xywh(7, 5, 3, 1));
		builder.addLabel("Copyright:", CC.xy(3, 7));
		builder.add(getTxtCopyright(), CC.xywh(5, 7, 1, 1));
		builder.addLabel("Color:", CC.xywh(7, 7, 1, 1));
		builder.add(getColorLabel(), CC.xywh(9, 7, 1, 1));
		getTfThumbnailDirectory().setText("thumbnail");
		getTfFilename().setText("slideshow.html");
	}

	/**
	 * Registered only on the Browse button; cancelling the chooser leaves the field unchanged.
	 */
	public void actionPerformed(ActionEvent ae) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				final DirectoryChooser fc = new DirectoryChooser();
				fc.setTitle(Resource.getResource("chooseDirectory"));
				File file = fc.showDialog(new Stage());
				if (file != null) {
					// The JTextField is Swing, so the path is set on the event thread rather than
					// the FX thread.
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							txtOutputDirectory.setText(file.getPath());
						}
					});
				}
			}
		});
	}

	public JTextField getTxtCopyright() {
		if (txtCopyright == null) {
			txtCopyright = new JTextField(20);
			// A new UndoSupport is constructed on the field and not stored.
			new UndoSupport(txtCopyright);
		}
		return txtCopyright;
	}

	public JLabel getLblFilename() {
		if (lblFilename == null) {
			lblFilename = new JLabel("Filename:");
		}
		return lblFilename;
	}

	public JLabel getLblOutputDirectory() {
		if (lblOutputDirectory == null) {
			lblOutputDirectory = new JLabel("Output Directory:");
		}
		return lblOutputDirectory;
	}

	public JLabel getLblThumbnailDirectory() {
		if (lblThumbnailDirectory == null) {
			lblThumbnailDirectory = new JLabel("Thumbnail Directory:");
		}
		return lblThumbnailDirectory;
	}

	public JButton getBtnBrowse() {
		if (btnBrowse == null) {
			btnBrowse = new JButton("Browse...");
			btnBrowse.addActionListener(this);
		}
		return btnBrowse;
	}

	public JTextField getTfFilename() {
		if (tfFilename == null) {
			tfFilename = new JTextField(40);
			new UndoSupport(tfFilename);
		}
		return tfFilename;
	}

	public JTextField getTfThumbnailDirectory() {
		if (txtThumbnailDirectory == null && txtThumbnailDirectory == null) {
			txtThumbnailDirectory = new JTextField(20);
			new UndoSupport(txtThumbnailDirectory);
		}
		return txtThumbnailDirectory;
	}

	public JTextField getTfOutputDirectory() {
		if (txtOutputDirectory == null) {
			txtOutputDirectory = new JTextField(20);
			new UndoSupport(txtOutputDirectory);
		}
		return txtOutputDirectory;
	}

	/**
	 * @return the txtOutputDirectory
	 */
	public JTextField getTxtOutputDirectory() {
		// Not lazy; it is non-null after construction because fillBuilder calls
		// getTfOutputDirectory.
		return txtOutputDirectory;
	}

	/**
	 * @return the text of the output directory field
	 */
	public String getOutput() {
		return txtOutputDirectory.getText();
	}

	/**
	 * @param txt
	 *            the output directory to set
	 */
	public void setOutput(String txt) {
		this.txtOutputDirectory.setText(txt);
	}

	public ColorLabel getColorLabel() {
		if (colorLabel == null) {
			colorLabel = new ColorLabel();
			// Starts white.
			colorLabel.setColor(Color.WHITE);
		}
		return colorLabel;
	}

	/**
	 * Replaces only the field; the label already added to the layout stays where it is.
	 */
	public void setLabel(ColorLabel label) {
		this.colorLabel = label;
	}

};
