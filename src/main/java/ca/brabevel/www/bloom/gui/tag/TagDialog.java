/*
 * Dialog that lets the user type a tag for a clicked point on the shown image, or pick a person
 * from a filterable list of users, and then attaches that tag to the photo. The constructor
 * creates the components (buildUI) and lays them out (layout). It then binds Escape, shows the
 * dialog and starts loading friends. Typing in txtTag filters the list through the Glazed Lists
 * chain users, SortedList, FilterList and EventListModel. Selecting or double-clicking a person
 * copies that name into the field. tag() turns the click position into percentages of the image
 * size and links the tag to a user when the text matches one. show() reuses the same dialog for a
 * new click or photo.
 */
package ca.brabevel.www.bloom.gui.tag;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.framework.undo.UndoSupport;
import ca.brabevel.www.bloom.gui.imagedisp.ImageDisplayFrame;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.FacebookUser;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.Tag;
import ca.brabevel.www.bloom.panel.IForm;
import ca.brabevel.www.bloom.thread.LoadFriendsDataWorker;
import ca.brabevel.www.bloom.util.Utils;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.matchers.ThreadedMatcherEditor;
import ca.odell.glazedlists.swing.EventListModel;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import ca.brabevel.www.bloom.gui.component.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TagDialog implements IForm, MouseListener {
	private JDialog dialog;

	private JLabel lblType;

	private JLabel lblChoosePerson;

	private JTextField txtTag;

	private JList lstFriends;

	/**
	 * Source list under the sorted and filtered view shown in lstFriends; loadFriends refills it
	 * and getPersonId searches it.
	 */
	private BasicEventList<FacebookUser> users;

	private EventListModel<FacebookUser> model;

	private JButton btnTag;

	private JButton btnCancel;

	private Action escapeAction;

	/**
	 * Click that opened the dialog; tag() takes the tag position from it, and show() replaces it.
	 */
	private MouseEvent mouseEvent;

	private ImageFile photo;

	private ImageDisplayFrame frame;

	private JScrollPane scrollPane;

	/**
	 * Logged-in user, set in loadFriends; FriendsComparator sorts this user ahead of everyone
	 * else.
	 */
	private FacebookUser currentUser;

	private final static Logger LOG = Logger.getLogger(TagDialog.class
			.getName());

	public TagDialog(ImageDisplayFrame frame, ImageFile photo,
			MouseEvent mouseEvent) {
		this.mouseEvent = mouseEvent;
		this.photo = photo;
		this.frame = frame;

		dialog = new JDialog(this.frame, "Tag");
		dialog.setLayout(new BorderLayout());

		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// Created before buildUI because buildUI installs this action on btnCancel.
		escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
			}
		};

		buildUI();

		DefaultFormBuilder builder = layout();
		dialog.add(builder.getPanel(), BorderLayout.CENTER);

		// btnCancel already uses this action, so setting NAME here relabels the button through the
		// action's property change.
		escapeAction
				.putValue(Action.NAME, Resource.getResource("cancelButton"));
		escapeAction.putValue(Action.SHORT_DESCRIPTION, Resource
				.getResource("cancelButton"));

		// WHEN_IN_FOCUSED_WINDOW lets Escape hide the dialog even while the text field or the list
		// has focus.
		dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(key, "ESCAPE");
		dialog.getRootPane().getActionMap().put("ESCAPE", escapeAction);

		dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		dialog.pack();
		dialog.setLocationRelativeTo(this.frame);
		dialog.getRootPane().setDefaultButton(btnTag);
		dialog.setVisible(true);
		// Runs after the dialog is shown; the list is filled by LoadFriendsDataWorker, which is
		// started with execute().
		loadFriends();
	}

	private DefaultFormBuilder layout() {
		// One column; rows alternate components with 7dlu gaps, and the list row starts at 150dlu
		// and grows. nextRow(2) skips each gap, giving rows 1, 3, 5 and 7, and the button bar goes
		// in the last row (10), spanning every column.
		FormLayout layout = new FormLayout("160dlu:grow",
				"p,7dlu,p, 7dlu,p,7dlu,fill:150dlu:grow,7dlu,p,p");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setDefaultDialogBorder();
		builder.add(lblType);
		builder.nextRow(2);
		builder.add(txtTag);
		builder.nextRow(2);
		builder.add(lblChoosePerson);
		builder.nextRow(2);
		scrollPane = new JScrollPane(lstFriends);
		builder.add(scrollPane);
		builder.nextRow(2);
		CellConstraints cc = new CellConstraints();
		builder.add(ButtonBarFactory.buildOKCancelBar(btnTag, btnCancel), cc.xyw(1,
				builder.getRowCount(), builder.getColumnCount()));
		return builder;
	}

	private void loadFriends() {
		boolean isLoggedIn = BloomClient.isLoggedIn();
		// When not logged in, the label and list are hidden, so only free-text tags can be
		// entered.
		lblChoosePerson.setVisible(isLoggedIn);
		scrollPane.setVisible(isLoggedIn);
		if (isLoggedIn) {
			currentUser = Bloom.getUser();
			// After this, users holds just the current user until the worker adds friends; show()
			// reads a size of 1 or less as not yet loaded.
			users.clear();
			users.add(currentUser);
			new LoadFriendsDataWorker(frame.getBloom(), users, lstFriends,
					true, null).execute();
		}
	}

	public void show(ImageDisplayFrame frame, MouseEvent mouseEvent,
			ImageFile photo) {
		this.photo = photo;
		this.frame = frame;
		this.mouseEvent = mouseEvent;
		txtTag.setText("");
		dialog.getRootPane().setDefaultButton(btnTag);
		dialog.setVisible(true);
		txtTag.requestFocusInWindow();
		// For example, with 50 friends loaded the size is 51 and nothing reloads; if only the
		// current user is present, the size is 1 and loading runs again.
		if (users == null || users.size() <= 1) {
			// only load the first time, or if the list has been cleared
			loadFriends();
		}
	}

	public void hide() {
		if (dialog != null) {
			dialog.setVisible(false);
		}
	}

	public void buildUI() {
		txtTag = new JTextField(20);
		new UndoSupport(txtTag);

		lstFriends = new JList();
		users = new BasicEventList<FacebookUser>();
		// Sorting happens before filtering, so every filtered view keeps FriendsComparator order,
		// with the current user first.
		SortedList<FacebookUser> sortedUsers = new SortedList<FacebookUser>(
				users, new FriendsComparator());
		// Text typed in txtTag is matched against each user's first and last name only.
		TextFilterator<FacebookUser> filterator = new TextFilterator<FacebookUser>() {
			@Override
			public void getFilterStrings(List<String> baseList,
					FacebookUser element) {
				baseList.add(element.getFname());
				baseList.add(element.getLastName());
			}
		};
		// Create a TextComponentMatcherEditor and use it to filter the friends
		TextComponentMatcherEditor editor = new TextComponentMatcherEditor(txtTag, filterator, true);
		// ThreadedMatcherEditor applies the text matcher on its own thread rather than on every
		// keystroke inside the event thread.
		FilterList<FacebookUser> friends = new FilterList<FacebookUser>(sortedUsers, new ThreadedMatcherEditor(editor));
		model = new EventListModel<FacebookUser>(friends);
		lstFriends = new JList(model);
		lstFriends.setCellRenderer(new FriendsListRenderer());
		lstFriends.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstFriends.addMouseListener(this);
		// A non-adjusting selection change copies the chosen name into txtTag.
		lstFriends.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					// ignore click ups
					return;
				}
				setName();
			}
		});

		lblType = new JLabel(Resource
				.getResource("tag.type.any.name.or.tag"));
		lblChoosePerson = new JLabel(Resource
				.getResource("or.choose.a.person"));

		// Also made the dialog's default button in the constructor and in show(), so Enter in the
		// text field tags.
		btnTag = new JButton("Tag");
		btnTag.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tag();
			}
		});
		btnCancel = new JButton(Resource.getResource("cancelButton"));
		btnCancel.setAction(escapeAction);
		txtTag.requestFocusInWindow();
	}

	/**
	 * Compares the text with each user's toString(), so it must match exactly; null entries are
	 * skipped. Returns the uid as a long, or -1 when no user matches.
	 */
	private long getPersonId(String name) {
		for (FacebookUser u : users) {
			if (u == null || !name.equals(u.toString())) {
				continue;
			}
			return Long.valueOf(u.getUid());
		}
		return -1;
	}

	/**
	 * Prefers the full name, and otherwise builds "first last", the same text the renderer shows.
	 */
	private void setName() {
		FacebookUser person = (FacebookUser) lstFriends.getSelectedValue();
		if (person == null) {
			// selection was cleared, e.g. by filtering
			return;
		}
		if (person.getFullName() != null) {
			txtTag.setText(person.getFullName());
		} else {
			txtTag.setText(person.getFname() + " " + person.getLastName());
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A click on an already selected row fires no selection event, so a double-click copies
		// the name again, for example after the text was edited.
		if (SwingUtilities.isLeftMouseButton(e)) {
			if (e.getClickCount() == 2) {
				setName();
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	private void tag() {
		// Click coordinates are made relative to the image origin. For example, a click at x=250
		// with the image at xCoord 50 and width 400 gives (200/400)*100 = 50.0%.
		int x = mouseEvent.getX() - frame.getZoomImage().getXCoord();
		int y = mouseEvent.getY() - frame.getZoomImage().getYCoord();

		int tagWidth = frame.getZoomImage().getIWidth();
		int tagHeight = frame.getZoomImage().getIHeight();

		// The float cast prevents integer division, which would make every position inside the
		// image 0%.
		double xTagInPercent = ((float) x / tagWidth) * 100.0;
		double yTagInPercent = ((float) y / tagHeight) * 100.0;

		String tagText = txtTag.getText();
		Tag tag = new Tag(tagText, xTagInPercent, yTagInPercent);

		long personId = -1;

		// The tag links to a user only when the typed or copied text matches one; otherwise it
		// stays text only.
		if ((personId = getPersonId(tagText)) != -1) {
			tag.setTaggedUserId(personId);
		}

		if (LOG.isLoggable(Level.INFO)) {
			LOG.info(xTagInPercent + "% :" + yTagInPercent + "%");
		}
		// The tag is added to the photo first, so the frame refresh and paintTags both see it
		// before the dialog hides.
		photo.addTag(tag);
		frame.fillInThisPhoto(photo);
		frame.getZoomImage().paintTags(photo.getTags());
		frame.getZoomImage().repaint();
		dialog.setVisible(false);
	}

	/**
	 * One opaque JLabel is reused for every row; opacity is needed for the background colours to
	 * paint.
	 */
	static class FriendsListRenderer extends JLabel implements ListCellRenderer {
		private static final Insets INSETS = new Insets(10, 10, 10, 10);

		private static final Dimension PREFERRED_SIZE = new Dimension(100, 60);

		public FriendsListRenderer() {
			setOpaque(true);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// Uses the same name rule as setName and falls back to Utils.noImage when the person
			// has no icon.
			if (value instanceof FacebookUser) {
				FacebookUser person = (FacebookUser) value;
				if (person.getFullName() != null) {
					setText(person.getFullName());
				} else {
					setText(person.getFname() + " " + person.getLastName());
				}

				if (person.getIcon() != null) {
					setIcon(person.getIcon());
				} else {
					setIcon(Utils.noImage);
				}
			}
			// Each row gets a fixed 100x60 size, and getInsets adds a 10-pixel margin on every
			// side.
			setPreferredSize(PREFERRED_SIZE);
			setBackground(isSelected ? list.getSelectionBackground()
					: Color.white);
			setForeground(isSelected ? list.getSelectionForeground()
					: Color.black);
			return this;
		}

		@Override
		public Insets getInsets() {
			return INSETS;
		}
	}

	/**
	 * Null users sort last and the current user sorts first. Everyone else sorts by full name, or
	 * by "first last" text.
	 */
	class FriendsComparator implements Comparator<FacebookUser> {
		@Override
		public int compare(FacebookUser left, FacebookUser right) {
			if (left == null) {
				return 1;
			}
			if (right == null) {
				return -1;
			}
			// The current user sorts before all other users.
			if (left.equals(currentUser)) {
				return right.equals(currentUser) ? 0 : -1;
			} else if (right.equals(currentUser)) {
				return 1;
			}
			// Full names are compared only when both users have one, for example "Ann Lee" before
			// "Bob Ray"; otherwise both sides use the first-name-plus-last-name string.
			if (left.getFullName() != null && right.getFullName() != null) {
				return left.getFullName().compareTo(right.getFullName());
			}
			String leftD = left.getFname() + " " + left.getLastName();
			String rightD = right.getFname() + " " + right.getLastName();
			return leftD.compareTo(rightD);
		}
	}
}
