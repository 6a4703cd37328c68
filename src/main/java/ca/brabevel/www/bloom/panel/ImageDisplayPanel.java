/*
 * A Swing panel that lists image files as thumbnail cells and keeps the upload panel's toolbar,
 * popup menu and photo info panel in step with the current selection. The constructor builds the
 * list, renderer and drag-and-drop handler, then registers with the event bus so a
 * PropertiesChangedEvent resizes the cells. A selection change runs onSelection, then
 * enableActions, then toggleActions, which enable or disable the tool panel actions. What they
 * enable depends on whether the selected file is local, editable and the only one selected. The
 * four sort actions are created on first use, each given the result of getMediaFiles().
 */
package ca.brabevel.www.bloom.panel;

import ca.brabevel.www.bloom.action.orderphotos.OrderPhotosAction;
import ca.brabevel.www.bloom.action.orderphotos.OrderPhotosActionByDate;
import ca.brabevel.www.bloom.action.orderphotos.OrderPhotosByPictureTakenOn;
import ca.brabevel.www.bloom.action.orderphotos.OrderPhotosBySize;
import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.app.rule.BloomRules;
import ca.brabevel.www.bloom.event.PropertiesChangedEvent;
import ca.brabevel.www.bloom.event.SelectionListener;
import ca.brabevel.www.bloom.gui.ImageComponentTransferHandler;
import ca.brabevel.www.bloom.gui.ThumbImageSize;
import ca.brabevel.www.bloom.gui.component.MediaComponent;
import ca.brabevel.www.bloom.gui.component.TextBackgroundList;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.MediaFile;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;
import ca.brabevel.www.bloom.photo.action.ImagePropertiesAction;
import ca.brabevel.www.bloom.photo.action.SaveImageThumbnailViewAction;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.util.BloomConstants;
import ca.brabevel.www.bloom.util.desktop.DesktopFactory;
import ca.brabevel.www.bloom.util.gui.DialogUtils;
import ca.brabevel.www.bloom.util.os.OSUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileSystemView;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;

public class ImageDisplayPanel extends MediaComponent<ImageFile> implements SelectionListener {

  /**
   * These defaults are overwritten with localized text in buildLstMedia, and because they are
   * static every instance sees the last values loaded.
   */
  private static String line1 = "Drag and drop photos";
  private static String line2 = "or folder here.";

  private UploadPicsPanel uploadPicsPanel;
  private JPopupMenu popUpMenu;
  private Bloom bloom;
  private Album album;
  private ImagePropertiesAction propertiesAction;
  private OrderPhotosByPictureTakenOn orderPhotosByPictureTakenOn;
  private OrderPhotosActionByDate orderPhotosByDate;
  private OrderPhotosAction orderPhotosByName;
  private OrderPhotosBySize orderPhotosActionBySize;
  private SaveImageThumbnailViewAction saveImage;
  private Logger logger = Logger.getLogger(getClass().getName());
  private JMenuItem deleteMenuItem;
  private JMenuItem locateInFileManager;
  private JMenu arrangePhotosByMenu;
  private ThumbImageSize desiredThumbnailSize;
  private DisplayImageRenderer renderer;

  /**
   * bloom and uploadPicsPanel must be assigned before buildLstMedia, because the transfer handler
   * and later the actions read uploadPicsPanel.
   */
  public ImageDisplayPanel(Bloom appBloom, UploadPicsPanel _uploadPicsPanel) {
    super(new BorderLayout());
    setFocusable(true);
    bloom = appBloom;
    uploadPicsPanel = _uploadPicsPanel;
    desiredThumbnailSize = ThumbImageSize.SMALL;
    getMediaFiles();
    buildLstMedia();
    addListeners();
    add(new JScrollPane(getLstMedia()), BorderLayout.CENTER);
    setMinimumSize(new Dimension(300, 400));
    setSize(new Dimension(500, 400));
    // Starts with the selection-dependent actions disabled because nothing is selected yet.
    setPopupMenuItems(false);
    // Registers the @EventSubscriber method refresh with the event bus; it runs last so events
    // only arrive once the list and renderer exist.
    AnnotationProcessor.process(this);
  }

  /**
   * Sets up the list messages, the cell renderer and the drag and drop handler.
   */
  @Override
  protected void buildLstMedia() {
    super.buildLstMedia();
    line1 = Resource.getResource("dragAndDropLine1");
    line2 = Resource.getResource("dragAndDropLine2");
    String noPhotos = Resource.getResource("noPhotos");
    getLstMedia().setUploadMode(isUploadMode());
    getLstMedia().setLine1(line1);
    getLstMedia().setLine2(line2);
    getLstMedia().setMessageNoMedia(noPhotos);
    renderer = new DisplayImageRenderer();
    getLstMedia().setCellRenderer(renderer);
    getLstMedia().setTransferHandler(new ImageComponentTransferHandler(getMediaFiles(), uploadPicsPanel));
  }

  public void setSelectedByLink(final ImageFile selection) {
    // The selection is applied later on the event dispatch thread, and the true argument asks the
    // list to scroll the selected item into view.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        getLstMedia().setSelectedValue(selection, true);
      }
    });
  }

  /**
   * Returns on the first file whose source is Local; an empty list gives false.
   */
  public boolean hasImagesToUpload() {
    for (ImageFile imageFile : getMediaFiles()) {
      if (imageFile.getSource() == MediaFile.Source.Local) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void onSelection(ListSelectionEvent e) {
    super.onSelection(e);
    if (getLstMedia().isSelectionEmpty() || getLstMedia().getModel().getSize() == 0) {
      setPopupMenuItems(false);
      toggleOpenSaveActions(false);
      return;
    }
    setPopupMenuItems(true);
    ImageFile imageFile;
    try {
      imageFile = getLstMedia().getSelectedValue();
    } catch (Exception ee) {
      ee.printStackTrace();
      return;
    }
    if (imageFile == null)
      return;
    if (imageFile.isLocal()) {
      uploadPicsPanel.getPhotoInfoPanel().enableCaption();
    }
    else {
      uploadPicsPanel.getPhotoInfoPanel().enableTextFields(false);
    }
    uploadPicsPanel.maybeEnableUpload(null);

    propertiesAction.setImageFile(imageFile);
    bloom.getUploadPicsPanel().getToolPanel().getOpenAction().setEnabled(true);
    // The caption field is filled only when exactly one index is selected.
    if (getLstMedia().getSelectedIndices().length == 1) {
      uploadPicsPanel.getPhotoInfoPanel().setCaption(imageFile.getCaption());
    }
    if (imageFile.getCrtDate() != null) {
      uploadPicsPanel.getPhotoInfoPanel().setCrtDate(imageFile.getCrtDate());
    }
    enableActions(getMediaFilesModel().getSize() != 0);
  }

  /**
   * One switch for every selection-dependent item. getPropertiesAction and
   * getLocateInFileManagerItem create their objects lazily, so this works even before the popup
   * menu has been built.
   */
  private void setPopupMenuItems(boolean b) {
    getPropertiesAction().setEnabled(b);
    uploadPicsPanel.getToolPanel().getRemoveImageAction().setEnabled(b);
    uploadPicsPanel.getToolPanel().getRotate270().setEnabled(b);
    uploadPicsPanel.getToolPanel().getRotate90().setEnabled(b);
    uploadPicsPanel.getToolPanel().getOpenAction().setEnabled(b);
    getLocateInFileManagerItem().setEnabled(b);
  }

  @Override
  protected void addActions() {
    super.addActions();
    // Binds the space bar to the cover flow action.
    KeyStroke space = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false);
    // WHEN_FOCUSED means the space binding fires only while the list itself has focus.
    getLstMedia().getInputMap(JComponent.WHEN_FOCUSED).put(space, "SPACE");
    getLstMedia().getActionMap().put("SPACE", uploadPicsPanel.getToolPanel().getOpenCoverFlowAction());
  }

  @Override
  protected void setActionItems() {
    super.setActionItems();
    // Enter runs the open action, which is also handed the panel's media files.
    setEnterAction(uploadPicsPanel.getToolPanel().getOpenAction());
    uploadPicsPanel.getToolPanel().getOpenAction().setImageFiles(getMediaFiles());
    addDeleteAction();
    getLstMedia().getActionMap().put("propertiesItem", getPropertiesAction());
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Alt+Enter open properties while the list or anything
    // inside it has focus.
    getLstMedia().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_DOWN_MASK), "propertiesItem");
  }

  /**
   * Bind delete action
   */
  private void addDeleteAction() {
    setRemoveItemAction(uploadPicsPanel.getToolPanel().getRemoveImageAction());
  }

  /**
   * Return java.awt.event.KeyEvent.VK_DELETE or BACK_SPACE for mac users
   */
  private int getDeleteKey() {
    if (OSUtils.isMac()) {
      return KeyEvent.VK_BACK_SPACE;
    }
    return KeyEvent.VK_DELETE;
  }

  public ImageFile[] getSelectedImageFiles() {
    // getSelectedIndex is -1 when nothing is selected, giving a zero-length array; otherwise the
    // selected values come back in index order.
    if (getLstMedia().getSelectedIndex() >= 0) {
      List<ImageFile> imageFileList = getLstMedia().getSelectedValuesList();
      return imageFileList.toArray(new ImageFile[imageFileList.size()]);
    }
    return new ImageFile[0];
  }

  @EventSubscriber(eventClass = PropertiesChangedEvent.class)
  public void refresh(PropertiesChangedEvent<ThumbImageSize> e) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        renderer.refresh();
        // resetting the fixed cell sizes makes the list recompute the cell dimensions
        getLstMedia().setFixedCellHeight(0);
        getLstMedia().setFixedCellWidth(0);
        // A fixed size of -1 makes the list compute cell sizes from the renderer's preferred size
        // again, which now uses the new dimension.
        getLstMedia().setFixedCellHeight(-1);
        getLstMedia().setFixedCellWidth(-1);
      }
    });
  }

  /**
   * A single JLabel is reused to paint every cell. getWidth and getHeight report the computed w
   * and h rather than the label's real bounds.
   */
  public static class DisplayImageRenderer extends JLabel implements ListCellRenderer<ImageFile> {

    private static final long serialVersionUID = 1L;
    final static Border green = BorderFactory.createLineBorder(Color.GREEN, 1);
    final static Insets defaultInsets = new Insets(10, 10, 10, 10);
    /**
     * Example: a 100x75 thumbnail gives a 115x165 cell here. refresh adds 60 instead of 90 to the
     * height, so the same thumbnail then gives 115x135.
     */
    private int w = BloomProperties.getInstance().getThumbImageSize().getDimension().width + 15;
    private int h = BloomProperties.getInstance().getThumbImageSize().getDimension().height + 90;
    private Dimension dimension = new Dimension(w, h);

    public DisplayImageRenderer() {
      setOpaque(true);
    }

    @Override
    public Insets getInsets() {
      return defaultInsets;
    }

    @Override
    public int getWidth() {
      return w;
    }

    @Override
    public int getHeight() {
      return h;
    }

    /**
     * Recomputes the cell size from the current properties. The new dimension takes effect through
     * setPreferredSize on the next render.
     */
    public void refresh() {
      w = BloomProperties.getInstance().getThumbImageSize().getDimension().width + 15;
      h = BloomProperties.getInstance().getThumbImageSize().getDimension().height + 60;
      dimension = new Dimension(w, h);
      repaint();
    }

    /**
     * Puts the caption centred below the icon, or no text when the caption is null. A loaded image
     * is used as the icon; otherwise the file's system icon is used. The border chosen at the end
     * replaces the green one: yellow when selected, white otherwise.
     */
    @Override
    public Component getListCellRendererComponent(JList<? extends ImageFile> list, ImageFile value, int index,
        boolean isSelected, boolean cellHasFocus) {
      setHorizontalTextPosition(JLabel.CENTER);
      setVerticalTextPosition(JLabel.BOTTOM);
      setHorizontalAlignment(JLabel.CENTER);
      setIconTextGap(25);
      String caption = null;
      if (value instanceof ImageFile) {
        ImageFile imageFile = value;
        caption = imageFile.getCaption();
        if (caption != null) {
          setText(caption);
        }
        else {
          setText(null);
        }
        if (imageFile.getImage() != null) {
          setIcon(new ImageIcon(imageFile.getImage()));
        }
        else {
          setIcon(FileSystemView.getFileSystemView().getSystemIcon(imageFile.getFile()));
        }
        setBorder(green);
        if (imageFile.getImage() != null) {
        }
      }
      setBackground(Color.WHITE);
      setBorder(isSelected ? BloomConstants.BORDER_YELLOW : BloomConstants.BORDER_WHITE);
      // The preferred size is what the list uses for each cell while its fixed cell sizes are -1.
      setPreferredSize(dimension);
      return this;
    }

  }

  @Override
  public JPopupMenu getPopUpMenu() {
    // The menu is built on the first call only, and later calls return the same menu. Its items
    // are backed by the tool panel's actions, so enabling or disabling an action also changes its
    // menu item.
    if (popUpMenu == null) {
      popUpMenu = new JPopupMenu();
      JMenuItem rotateLeft = new JMenuItem();
      rotateLeft.setAction(uploadPicsPanel.getToolPanel().getRotate270());
      JMenuItem rotateRight = new JMenuItem();
      rotateRight.setAction(uploadPicsPanel.getToolPanel().getRotate90());
      JMenuItem viewPhoto = new JMenuItem();
      viewPhoto.setAction(uploadPicsPanel.getToolPanel().getOpenAction());
      JMenu menu = buildOrderMenu();
      popUpMenu.add(viewPhoto);
      popUpMenu.addSeparator();
      popUpMenu.add(menu);
      popUpMenu.add(rotateLeft);
      popUpMenu.add(rotateRight);
      popUpMenu.addSeparator();
      deleteMenuItem = new JMenuItem();
      deleteMenuItem.setAction(uploadPicsPanel.getToolPanel().getRemoveImageAction());
      // The save action is given this list before it is added to the menu.
      uploadPicsPanel.getToolPanel().getSaveImageAction().setLstImages(getLstMedia());
      popUpMenu.add(uploadPicsPanel.getToolPanel().getSaveImageAction());
      popUpMenu.addSeparator();
      popUpMenu.add(getLocateInFileManagerItem());

      popUpMenu.addSeparator();
      popUpMenu.add(deleteMenuItem);

      popUpMenu.addSeparator();
      popUpMenu.add(getPropertiesAction());
    }
    return popUpMenu;
  }

  private JMenuItem getLocateInFileManagerItem() {
    // Created once and disabled until a selection enables it. On click it opens the folder
    // containing the selected file, but only for local files. A failure is logged and shown in an
    // error dialog.
    if (locateInFileManager == null) {
      locateInFileManager = new JMenuItem(Resource.getResource("locate.file.manager"));
      locateInFileManager.setEnabled(false);
      locateInFileManager.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ImageFile selectedMediaFile = uploadPicsPanel.getDisplayImageComponent().getSelectedMediaFile();
          if (selectedMediaFile == null)
            return;
          if (selectedMediaFile.isLocal()) {
            try {
              DesktopFactory.getInstance().openFile(selectedMediaFile.getFile().getParentFile());
            } catch (IOException e1) {
              logger.log(Level.WARNING, "Could not open the file", e1);
              DialogUtils.showErrorMessage("Could not open the file");
            }
          }
        }
      });
    }
    return locateInFileManager;
  }

  public JMenu buildOrderMenu() {
    // Each call builds a new menu and replaces arrangePhotosByMenu, while the four sort actions
    // are reused.
    arrangePhotosByMenu = new JMenu(Resource.getResource("arrangePhotosBy"));
    arrangePhotosByMenu.setMnemonic('P');
    arrangePhotosByMenu.setEnabled(true);

    JMenuItem orderByName = new JMenuItem("Name");
    orderByName.setAction(getOrderPhotosActionByName());
    orderByName.setMnemonic('N');

    JMenuItem orderByDate = new JMenuItem();
    orderByDate.setAction(getOrderPhotosActionByDate());
    orderByDate.setMnemonic('M');

    JMenuItem orderByPictureTakenOn = new JMenuItem();
    orderByPictureTakenOn.setAction(getOrderPhotosByPictureTaken());
    orderByPictureTakenOn.setMnemonic('P');

    JMenuItem orderBySize = new JMenuItem();
    orderBySize.setAction(getOrderPhotosActionBySize());
    orderBySize.setMnemonic('S');

    arrangePhotosByMenu.add(orderByName);
    arrangePhotosByMenu.add(orderBySize);
    arrangePhotosByMenu.add(orderByDate);
    arrangePhotosByMenu.add(orderByPictureTakenOn);

    // Disables the sort actions, the locate item and the open/save actions, and enables the add
    // button. The info panel fields are left alone because firstTime is true.
    toggleActions(false, true, true, true);
    return arrangePhotosByMenu;
  }

  /**
   * enable is the main switch. localFileEnable also gates the actions meant only for local files,
   * allowedToEdit alone decides the add button, and firstTime true skips the text fields.
   */
  public void toggleActions(boolean enable, boolean firstTime, boolean localFileEnable, boolean allowedToEdit) {
    getOrderPhotosByPictureTaken().setEnabled(enable);
    getOrderPhotosActionByDate().setEnabled(enable);
    getOrderPhotosActionByName().setEnabled(enable);
    getOrderPhotosActionBySize().setEnabled(enable);
    getLocateInFileManagerItem().setEnabled(enable);

    // items only to be enabled for local files are set here
    uploadPicsPanel.getToolPanel().toggleActionsOther(enable && localFileEnable);
    uploadPicsPanel.getToolPanel().toggleAddButton(allowedToEdit);
    uploadPicsPanel.getToolPanel().toggleActionsOpenSave(enable);

    if (!firstTime) {
      uploadPicsPanel.getPhotoInfoPanel().enableTextFields(enable);
    }
  }

  public OrderPhotosBySize getOrderPhotosActionBySize() {
    // Each sort action is created on first use with its localized label, bloom and
    // getMediaFiles().
    if (orderPhotosActionBySize == null) {
      orderPhotosActionBySize = new OrderPhotosBySize(Resource.getResource("arrangeBySize"), bloom, getMediaFiles());
    }
    return orderPhotosActionBySize;
  }

  public OrderPhotosByPictureTakenOn getOrderPhotosByPictureTaken() {
    if (orderPhotosByPictureTakenOn == null) {
      orderPhotosByPictureTakenOn = new OrderPhotosByPictureTakenOn(Resource.getResource("arrangeByPictureTakenOn"),
          bloom, getMediaFiles());
    }
    return orderPhotosByPictureTakenOn;
  }

  public OrderPhotosActionByDate getOrderPhotosActionByDate() {
    if (orderPhotosByDate == null) {
      orderPhotosByDate = new OrderPhotosActionByDate(Resource.getResource("arrangeByModified"), bloom, getMediaFiles());
    }
    return orderPhotosByDate;
  }

  public OrderPhotosAction getOrderPhotosActionByName() {
    if (orderPhotosByName == null) {
      orderPhotosByName = new OrderPhotosAction(Resource.getResource("arrangeByName"), bloom, getMediaFiles());
    }
    return orderPhotosByName;
  }

  public Album getAlbum() {
    return album;
  }

  public void setAlbum(Album _album) {
    // A new album means upload may now be allowed or not, so the upload check runs again.
    this.album = _album;
    uploadPicsPanel.getPhotoInfoPanel().getUploadPhotosAction().uploadPicsPanel.maybeEnableUpload(null);
  }

  public ImagePropertiesAction getPropertiesAction() {
    // Built with whatever is selected at first use; onSelection and onDoubleClick later point it
    // at the current file through setImageFile.
    if (propertiesAction == null) {
      propertiesAction = new ImagePropertiesAction(Bloom.getFrame(), getSelectedMediaFile());
    }
    return propertiesAction;
  }

  @Override
  public void enableActions(boolean enabled) {
    try {
      if (getMediaFiles() == null || getMediaFiles().isEmpty() || getLstMedia() == null
          || getLstMedia().getSelectedValue() == null)
        return;
      ImageFile imageFile = getLstMedia().getSelectedValue();
      boolean localFileEnable = imageFile.isLocal();
      boolean allowedToEdit = imageFile.isAllowedToEdit() && (imageFile.getAid() != null || BloomRules.isAllowToUploadToDefaultAlbum());
      toggleActions(enabled, true, localFileEnable, allowedToEdit);

      toggleOpenSaveActions(enabled);

      // Remove follows only whether the file is local, whatever enabled is.
      bloom.getUploadPicsPanel().getToolPanel().getRemoveImageAction().setEnabled(localFileEnable);

      // Example: a single local file selected turns the locate item on and the save action off; a
      // remote file turns save on. This overrides what toggleOpenSaveActions set.
      localFileEnable = localFileEnable && isSingleListSelection();
      getLocateInFileManagerItem().setEnabled(localFileEnable);
      bloom.getUploadPicsPanel().getToolPanel().getSaveImageAction().setEnabled(!localFileEnable);
    } catch (Throwable t) {
    }
  }

  /**
   * Enables only for one selected photo at a time
   * 
   * @param enabled
   */
  private void toggleOpenSaveActions(boolean enabled) {
    // isSingleListSelection also counts zero selected as single, so enabled alone decides when
    // nothing is selected.
    boolean singleSelection = isSingleListSelection();
    boolean enableForThem = enabled && singleSelection;
    uploadPicsPanel.getToolPanel().getOpenCoverFlowAction().setEnabled(enableForThem);
    uploadPicsPanel.getToolPanel().getSaveImageAction().setEnabled(enableForThem);
  }

  private boolean isSingleListSelection() {
    // Reads the selection through the upload panel's display component, and is true for zero or
    // one selected index.
    return uploadPicsPanel.getDisplayImageComponent().getLstMedia().getSelectedIndices().length <= 1;
  }

  /**
   * Creates the list that shows a background text when it has no photos.
   */
  @Override
  protected TextBackgroundList<ImageFile> createLstMedia() {
    return new TextBackgroundList<ImageFile>(this, getMediaFilesModel());
  }

  @Override
  protected void onDoubleClick() {
    // Points the properties action at the double-clicked file, then fires the open action with a
    // null event.
    propertiesAction.setImageFile(getSelectedMediaFile());
    uploadPicsPanel.getToolPanel().getOpenAction().actionPerformed(null);
  }

  @Override
  public void selectionChanged(ImageFile selection) {
    // Selections coming from another component go through setSelectedByLink, so they are applied
    // later on the event thread.
    setSelectedByLink(selection);
  }
}
