/*
 * Builds and shows a dialog where the user picks an output image format that ImageIO can write and
 * a JPEG quality. The Convert and Cancel buttons share one ActionListener, by default a
 * ConvertListener, which reads the choices back through the getters here. The constructor does all
 * the work, so creating the object is what makes the dialog visible. The buttons are static
 * fields, so each new dialog replaces the buttons the getters return for every instance.
 */
package ca.brabevel.www.bloom.convert;

import ca.brabevel.www.bloom.app.Bloom;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.UniqueList;
import ca.odell.glazedlists.swing.DefaultEventListModel;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConvertDialog extends JPanel {
	private JDialog dialog;
	private JLabel infoArea;
	private String msg = "Select a File format for your output files";
	private JList lstFormats;
	/**
	 * getSupportedImageFormats fills this same UniqueList, which keeps each name once.
	 */
	private EventList<String> imageWriters = new UniqueList<String>(
			new BasicEventList<String>());

	/**
	 * Static, so the getters of any instance return the buttons of the most recently built dialog.
	 */
	private static JButton convertButton;

	private static JButton cancelButton;
	private JSlider sldQuality;

	JLabel formatLabel;
	static Font boldFont;

	public ConvertDialog() {
		this(Bloom.getFrame(), null);
	}

	/**
	 * @param listenerFactory builds the buttons' listener from the format list; null gives Bloom's
	 *            ConvertListener. EasyAlbum passes its own.
	 */
	public ConvertDialog(JFrame owner, Function<JList, ActionListener> listenerFactory) {
		// Order matters here: createFormatList must run before the listener is built, because the
		// factory receives lstFormats. buildQualitySlider must run before the slider is added to
		// the layout.
		dialog = new JDialog(owner, "Convert File format");

		/*
		 * Create our form layout.
		 */
		FormLayout layout = new FormLayout("p,2dlu,p", "6* (p,4dlu),p,");
		// The layout has two columns, controls and the button bar, with a 2dlu gap between them.
		// Its rows are six pairs of a content row and a 4dlu gap, plus one final row, so content
		// goes on the odd rows 1 to 13.
		PanelBuilder pb = new PanelBuilder(layout);
		pb.border(Borders.DIALOG);
		createInfoArea();
		formatLabel = new JLabel("Format", JLabel.LEFT);
		boldFont = formatLabel.getFont().deriveFont(Font.BOLD);
		formatLabel.setFont(boldFont);
		createFormatList();
		
		// lstFormats is initialized by createFormatList
		ActionListener convertListener = listenerFactory == null ? new ConvertListener(this,lstFormats)
				: listenerFactory.apply(lstFormats);
		
		JLabel selectformatLabel = new JLabel(
				"<html><b>Select a format</b></html>");

		JScrollPane spList = new JScrollPane(lstFormats);
		convertButton = new JButton("Convert");
		// Stays disabled until the selection listener sees a selected index.
		convertButton.setEnabled(false);
		convertButton.addActionListener(convertListener);
		dialog.getRootPane().setDefaultButton(convertButton);
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		};

		// Escape disposes the dialog directly, without passing through the shared listener.
		dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(escape, "ESCAPE");
		dialog.getRootPane().getActionMap().put("ESCAPE", escapeAction);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(convertListener);
		ButtonBarBuilder builder = new ButtonBarBuilder();
		builder.addButton(convertButton);
		builder.addUnrelatedGap();
		builder.addButton(cancelButton);
		JPanel buttonPanel = builder.getPanel();
		buildQualitySlider();

		JLabel lblQuality = new JLabel("JPEG quality");
		lblQuality.setFont(boldFont);

		pb.add(selectformatLabel, CC.xy(1, 1));
		pb.add(infoArea, CC.xy(1, 3));
		pb.add(formatLabel, CC.xy(1, 5));
		pb.add(spList, CC.xywh(1, 7, 1, 1));
		pb.add(lblQuality, CC.xy(1, 9));
		// Spanning every column makes the slider as wide as both columns and the gap together.
		pb.add(sldQuality, CC.xywh(1, 11, pb.getColumnCount(), 1));
		pb.add(buttonPanel, CC.xywh(3, 13, 1, 1));
		 
		dialog.add(pb.getPanel(), BorderLayout.CENTER);
		dialog.pack();

		dialog.setLocationRelativeTo(owner);
		dialog.setResizable(true);
		dialog.setVisible(true);
	}

	private void buildQualitySlider() {
		// The range is 0 to 10 and starts at 7. ConvertListener divides the value by 10, so the
		// default gives a quality of 0.7.
		sldQuality = new JSlider(JSlider.HORIZONTAL, 0, 10, 7);
		sldQuality.setMajorTickSpacing(1);
		sldQuality.setMinorTickSpacing(1);
		sldQuality.setPaintLabels(true);
		sldQuality.setPaintTicks(true);
	}

	private void createFormatList() {
		lstFormats = new JList();
		imageWriters = getSupportedImageFormats();

		DefaultEventListModel<String> model = new DefaultEventListModel<String>(
				imageWriters);
		lstFormats.setModel(model);
		lstFormats.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		lstFormats.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// The isFormatLossless check at the end sets the slider again for every selection
				// that reaches it, so that check is the one that decides.
				if (lstFormats.getSelectedIndex() == 1) {
					sldQuality.setEnabled(false);
				} else {
					sldQuality.setEnabled(true);
				}
				if (lstFormats.getSelectedIndex() >= 0) {
					convertButton.setEnabled(true);

				} else {
					convertButton.setEnabled(false);
				}
				String format = (String) lstFormats.getSelectedValue();
				// Asks the first ImageIO writer for the chosen name whether its format is
				// lossless, and enables the quality slider only when it is not.
				Iterator<ImageWriter> iter = ImageIO
						.getImageWritersByFormatName(format);
				ImageWriter writer = iter.next();
				ImageWriterSpi provider = writer.getOriginatingProvider();
				System.out.println(provider.getVendorName());
				System.out.println(provider.getVersion());
				System.out.println(provider.getNativeImageMetadataFormatName());
				System.out.println(provider
						.getNativeStreamMetadataFormatName());
				System.out.println(provider.isFormatLossless());
				sldQuality.setEnabled(!provider.isFormatLossless());

			}
		});

	}

	private void createInfoArea() {

		infoArea = new JLabel();
	}

	/**
	 * Names are lower-cased, so spellings that differ only in case collapse into one entry. jpg is
	 * then removed, so JPEG is offered only under its other names. The list returned here becomes
	 * the model's source.
	 */
	private EventList<String> getSupportedImageFormats() {
		String[] writerFormatNames = ImageIO.getWriterFormatNames();
		for (String writer : writerFormatNames) {
			this.imageWriters.add(writer.toLowerCase());
		}

		if (imageWriters.contains("jpg"))
			imageWriters.remove("jpg");

		return this.imageWriters;
	}

	/**
	 * ConvertListener compares the event source with these getters to tell the two buttons apart.
	 */
	public JButton getCancelButtonIst() {
		return cancelButton;
	}

	/**
	 * ConvertListener calls this for both buttons, and for Convert it does so after reading the
	 * slider.
	 */
	public void closeDialog() {
		dialog.setVisible(false);
		dialog.dispose();
		
	}
	public JButton getConvertIst() {
		return convertButton;
	}
	public JSlider getSldQuality(){
		return sldQuality;
	}
}
