/*
 * A toolbar with Open, Add and Remove buttons for the video upload screen. Add shows a JavaFX
 * multi-file chooser on the JavaFX thread and hands the chosen files back to the Swing event
 * thread. There doPostSelected configures the shared AddVideoAction with the display panel's
 * current media and the new files, then fires it. handleAddJFileChooser does the same through a
 * Swing dialog. The Open action starts disabled, and toggleActions switches Open and Remove
 * together.
 */
package ca.brabevel.www.bloom.panel.upload.video;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.panel.FileFilterFactory;
import ca.brabevel.www.bloom.photo.action.AddImageAction;
import ca.brabevel.www.bloom.photo.action.AddVideoAction;
import ca.brabevel.www.bloom.photo.action.OpenPhotoAction;
import ca.brabevel.www.bloom.photo.action.OpenVideoAction;
import ca.brabevel.www.bloom.photo.action.RemoveVideoAction;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.VideoFormats;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import javafx.application.Platform;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
/**
 * Panel holding the tool bar with the open, add and remove video buttons.
 */
public class VideoToolPanel extends JPanel {
  private UploadVideosPanel uploadVideosPanel;
  private Bloom bloom;
  private JButton btnRemove;
  private JButton btnAdd;
  private JButton btnOpen;
  private RemoveVideoAction removeVideoAction;
  private OpenVideoAction openAction;
  private AddVideoAction addVideoAction;
  private JFileChooser fc;
  private boolean showTextButtons;
  /**
   * Toolbar instance
   */
  private JToolBar toolBar;
  /**
   * Popupmenu instance
   */
  private JPopupMenu popupMenu;

  private Canvas canvas;

  /**
   * buildUI must run before the buttons and canvas are added to the toolbar, because it creates
   * all of them; initActions and addListeners do nothing.
   */
  public VideoToolPanel(UploadVideosPanel uploadVideosPanel, Bloom bloom) {
    this.uploadVideosPanel = uploadVideosPanel;
    this.bloom = bloom;
    toolBar = new JToolBar();
    initActions();
    addListeners();
    buildUI();

    toolBar.setFloatable(false);
    toolBar.add(btnOpen);
    toolBar.addSeparator();
    toolBar.add(btnAdd);
    toolBar.add(btnRemove);
    toolBar.addSeparator();

    toolBar.add(canvas);
    add(toolBar, BorderLayout.CENTER);
  }

  private void initActions() {

  }

  private void addListeners() {

  }

  public void buildUI() {
    // Zero margin button style
    Insets zero = new Insets(0, 0, 0, 0);
    // Remove Button
    btnRemove = new JButton("Remove");
    btnRemove.setMargin(zero);
    removeVideoAction = new RemoveVideoAction(uploadVideosPanel, true);
    btnRemove.setAction(removeVideoAction);
    // The tooltip is set after setAction, so it overrides any tooltip the action supplies.
    btnRemove.setToolTipText(Resource.getResource("dispRemovePhoto"));
    // Add Button
    btnAdd = new JButton("Add");
    // Add has no Action, only a listener, so toggleActions and the action enablement elsewhere
    // never change its state.
    btnAdd.setIcon(AddImageAction.addImgIcon);
    btnAdd.setMargin(zero);
    btnAdd.setToolTipText(Resource.getResource("dispAddPhoto"));
    btnAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        handleFX();

      }
    });

    //Open Button
    btnOpen = new JButton("Open"); // TODO language support
    btnOpen.setAction(getOpenAction());
    // The icon is set after setAction so that this icon wins over whatever the action sets.
    btnOpen.setIcon(OpenPhotoAction.imgOpen22);
    btnOpen.setMargin(zero);

    // showTextButtons is private and not assigned in this class, so it stays false and the else
    // branch runs: all three buttons show icons only.
    if (showTextButtons) {
      showTextOnButtons();
    } else {
      btnRemove.setText(null);
      btnAdd.setText(null);
      btnOpen.setText(null);
    }
    canvas = new Canvas();

     }

  private void showTextOnButtons() {
    btnAdd.setVerticalTextPosition(AbstractButton.BOTTOM);
    btnAdd.setHorizontalTextPosition(SwingConstants.CENTER);

    btnRemove.setVerticalTextPosition(AbstractButton.BOTTOM);
    btnRemove.setHorizontalTextPosition(SwingConstants.CENTER);
    btnOpen.setVerticalTextPosition(AbstractButton.BOTTOM);
    btnOpen.setHorizontalTextPosition(SwingConstants.CENTER);
  }

  protected void handleFX() {
    // Platform.runLater needs the JavaFX toolkit to be started, or it throws
    // IllegalStateException. The chooser is built and shown on the JavaFX thread, with a fresh
    // Stage that is never shown as its owner.
    Platform.runLater(new Runnable() {
      @Override
      public void run() {
        final FileChooser fc = new FileChooser();
        fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(Resource.getResource("image"),
          VideoFormats.SUPPORTED_FORMATS_FX));
        final List<File> files = fc.showOpenMultipleDialog(new Stage());

        // showOpenMultipleDialog returns null on cancel, so nothing happens. Otherwise control
        // hops back to the Swing event thread, because doPostSelected touches Swing components.
        if (files != null && !files.isEmpty()) {
          EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
              doPostSelected(files.toArray(new File[files.size()]));
            }
          });


        }
      }
    });
  }


  /**
   * Invokes doSWTFileChooser reflectively on a background thread.
   */
  protected void handleAddSWT() {
    new Thread() {
      public void run() {
        // The public no-arg doSWTFileChooser method is looked up on the runtime class, so a
        // subclass can provide it. If there is none, the NoSuchMethodException is caught and
        // printed.
        Class<? extends VideoToolPanel> clazz = VideoToolPanel.this.getClass();
        VideoToolPanel instance = VideoToolPanel.this;
        try {
          Object[] nullargs = new Object[]{};
          Method meth = clazz.getMethod("doSWTFileChooser");
          meth.invoke(instance, nullargs);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();
  }

  protected void handleAddJFileChooser() {
    try {
      // The default cursor is restored in the finally block even if building or showing the dialog
      // throws. Files are passed on only when the user approves.
      Utils.setWaitCursor();

      fc = new JFileChooser(GeneralProperties.getInstance().getDefaultDirectory());
      fc.addChoosableFileFilter(FileFilterFactory.getInstance().getVideoFilter());
      fc.setMultiSelectionEnabled(true);
      int t = fc.showOpenDialog(Bloom.getFrame());

      if (t == JFileChooser.APPROVE_OPTION) {
        File files[] = fc.getSelectedFiles();
        doPostSelected(files);
      }
    } finally {
      Utils.setDefaultCursor();
    }
  }

  private void doPostSelected(File[] files) {
    // The action is configured in full (existing media, new files, the drop flag) before upload
    // enabling is rechecked and the action is fired directly with a null event.
    bloom.setButtons(true);
    getAddVideoAction().setMediaFiles(uploadVideosPanel.getVideoDisplayPanel().getMediaFiles());
    getAddVideoAction().setFiles(files);
    getAddVideoAction().setDropPassed(true);
    uploadVideosPanel.maybeEnableUpload();
    getAddVideoAction().actionPerformed(null);
  }

  public RemoveVideoAction getRemoveVideoAction() {
    return removeVideoAction;
  }

  public AddVideoAction getAddVideoAction() {
    // One AddVideoAction is created on first use and reused, so values from the previous call
    // remain until doPostSelected overwrites them.
    if (addVideoAction == null) addVideoAction = new AddVideoAction(uploadVideosPanel);
    return addVideoAction;
  }

  public JButton getBtnOpen() {
    return btnOpen;
  }

  public void setBtnOpen(JButton btnOpen) {
    this.btnOpen = btnOpen;
  }

  public OpenVideoAction getOpenAction() {
    if (openAction == null) {
      openAction = new OpenVideoAction(bloom, uploadVideosPanel);
      // Open starts disabled and is enabled only through toggleActions(true).
      openAction.setEnabled(false);
    }
    return openAction;
  }

  public void setPopupMenu(JPopupMenu popupMenu) {
    this.popupMenu = popupMenu;
  }

  public void toggleActions(boolean enabled) {
    // The Remove action exists once buildUI has run in the constructor, so this getter returns a
    // non-null action.
    getOpenAction().setEnabled(enabled);
    getRemoveVideoAction().setEnabled(enabled);
  }
}
