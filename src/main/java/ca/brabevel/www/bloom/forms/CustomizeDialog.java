/*
 * Builds and shows a toolbar-customization dialog entirely from the constructor. The panel itself
 * is never displayed; the content goes into the JDialog field. buildUI creates the components,
 * which are then laid out with a JGoodies form builder. The Close button disposes the dialog
 * through CloseAction, while Reset, the combo box and the checkbox get no listeners here.
 */
package ca.brabevel.www.bloom.forms;

import ca.brabevel.www.bloom.action.CloseAction;
import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.panel.IForm;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import ca.brabevel.www.bloom.gui.component.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CustomizeDialog extends JPanel implements IForm {
    /**
     * Three columns (right-aligned labels, a 7dlu gap, a growing field column) and content rows 1,
     * 3, 5, 7 separated by 7dlu gaps.
     */
    FormLayout layout = new FormLayout("right:pref, 7dlu,p:grow", "p,7dlu,p,7dlu,p,7dlu,p");

    private JLabel lblShow;
    private JComboBox cmbChoice;
    private JCheckBox chkSmallIcons;
    private JButton btnClose;
    private JButton btnReset;

    private JDialog dialog = new JDialog(Bloom.getFrame(), "Customize toolbar");

    public CustomizeDialog() {
	dialog.setLayout(new BorderLayout());
	dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

	// Must run before the listener and builder calls below, which use the components it creates.
	buildUI();

	// The close action is attached to the Close button.
	btnClose.addActionListener(new CloseAction(dialog));

	// Create the form builder
	DefaultFormBuilder builder = new DefaultFormBuilder(layout);
	builder.setDefaultDialogBorder();

	CellConstraints constraints = new CellConstraints();

	// row 3
	builder.nextLine(2);
	builder.add(lblShow);
	// Skips the gap column so the combo box lands in column 3.
	builder.nextColumn(2);

	builder.add(cmbChoice);

	// row 5
	builder.nextLine(2);
        // The cursor is back at column 1, and getColumnCount() is 3, so the checkbox spans the
        // full width.
        builder.add(chkSmallIcons, constraints.xywh(builder.getColumn(), builder.getRow(),builder.getColumnCount(), 1));

	// row 7
	builder.nextLine(2);
        builder.add(ButtonBarFactory.buildOKCancelBar(btnReset, btnClose), constraints.xywh(builder.getColumn(),builder.getRow(),builder.getColumnCount(), 1));
	dialog.getContentPane().add(builder.getPanel(), BorderLayout.CENTER);

	dialog.pack();
	dialog.setLocationRelativeTo(Bloom.getFrame());
	// JDialog(Frame, String) is not modal, so the constructor returns right after showing.
	dialog.setVisible(true);

    }

    public void buildUI() {
        lblShow = new JLabel("Show");

        Object[] choices = { "Icons and Text", "Icons", "Text"};
        cmbChoice = new JComboBox(choices);

        chkSmallIcons = new JCheckBox("Use Small icons");

        btnClose = new JButton("Close");
        btnReset = new JButton("Reset");
    }
}
