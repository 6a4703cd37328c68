/*
 * Builds and at once shows a dialog for choosing who can see an upload. It has a combo of
 * visibility choices, and once the specific-people choice is picked it also shows a sorted list of
 * friends beside a list of chosen people. buildUI must run first, because the constructor's layout
 * and the combo's listener both use the lists and scroll panes it creates. Double-clicking a
 * friend copies it into visibleUsers, and the event-list models keep both JLists in step with
 * their lists.
 */
package ca.brabevel.www.bloom.panel.upload.photo;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.model.FacebookUser;
import ca.brabevel.www.bloom.model.Visibility;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.thread.LoadFriendsDataWorker;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.swing.DefaultEventComboBoxModel;
import ca.odell.glazedlists.swing.DefaultEventListModel;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.debug.FormDebugPanel;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class CustomizePrivacyDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JComboBox<Visibility> cmbVisibility;
	private EventList<Visibility> visibilityList;
	private JTextArea txtVisible;
	private JList<FacebookUser> lstFriends;
	private BasicEventList<FacebookUser> users;
	private DefaultEventListModel<FacebookUser> model;
	private JList<FacebookUser> lstVisible;
	private BasicEventList<FacebookUser> visibleUsers;
	private DefaultEventListModel<FacebookUser> visibleModel;
	private JScrollPane spFriends;
	private JScrollPane spVisible;

	public CustomizePrivacyDialog(Frame frame)
	{
		super(frame);
		setTitle("Custom Privacy");
		// Must come before the layout code, which adds spFriends and spVisible and, through
		// getCmbVisibility, wires a listener that uses users, lstFriends and both scroll panes.
		buildUI();

        FormLayout layout = new FormLayout(
                "p,5dlu,p,5dlu,p",
                "p,5dlu,p,5dlu,p,5dlu,p");

        PanelBuilder builder = new PanelBuilder(layout, new FormDebugPanel());
        builder.setDefaultDialogBorder();
        builder.addSeparator("Make this visible to");
        builder.nextLine(2);
        builder.addLabel("These people");
        builder.nextColumn(2);
        builder.add(getCmbVisibility());
        builder.nextLine(2);
        // The friends pane spans columns 1 to 3 of row 5 and the chosen-people pane sits in column
        // 5; both stay hidden until specific_people is picked.
        builder.add(spFriends,CC.xywh(1, 5, 3, 1));
        builder.nextColumn(2);
        builder.add(spVisible,CC.xywh(5, 5, 1, 1));
		add(builder.getPanel(),BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(frame);
		// JDialog(Frame) makes a modeless dialog, so showing it here hands control back to the
		// caller right away.
		setVisible(true);
	}

	private void buildUI()
	{
		users = new BasicEventList<FacebookUser>();
		// With no comparator, SortedList orders users by the elements' natural ordering, so
		// FacebookUser must be Comparable.
		SortedList<FacebookUser> sortedList = new SortedList<FacebookUser>(users);
		model = new DefaultEventListModel<FacebookUser>(sortedList);
		lstFriends = new JList<FacebookUser>(model);
		lstFriends.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)  & e.getClickCount() == 2)
				{
					FacebookUser selectedValue = lstFriends.getSelectedValue();
					// Keeps the chosen list free of duplicates: double-clicking the same friend
					// twice adds it once.
					if (!visibleUsers.contains(selectedValue)){
						visibleUsers.add(selectedValue);
					}
				}
			}
		});

		spFriends = new JScrollPane(lstFriends);
		spFriends.setVisible(false);
		visibleUsers = new BasicEventList<FacebookUser>();
		// visibleUsers is shown unsorted, in the order friends were double-clicked.
		visibleModel = new DefaultEventListModel<FacebookUser>(visibleUsers);
		lstVisible = new JList<FacebookUser>(visibleModel);
		spVisible = new JScrollPane(lstVisible);
		spVisible.setVisible(false);
	}

	public JComboBox<Visibility> getCmbVisibility() {
		if (cmbVisibility == null) {
			cmbVisibility = new JComboBox<>();
			visibilityList = MediaUploadPanel.getVisibilityList();
			// Added only to this dialog's own copy, since getVisibilityList returns a new list on
			// each call, so the upload panel's combo never gets this choice.
			visibilityList.add(Visibility.specific_people);
			DefaultEventComboBoxModel<Visibility> visibilityModel = new DefaultEventComboBoxModel<>(visibilityList);
			cmbVisibility.setModel(visibilityModel);
			if (GeneralProperties.getInstance().getPrivacy() != null)
				cmbVisibility.setSelectedItem(GeneralProperties.getInstance().getPrivacy());
			cmbVisibility.addActionListener(new ActionListener(){
				@SuppressWarnings("unchecked")
				@Override
				public void actionPerformed(ActionEvent e) {
					Visibility selected = (Visibility) cmbVisibility.getSelectedItem();
					// Other choices leave the panes as they are, so picking something else after
					// specific_people does not hide them again.
					if (Visibility.specific_people.equals(selected))
					{
						spVisible.setVisible(true);
						spFriends.setVisible(true);
						lstFriends.requestFocusInWindow();
						// Repacks so the dialog grows to fit the panes just made visible, then
						// recenters it on the main frame.
						pack();
						setLocationRelativeTo(Bloom.getFrame());
						// Starts the friends worker only while users is empty, so picking
						// specific_people again after users holds entries does not start another
						// one.
						if (users.isEmpty())
							new LoadFriendsDataWorker(Bloom.getInstance(),users,lstFriends,true,null).execute();
					}
				}});
		}
		return cmbVisibility;
	}

	public JTextArea getTxtVisible()
	{
		if (txtVisible == null) {
			// Four rows by 25 columns, created hidden.
			txtVisible = new JTextArea(4,25);
			txtVisible.setVisible(false);
		}
		return txtVisible;
	}
}
