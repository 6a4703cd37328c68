package ca.brabevel.www.bloom.thread;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.app.StatusBar;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.FacebookUser;
import ca.brabevel.www.bloom.service.friend.GAFriendService;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.gui.DialogUtils;
import ca.odell.glazedlists.EventList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is a SwingWorker class to take the temporary model, add friends to it, and populate the friendList.
 * 
 */
public class LoadFriendsDataWorker extends SwingWorker<Void, FacebookUser>
{
	private EventList<FacebookUser> model;
	private JList lstFriends;
	private final ArrayList<FacebookUser> users = new ArrayList<FacebookUser>();
	private Bloom bloom;

	/**
	 * This list is static, so it is shared by every worker, and each new worker clears it.
	 */
	static ArrayList<String> friendIds = new ArrayList<String>();
	private boolean smallPic;
	private String listId;
	private static final Logger LOG = Logger.getLogger(LoadFriendsDataWorker.class.getName());

	/**
	 * Creates the SwingWorker to load the friends data.
	 * 
	 * @param model Model to populate
	 * @param lstFriends List displaying the friends.
	 * @param smallPic true to keep pictures at their own size, false to scale them to 75 pixel thumbnails.
	 * @param listId If null, will get all friends, else it will get the list associated with the listId
	 */
	public LoadFriendsDataWorker(Bloom bloom, EventList<FacebookUser> model, JList lstFriends, boolean smallPic,
			String listId)
	{
		this.model = model;
		this.lstFriends = lstFriends;
		this.bloom = bloom;

		this.smallPic = smallPic;
		this.listId = listId;

		// Reset friends id list
		friendIds.clear();

		// Initialize progress
		StatusBar.setProgressBarVisible(true);
		// The progress bar is set up in the constructor, so it runs on the thread that creates the
		// worker and not on the background thread.
		StatusBar.setIndeterminate(true);
	}

	/*
	 * Get friend data.
	 */
	protected Void doInBackground() throws Exception
	{

		// See if want to get everyone (no listId) or a list id
		if (listId == null)
			model.addAll(GAFriendService.getInstance().loadFriends(null));
		else {
			LOG.info("Retrieving friends list from " + listId);
			model.addAll(GAFriendService.getInstance().loadFriends(listId));
		}

		return null;
	}

	@Override
	protected void done()
	{
		try {
			// Thread returned successfully
			get();

			// The count is fixed before the image workers start. Each worker that completes
			// compares the model size with this count before calling loadDone.
			final int nbUsers = model.size();
			int nbWorkers = 0;
			for (int i = 0; i < nbUsers; i++) {

				FacebookUser user = model.get(i);
				if (user.getIconURL() != null) {

					GetImageWorker imgWorker = new GetImageWorker(user, lstFriends, smallPic ? 0 : 75);
					imgWorker.addPropertyChangeListener(new PropertyChangeListener()
					{

						public void propertyChange(PropertyChangeEvent evt)
						{
							// The listener runs on the event dispatch thread once the image worker
							// reaches DONE. The error dialog shown by the image worker's own
							// done() does not stop this.
							if ("state".equals(evt.getPropertyName())
									&& evt.getNewValue().toString().equals("DONE")) {
								lstFriends.repaint();
								final int size = model.size();
								StatusBar.setStatus(Resource.getResource("loadingFriendsData"));

								// Finish loading when the model holds all loaded friends
								if (size == nbUsers) {
									loadDone(nbUsers);
								}
							}
						}
					});

					imgWorker.execute();
					nbWorkers++;
				} else {

					user.setIcon(null);
					// Users with no icon URL are repainted right away, since no worker will
					// trigger a repaint for them.
					lstFriends.paintImmediately(lstFriends.getVisibleRect());
				}
			}
			// When no friend has an icon URL, no image worker runs, so loading must be finished here.
			if (nbWorkers == 0)
				loadDone(nbUsers);
		} catch (Throwable e) {
			LOG.log(Level.SEVERE, "Error loading friends", e);
			DialogUtils.showErrorMessage("Error while retrieving friends' list", e);
			return;
		} finally {
			// Reset progress
			StatusBar.setProgressBarVisible(false);
			StatusBar.setIndeterminate(false);
			Utils.setDefaultCursor();
			bloom.getViewFriendsAction().setEnabled(true);
		}

	}

	private void loadDone(int size)
	{
		bloom.setBusy(false);
		bloom.getBusyPanel().setVisible(false);
		Bloom.getToolBar().setVisible(true);
		StatusBar.setStatus(size + " " + Resource.getResource("friendsPanelLabel"));
		bloom.getFriendsPanel().getTxtSearch().setEditable(true);
		bloom.getFriendsPanel().getTxtSearch().requestFocusInWindow();
	}

	/*
	 * Nothing is published, so there are no chunks to process.
	 */
	protected void process(List<FacebookUser> chunks)
	{
	}

	/*
	 * Method to step through all descendants of a node recursively and add text nodes
	 * to the friendIds list.
	 */
	private void fillFriends(Node n)
	{

		// Whitespace-only text nodes are trimmed and added as empty strings.
		if (n.getNodeType() == Node.TEXT_NODE && n.getTextContent() != null) {
			friendIds.add(n.getTextContent().trim());
		}

		NodeList children = n.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			fillFriends(children.item(i));
		}
	}

	private void showErrorMessage()
	{
		try {
			SwingUtilities.invokeAndWait(new Runnable()
			{

				public void run()
				{
					JOptionPane.showMessageDialog(Bloom.getFrame(), "Please login", "Please login",
							JOptionPane.ERROR_MESSAGE);
					// Show the login screen
					bloom.getPanelManager().show(BloomState.LOGIN);
					bloom.getViewFriendsAction().setEnabled(true);
				}
			});

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
