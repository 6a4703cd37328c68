/*
 * Shows the videos queued for upload as a list of tiles and links that list to the upload panel.
 * The list is set up with drag-and-drop messages, a tile renderer and a transfer handler that
 * carries the media files and the upload panel. The Enter, remove and double-click actions are
 * taken from the upload panel's video tool panel. A selection change fills the upload panel's
 * video info panel, and a flag is raised while that happens. The nested renderer draws each video
 * as an icon above HTML text, with a border colour set by the video's source.
 */
package ca.brabevel.www.bloom.panel;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.gui.VideoComponentTransferHandler;
import ca.brabevel.www.bloom.gui.component.MediaComponent;
import ca.brabevel.www.bloom.gui.component.TextBackgroundList;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.MediaFile;
import ca.brabevel.www.bloom.model.Video;
import ca.brabevel.www.bloom.panel.upload.video.UploadVideosPanel;
import ca.brabevel.www.bloom.util.BloomConstants;
import ca.brabevel.www.bloom.util.gui.GUIUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;

public class VideoDisplayPanel extends MediaComponent<Video> {

    private static final long serialVersionUID = 1L;

    private UploadVideosPanel uploadVideosPanel;

    private Bloom bloom;
    
    /**
     * True only while onSelection is pushing the new selection into the video info panel, so
     * isHandlingEvent lets other code tell apart changes made by that selection.
     */
    private boolean handlingEvent;

    public VideoDisplayPanel(Bloom _bloom, UploadVideosPanel uploadVideosPanel) {
        super(new BorderLayout());
        setFocusable(true);
        this.bloom = _bloom;
        this.uploadVideosPanel = uploadVideosPanel;
        getMediaFiles();
        buildLstMedia();
        addListeners();
        add(new JScrollPane(getLstMedia()), BorderLayout.CENTER);
        setMinimumSize(new Dimension(300, 400));
        setSize(new Dimension(500, 400));
    }

    @Override
    protected void buildLstMedia() {
        // Runs the base list setup first; the steps below then set this list's upload mode, its
        // empty-list messages, its renderer and its transfer handler.
        super.buildLstMedia();
        String dragAndDropLine1 = Resource.getResource("video.dragAndDropLine1"); //$NON-NLS-1$
        String dragAndDropLine2 = Resource.getResource("video.dragAndDropLine2"); //$NON-NLS-1$
        String noPhotos = Resource.getResource("noVideos"); //$NON-NLS-1$
        getLstMedia().setUploadMode(isUploadMode());
        getLstMedia().setLine1(dragAndDropLine1);
        getLstMedia().setLine2(dragAndDropLine2);
        getLstMedia().setMessageNoMedia(noPhotos);
        getLstMedia().setCellRenderer(new DisplayVideoRenderer());
        // The handler gets both the media files and the upload panel, so videos dropped on the
        // list reach the same collection the list shows.
        getLstMedia().setTransferHandler(new VideoComponentTransferHandler(getMediaFiles(), uploadVideosPanel));
    }

    public boolean isHandlingEvent() {
        return handlingEvent;
    }

    /**
     * Returns every selected value as a Video array. A selected index of -1 means nothing is
     * selected, and then an empty array is returned rather than null, so callers can always read
     * length.
     */
    public Video[] getSelectedVideoFiles() {
        if (getLstMedia().getSelectedIndex() >= 0) {
            List<?> imageFileList = Arrays.asList(getLstMedia().getSelectedValues());
            return imageFileList.toArray(new Video[imageFileList.size()]);
        }
        return new Video[0];
    }

    @Override
    protected void setActionItems() {
        super.setActionItems();
        // Enter runs the same open action as a double-click, and the remove key runs the tool
        // panel's remove-video action.
        setEnterAction(uploadVideosPanel.getVideoToolPanel().getOpenAction());
        setRemoveItemAction(uploadVideosPanel.getVideoToolPanel().getRemoveVideoAction());
    }

    @Override
    protected TextBackgroundList<Video> createLstMedia() {
        return new TextBackgroundList<Video>(this, getMediaFilesModel());

    }

    @Override
    public void enableActions(boolean enabled) {
        // not used
    }

    @Override
    protected JPopupMenu getPopUpMenu() {
        return null;
    }

    @Override
    protected void onDoubleClick() {
        // The action is called directly with a null event, so it must not depend on its
        // ActionEvent.
        uploadVideosPanel.getVideoToolPanel().getOpenAction().actionPerformed(null);

    }

    @Override
    protected void onSelection(ListSelectionEvent e) {
        // The finally block clears handlingEvent even if the info panel throws, so the flag cannot
        // stay stuck at true.
        try {
        	handlingEvent = true;
            // Fields are cleared before the selected video is set, so no values from the previous
            // selection are left behind.
            uploadVideosPanel.getVideoInfoPanel().clearFields();
            uploadVideosPanel.getVideoInfoPanel().setVideo(getSelectedMediaFile());
            // enable the fields if at least one video is selected.
            uploadVideosPanel.getVideoInfoPanel().toggledFields(getSelectedVideoFiles().length > 0);
        } finally {
        	handlingEvent = false;
        }
    }

    /**
     * Used to create a customized video renderer, for the JList component
     * 
     */
    private static class DisplayVideoRenderer extends JLabel implements ListCellRenderer {

        static final Border whiteBorder = BorderFactory.createLineBorder(Color.WHITE, 1);

        static final Border green = BorderFactory.createLineBorder(Color.GREEN, 1);

        static final Border redBorder = BorderFactory.createLineBorder(Color.RED);

        /**
         * Unlike the other borders this one is per instance. It reads the selection colour from
         * the look and feel when each renderer is built and is 3 pixels thick, so selected tiles
         * stand out.
         */
        final Border blueBorder = BorderFactory.createLineBorder(UIManager.getColor("Label.selectionForeground"), 3); //$NON-NLS-1$

        static final Insets defaultInsets = new Insets(10, 10, 10, 10);

        private Color backgroundColor = UIManager.getColor("Label.background"); //$NON-NLS-1$

        private Color foregroundColorSelected;

        private Color foregroundColorNotSelected = UIManager.getColor("Label.foreground"); //$NON-NLS-1$

        public DisplayVideoRenderer() {
            // Under the Substance look, selected text uses the Label.color value; under any other
            // look it is white.
            if (GUIUtils.isSubstanceLook()) {
                foregroundColorSelected = UIManager.getColor("Label.color"); //$NON-NLS-1$
            } else {
                foregroundColorSelected = Color.WHITE;
            }
            setOpaque(true);
        }

        @Override
        public Insets getInsets() {
            return defaultInsets;
        }

        /**
         * The width of 160 and height of 190 are fixed whatever the list's layout.
         */
        @Override
        public int getWidth() {
            return 160;
        }

        @Override
        public int getHeight() {
            return 190;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalAlignment(SwingConstants.CENTER);
            setIconTextGap(25);
            String title = null;
            if (value instanceof Video) {
                Video video = (Video) value;
                title = video.getTitle();
                if (title != null) {
                    StringBuilder sb = new StringBuilder("<html>"); //$NON-NLS-1$
                    sb.append(video.toString()).append("<br>").append(title).append("</html>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    setText(sb.toString());
                } else {
                    String text = "<html>" + video.toString(); //$NON-NLS-1$
                    text += "</html>"; //$NON-NLS-1$
                    setText(text.toString());
                }
                Icon fileIcon = MediaComponent.getChooser().getIcon(((Video) value).getFile());
                setIcon(fileIcon);
                // Any source other than Local, including a remote one, gets the red border.
                if (((Video) value).getSource().equals(MediaFile.Source.Local)) {
                    setBorder(green);
                } else {
                    setBorder(redBorder);
                }
                if (isSelected) {
                    setBorder(blueBorder);
                }

            }
            setForeground(isSelected ? foregroundColorSelected : foregroundColorNotSelected);
            setBackground(isSelected ? list.getSelectionBackground() : backgroundColor);
            // Each cell asks for the shared photo dimension as its preferred size.
            setPreferredSize(BloomConstants.photoDimension);
            return this;
        }

    }
}
