/*
 * Provides the bar above the viewed image: an Album button that switches the application to the
 * upload pictures state, a centred counter and previous/next buttons. The buttons take their
 * behaviour, text and icon only from actions passed to setNextAction and setPreviousAction.
 * Callers store the index and total with the two setters and then call setImagesNumber, because
 * the setters alone do not change the label.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.framework.PanelMgr;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.border.Border;

/**
 * Class ViewImageToolbar
 * 
 * @see JToolBar
 */
public class ViewImageToolbar extends JToolBar
{
	private static final long serialVersionUID = 1L;

	// Defines GUI Attributes
	private int maxImages;
	/**
	 * Zero-based position of the shown image; displayed plus one.
	 */
	private int imageIndex;
	private JButton btnNext;
	private JButton btnPrevious;
	private JLabel nbImages;

	/**
	 * Creates the toolbar with an album button, an image counter and navigation buttons
	 *
	 * @param bloom
	 */
	public ViewImageToolbar(final Bloom bloom)
	{
		super();
		// Set layout
		setFloatable(false);
		setLayout(new BorderLayout());
		var newAlbumBtn = new JButton("Album");
		newAlbumBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				PanelMgr.getInstance(bloom).show(BloomState.UPLOAD_PICS);
			}
		});
		// Components sit in columns 1, 3, 5 and 7 with fixed gaps between; only the counter column
		// grows, taking all spare width so the label centres between the Album button and the
		// arrows.
		final FormLayout toolBarLayout = new FormLayout("p,10dlu,p:grow,10dlu,p,2dlu,p", "p");
		PanelBuilder toolBarPanel = new PanelBuilder(toolBarLayout);
		nbImages = new JLabel("", JLabel.CENTER);
		btnPrevious = new JButton();
		btnNext = new JButton();
		// An empty border removes the button frame so only the action's content shows.
		Border border = BorderFactory.createEmptyBorder();
		btnNext.setBorder(border);
		btnPrevious.setBorder(border);
		toolBarPanel.add(newAlbumBtn, CC.xy(1, 1));
		toolBarPanel.add(nbImages, CC.xy(3, 1));
		toolBarPanel.add(btnPrevious, CC.xy(5, 1));
		toolBarPanel.add(btnNext, CC.xy(7, 1));

		add(toolBarPanel.getPanel(), BorderLayout.CENTER);
	}

	public void setMaxImages(int nb)
	{
		maxImages = nb;
	}

	public void setImageIndex(int nb)
	{
		imageIndex = nb;
	}

	public void setImagesNumber()
	{
		// Example: imageIndex 0 and maxImages 12 give "1 of 12".
		nbImages.setText((imageIndex + 1) + " of " + maxImages);
	}

	public void setNextAction(Action action)
	{
		btnNext.setAction(action);
	}

	public void setPreviousAction(Action action)
	{
		btnPrevious.setAction(action);
	}
}
