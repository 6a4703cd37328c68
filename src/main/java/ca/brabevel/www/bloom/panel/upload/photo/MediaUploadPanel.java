/*
 * Base panel holding the visibility combo. The constructor takes a private copy of the displayable
 * visibility values, and getCmbVisibility lazily builds the combo over that copy, preselecting the
 * saved privacy or friends.
 */
package ca.brabevel.www.bloom.panel.upload.photo;

import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.Visibility;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.DefaultEventComboBoxModel;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class MediaUploadPanel extends JPanel {

	/**
	 * Protected and created lazily, so subclasses that read it directly must call getCmbVisibility
	 * first.
	 */
	protected JComboBox<Visibility> cmbVisibility;
	private EventList<Visibility> visibilityList;

	public MediaUploadPanel() {
		visibilityList = getVisibilityList();
	}

	public JComboBox<Visibility> getCmbVisibility() {
		if (cmbVisibility == null)
		{
			cmbVisibility = new JComboBox<>();
			DefaultEventComboBoxModel<Visibility> visibilityModel = new DefaultEventComboBoxModel<>(visibilityList);
			cmbVisibility.setModel(visibilityModel);
			if (GeneralProperties.getInstance().getPrivacy() != null) {
				cmbVisibility.setSelectedItem(GeneralProperties.getInstance().getPrivacy());
			}

			else {
				cmbVisibility.setSelectedItem(Visibility.friends);
			}

		}
		return cmbVisibility;
	}

	public static EventList<Visibility> getVisibilityList() {
		// A fresh list on each call, so a caller that adds to it changes only its own copy.
		EventList<Visibility> tempList = new BasicEventList<>();
		tempList.addAll(Album.getVisibilityToDisplayed());
		return tempList;
	}
}
