/*
 * Shows a left-to-right trail of breadcrumb entries, each wrapped in its own small panel inside a
 * FlowLayout. Person entries become hyperlinks; clicking one trims the trail and reloads an album
 * view through the main Bloom object. Other entries show as a ">" separator followed by plain
 * text. clear() empties the whole row.
 */
package ca.brabevel.www.bloom.panel;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.model.BreadCrumbItem;
import ca.brabevel.www.bloom.util.gui.GUIUtils;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXHyperlink;

public class BreadCrumbPanel extends JPanel {

	private Bloom bloom;

	public BreadCrumbPanel(Bloom bloom) {
		this.bloom = bloom;
		setLayout(new FlowLayout());
	}

	public void addBreadCrumbItem(BreadCrumbItem item, final String eventId) {
		final boolean isPerson = item.getType().equals(BreadCrumbItem.Type.PERSON);
		Action linkAction = new AbstractAction(item.getDispText()) {
			public void actionPerformed(ActionEvent e) {
				// Only person entries react to clicks. Any other entry's action does nothing.
				if (isPerson) {
					// Remove whatever is after me
					if (getComponentCount() > 1) {
						// Removes the single component at index 1, when there is more than one,
						// and keeps entry 0.
						remove(1);
					}
					validate();
					repaint();
					ActionEvent event = new ActionEvent(this, 14, eventId);
					// Load based on type
					if (eventId != null && eventId.equalsIgnoreCase("friends")) {
						bloom.getAlbumAction().actionPerformed(event);
					}
					else if (eventId != null && eventId.equalsIgnoreCase("myphotos")) {
						bloom.getMyAlbumsAction().actionPerformed(event);
					}
				}
			}
		};
		JPanel pnl = new JPanel();
		if (isPerson) {
			JXHyperlink hyperlink = new JXHyperlink(linkAction);
			// Under the Substance look, the link text is drawn in white.
			if (GUIUtils.isSubstanceLook()) {
				hyperlink.setForeground(Color.WHITE);
			}
			pnl.add(hyperlink);
		}
		else {
			pnl.add(new JLabel(">"));
			pnl.add(new JLabel(item.getDispText()));
		}
		add(pnl);

	}

	public void clear() {
		// Empties the row and lays it out again, so the cleared panel is redrawn at once.
		removeAll();
		invalidate();
		revalidate();
		repaint();
	}
}
