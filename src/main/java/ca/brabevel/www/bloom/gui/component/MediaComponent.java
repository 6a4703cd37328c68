/*
 * Abstract Swing panel that lists items of type T in a wrapping, multi-select list backed by a
 * Glazed Lists event list. A subclass supplies the list widget, popup menu, double-click handling
 * and enableActions. It calls buildLstMedia first and then addListeners, which both depend on the
 * list existing. Arrow keys move the selection, Escape clears it, and Delete and Enter run actions
 * the subclass provides. Each finished selection change turns the subclass's actions on or off,
 * depending on whether the list holds any items.
 */
package ca.brabevel.www.bloom.gui.component;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.impl.ThreadSafeList;
import ca.odell.glazedlists.swing.DefaultEventListModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The Media component is a view that lists media files.
 * 
 */
public abstract class MediaComponent<T> extends JPanel implements EnableActions  {
  private static final long serialVersionUID = 1L;
  private TextBackgroundList<T> lstMedia;
  private DefaultEventListModel<T> mediaFilesModel;
  private EventList<T> mediaFiles;
  private Action nextListElementAction;
  private Action previousListElementAction;
  private Action removeItemAction;
  private Action enterAction;
  private Action clearSelectionAction;
  private boolean uploadMode = true;
  private ListSelectionListener selectionListener;
  /**
   * One chooser is shared by every instance and subclass and is created when the class loads.
   */
  private static JFileChooser chooser = new JFileChooser();

  public MediaComponent(BorderLayout borderLayout) {
    super(borderLayout);
  }

  /**
   * The model is built before createLstMedia so that it is available while the subclass creates
   * the list. The actions are created before addActions puts them into the action map. Any action
   * still null at that point gives no binding, because ActionMap.put with a null value removes the
   * key.
   */
  protected void buildLstMedia() {

    buildMediaFilesModel();
    lstMedia = createLstMedia();
    lstMedia.setBorder(new EmptyBorder(10, 10, 10, 10));
    lstMedia.setFocusable(true);
    // A visible row count of -1 with horizontal wrap fits as many cells in each row as the width
    // allows.
    lstMedia.setVisibleRowCount(-1);
    lstMedia.setLayoutOrientation(JList.HORIZONTAL_WRAP);
    lstMedia.setDragEnabled(true);
    lstMedia.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    setActionItems();
    addActions();

  }

  protected void setActionItems() {

    createNextElement();
    createPrevious();
    createClearSelectionAction();
  }

  private void createNextElement() {
    AbstractAction nextListElement = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
	// With no selection the index is -1, so on a non-empty list this selects item 0. Example: with
	// 3 items and index 2 selected, 2 < 2 fails and the selection stays put. An empty list gives
	// -1 < -1, so nothing happens. setSelectedIndex also collapses any multiple selection to a
	// single item.
	if (getLstMedia().getSelectedIndex() < getLstMedia().getModel().getSize() - 1) {
	  int index = getLstMedia().getSelectedIndex() + 1;
	  getLstMedia().setSelectedIndex(index);
	  getLstMedia().scrollRectToVisible(getLstMedia().getCellBounds(index, index));
	}
      }
    };
    setNextListElementAction(nextListElement);
  }

  private void createPrevious() {
    AbstractAction previousListElement = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
	// A missing selection (-1) or the first item (0) leaves the selection unchanged.
	if (getLstMedia().getSelectedIndex() > 0) {
	  int index = getLstMedia().getSelectedIndex() - 1;
	  getLstMedia().setSelectedIndex(index);
	  getLstMedia().ensureIndexIsVisible(index);
	}
      }
    };
    setPreviousListElementAction(previousListElement);
  }

  private void createClearSelectionAction() {
    AbstractAction clearAll = new AbstractAction() {

      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent e) {
	getLstMedia().clearSelection();
      }
    };
    setClearSelectionAction(clearAll);
  }

  /**
   * Add actions on media list like enter, delete and properties.
   * 
   */
  protected void addActions() {
    // Plain Enter acts only while the list itself has focus. Its action comes from setEnterAction,
    // which must run before buildLstMedia.
    KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
    getLstMedia().getInputMap(JComponent.WHEN_FOCUSED).put(enter, "ENTER");
    getLstMedia().getActionMap().put("ENTER", getEnterAction());
    addNextElement();
    addPrevious();
    // The remove action comes from setRemoveItemAction and, like the Enter action, must be set
    // before buildLstMedia runs.
    addDeleteAction();
    addClearAllAction();

    // Alt+Enter is bound by name only; it does something only if an action is put into the list's
    // action map under "propertiesItem".
    getLstMedia().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK), "propertiesItem");

  }

  private void addClearAllAction() {
    getLstMedia().getActionMap().put("clearAll", getClearSelectionAction());
    // The window-wide binding lets Escape clear the selection even while focus is in another
    // component of the same window.
    getLstMedia().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "clearAll");
    getLstMedia().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("eSCAPE"), "clearAll");
    getLstMedia().getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ESCAPE"), "clearAll");
  }

  private void addNextElement() {
    getLstMedia().getActionMap().put("nextListElement", getNextListElementAction());
    getLstMedia().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("RIGHT"), "nextListElement");
    getLstMedia().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("RIGHT"), "nextListElement");
    getLstMedia().getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("RIGHT"), "nextListElement");
  }

  private void addPrevious() {
    getLstMedia().getActionMap().put("previousListElement", getPreviousListElementAction());
    getLstMedia().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("LEFT"), "previousListElement");
    getLstMedia().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("LEFT"), "previousListElement");
    getLstMedia().getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("LEFT"), "previousListElement");
  }

  private void addDeleteAction() {
    getLstMedia().getActionMap().put("deleteItem", getRemoveItemAction());
    getLstMedia().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("DELETE"), "deleteItem");
    getLstMedia().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("DELETE"), "deleteItem");
    getLstMedia().getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("DELETE"), "DELETE");
  }

  /**
   * This must run after buildLstMedia, because it attaches the listeners to the list that method
   * creates.
   */
  protected void addListeners() {
    selectionListener = new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e) {
	onSelection(e);
      }

    };

    addSelectionListener();
    getLstMedia().setComponentPopupMenu(getPopUpMenu());
    getLstMedia().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
	// Only a left-button double click reaches onDoubleClick; other clicks and buttons are ignored.
	if (e.getClickCount() == 2) {
	  if (SwingUtilities.isLeftMouseButton(e))
	    onDoubleClick();
	}
      }
    });

  }

  protected abstract void onDoubleClick();

  protected abstract JPopupMenu getPopUpMenu();

  private void addSelectionListener() {
    getLstMedia().addListSelectionListener(selectionListener);
  }

  /**
   * Events sent while the selection is still being dragged are skipped, so enableActions runs once
   * the change settles. The flag depends on whether the list has items, not on whether anything is
   * selected.
   */
  protected void onSelection(ListSelectionEvent e) {
    if (e.getValueIsAdjusting())
      return;

    enableActions(getLstMedia().getModel().getSize() != 0);
  }

  /**
   * The model wraps whatever getMediaFiles returns at this moment. Replacing the list later
   * through setMediaFiles does not change the list this model shows.
   */
  protected void buildMediaFilesModel() {
    mediaFilesModel = new DefaultEventListModel<T>(getMediaFiles());
  }

  protected abstract TextBackgroundList<T> createLstMedia();

  public abstract void enableActions(boolean enabled);

  public DefaultEventListModel<T> getMediaFilesModel() {
    return mediaFilesModel;
  }

  public void setMediaFilesModel(DefaultEventListModel<T> mediaFilesModel) {
    this.mediaFilesModel = mediaFilesModel;
  }

  public TextBackgroundList<T> getLstMedia() {
    return lstMedia;
  }

  /**
   * Created lazily: a BasicEventList is wrapped in Glazed Lists' ThreadSafeList, and the same
   * instance is returned on every later call.
   */
  public EventList<T> getMediaFiles() {
    if (mediaFiles == null) {
      BasicEventList<T> mediaFilesLocal = new BasicEventList<T>();
      mediaFiles = new ThreadSafeList<T>(mediaFilesLocal);
    }
    return mediaFiles;
  }

  public void setMediaFiles(EventList<T> mediaFiles) {
    this.mediaFiles = mediaFiles;
  }

  public boolean isUploadMode() {
    return uploadMode;
  }

  /**
   * This needs the list to exist already. Turning upload mode off also turns off dragging out of
   * the list.
   */
  public void setUploadMode(boolean uploadMode) {
    this.uploadMode = uploadMode;
    getLstMedia().setUploadMode(uploadMode);
    lstMedia.setDragEnabled(uploadMode);
  }

  /**
   * Returns null when nothing is selected. With several items selected, JList returns the item at
   * the lowest selected index.
   */
  public T getSelectedMediaFile() {

    if (getLstMedia().getSelectedIndex() >= 0)
      return getLstMedia().getSelectedValue();
    else
      return null;
  }

  /**
   * Returns the current selected index of image
   * 
   * @return The selected image index
   */
  public int getSelectedIndex() {
    // Returns -1 when nothing is selected.
    return getLstMedia().getSelectedIndex();
  }

  public Action getNextListElementAction() {
    return nextListElementAction;
  }

  public void setNextListElementAction(Action nextListElementAction) {
    this.nextListElementAction = nextListElementAction;
  }

  public Action getPreviousListElementAction() {
    return previousListElementAction;
  }

  public void setPreviousListElementAction(Action previousListElementAction) {
    this.previousListElementAction = previousListElementAction;
  }

  public Action getRemoveItemAction() {
    return removeItemAction;
  }

  public void setRemoveItemAction(Action removeItemAction) {
    this.removeItemAction = removeItemAction;
  }

  public Action getEnterAction() {
    return enterAction;
  }

  public void setEnterAction(Action enterAction) {
    this.enterAction = enterAction;
  }

  public static JFileChooser getChooser() {
    return chooser;
  }

  public Action getClearSelectionAction() {
    return clearSelectionAction;
  }

  public void setClearSelectionAction(Action clearSelectionAction) {
    this.clearSelectionAction = clearSelectionAction;
  }
}
