/*
 * Registration dialog that collects an email and a 16-character numeric serial and checks both
 * when Activate is pressed. Valid input goes to a SwingWorker, which calls Register off the event
 * thread. The result comes back in done on the event thread. On success, the registration data and
 * signature are stored, pro mode is turned on and the toolbar's go-pro button is hidden. Otherwise
 * the status is shown in the result label. The busy label is visible only while a request is
 * running.
 */
package ca.brabevel.www.bloom.action.register;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.en.Register;
import ca.brabevel.www.bloom.en.RegistrationDetails;
import ca.brabevel.www.bloom.gui.component.CTextField;
import ca.brabevel.www.bloom.gui.component.MaxTextFieldSize;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.properties.PhotoProperties;
import ca.brabevel.www.bloom.util.gui.DialogUtils;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.text.AbstractDocument;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.validator.routines.EmailValidator;
import org.jdesktop.swingx.JXBusyLabel;

public class RegistrationDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	private JTextField txtEmail;
	private JTextField txtSerial;
	private JButton btnActivate;
	private JButton btnClose;
	private JXBusyLabel busyLabel;
	private JLabel lblActivationResult;

	private final Logger logger = Logger.getLogger(getClass().getName());
	private FormLayout layout;

	public RegistrationDialog()
	{
		super(Bloom.getFrame());
		setResizable(false);
		setTitle(Resource.getResource("bloom.registration"));
		txtEmail = new JTextField(25);
		// The fields are prefilled from BloomProperties when a stored email or serial exists.
		final String email = BloomProperties.getInstance().getEmail();
		if (email != null)
			txtEmail.setText(email);

		txtSerial = new CTextField(16);
		((AbstractDocument)txtSerial.getDocument()).setDocumentFilter(new MaxTextFieldSize(16));
		final String serial = BloomProperties.getInstance().getSerial();
		if (serial != null)
			txtSerial.setText(serial);

		btnActivate = new JButton(Resource.getResource("register"));
		btnActivate.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				onActivate();
			}
		});

		btnClose = new JButton(Resource.getResource("closeButton"));
		btnClose.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});

		// Stays hidden and idle until activate(true) is called for a request.
		busyLabel = new JXBusyLabel(new Dimension(25, 25));
		busyLabel.setDelay(50);
		busyLabel.setBusy(false);
		busyLabel.setIconTextGap(2);
		busyLabel.setToolTipText(Resource.getResource("activating"));
		busyLabel.setVisible(false);

		// Holds placeholder text; the label stays hidden until onActivate or the worker has a
		// message to show.
		lblActivationResult = new JLabel("  ");
		lblActivationResult.setVisible(false);
		
		// The columns are right-aligned labels, a gap and the fields. The odd rows 1 to 9 hold the
		// email, the serial, the busy label, the result label and the buttons, and the even rows
		// are gaps.
		layout = new FormLayout("right:p,$lcgap,p", "p,$rgap,p,$ugap,p,5dlu,p,$rgap,p");
		PanelBuilder pb = new PanelBuilder(layout);
		
		pb.border(Borders.DIALOG);

		pb.addLabel(Resource.getResourceLabel("email"), CC.xy(1,1));
		pb.add(txtEmail, CC.xy(3, 1));

		pb.addLabel(Resource.getResourceLabel("serial"), CC.xy(1, 3));
		pb.add(txtSerial, CC.xy(3, 3));

		
		pb.addLabel(" ", CC.xywh(1, 5, 1, 1));
		pb.add(busyLabel, CC.xywh(3, 5, 1, 1));
		
		pb.add(lblActivationResult, CC.xywh(3, 7, 1, 1));
		
		ButtonBarBuilder b2 = new ButtonBarBuilder();
		b2.addGlue();
		b2.addButton(btnActivate);
		b2.addButton(btnClose);
		
		// The button bar spans every column of the form, and the glue pushes both buttons to the
		// right.
		pb.add(b2.getPanel(), CC.xywh(1, 9, pb.getColumnCount(), 1));
		
		setLayout(new BorderLayout());
		add(pb.getPanel(), BorderLayout.CENTER);

		pack();
		setLocationRelativeTo(null);
		getRootPane().setDefaultButton(btnActivate);
		// JDialog(owner) is modeless, so setVisible returns at once and the close operation below
		// is still set.
		setVisible(true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

	}

	private void onActivate()
	{
		logger.info("onActivate");
		final String serial = txtSerial.getText();
		final StringBuilder sb = new StringBuilder();
		boolean validSerial = true;
		// Both checks always run so the label can report both problems; "<br>" is added only when
		// the serial message is already present.
		if (!validateSerial(serial))
		{
			sb.append(Resource.getResource("not.valid", Resource.getResource("serial")));
			validSerial = false;
		}

		if (!validateEmail(txtEmail.getText()))
		{
			if (!validSerial)
				sb.append("<br>");
			sb.append(Resource.getResource("not.valid", Resource.getResource("email")));
		}

		if (sb.length() > 0)
		{
			lblActivationResult.setVisible(true);
			// The "<html>" prefix makes the JLabel render "<br>" as a line break.
			lblActivationResult.setText("<html>" + sb.toString());

			refresh();
		}
		else
		{
			// Activate
			activate(true);

			// A new worker is created for each click, because a SwingWorker runs only once.
			final RegistrationWorker worker = new RegistrationWorker();
			worker.execute();
		}
	}

	private void activate(final boolean yes)
	{
		busyLabel.setVisible(yes);
		busyLabel.setBusy(yes);
	}

	private boolean validateSerial(final String serial)
	{
		// Requires exactly 16 characters that NumberUtils.isNumber accepts: "1234567890123456"
		// passes, while a 15-digit string fails on length.
		return StringUtils.isNotBlank(serial)
			&& serial.length() == 16 && NumberUtils.isNumber(serial);
	}

	private boolean validateEmail(final String _email)
	{
		return EmailValidator.getInstance().isValid(_email);
	}

	/**
	 * Recomputes the layout and repacks, so the dialog resizes to fit the result label's new text.
	 */
	private void refresh()
	{
		invalidate();
		revalidate();
		pack();
	}

	class RegistrationWorker extends SwingWorker<RegistrationDetails, Void>
	{

		/**
		 * Runs on a worker thread; any exception thrown here, including one from
		 * Register.register, reaches done through get.
		 */
		@Override
		protected RegistrationDetails doInBackground() throws Exception
		{

			final RegistrationDetails details =
				Register.getInstance().register(txtEmail.getText(),
					txtSerial.getText());

			logger.log(Level.INFO, "Details = " + details.getActivationStatus());

			return details;
		}

		@Override
		protected void done()
		{
			try
			{
				// get wraps a failure from doInBackground in an ExecutionException, which the
				// catch below logs and shows in an error dialog.
				final RegistrationDetails details = get();
				logger.info("Done");
				lblActivationResult.setVisible(true);
				refresh();
				if (details.getActivationStatus() ==
					Register.ActivationStatus.ACTIVATION_SUCCESS)
				{
					logger.info("Success");
					GeneralProperties.getInstance().setRegistrationData(
						details.getData());
					GeneralProperties.getInstance().setSignature(
						details.getSignature());
					BloomProperties.getInstance().setPro(true);
					BloomProperties.getInstance().saveAfterClose(true);
					PhotoProperties.getInstance().setDefaultProValues();
					
					lblActivationResult.setText(Resource.getResource("activation.successful"));
					Bloom.getToolBar().hideBtnGoPro();
				}
				else
				{
					logger.info("Invalid");
					// The failure text ends with the ActivationStatus name, taken from toString.
					lblActivationResult.setText(Resource.getResource("invalid.registration")
							+ ": " + details.getActivationStatus().toString());
				}
			}
			catch (final Exception e)
			{
				logger.log(Level.SEVERE, "Error doing activation ", e);
				DialogUtils.showErrorMessage("Error while performing activation", e);
			}
			finally
			{
				// Runs on every path, so the busy label is always hidden once the request ends.
				activate(false);
			}
			super.done();
		}
	}
}
