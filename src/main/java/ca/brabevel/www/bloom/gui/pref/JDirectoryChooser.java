/*
 * Wraps a text field and a folder button into one panel for picking a directory. The button opens
 * a directories-only file chooser and, on approval, writes the chosen absolute path into the text
 * field. The separate path field is read by getPath and written only by setPath, which also copies
 * it into the text field.
 */
package ca.brabevel.www.bloom.gui.pref;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.framework.undo.UndoSupport;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.photo.action.OpenPhotoAction;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.os.FileUtils;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The constructor creates both widgets, so setPath can rely on the text field existing.
 */
public class JDirectoryChooser extends JPanel {
  private String path;
  
  private JTextField txtDirectory;
  private JButton btnChooseFolder;
  
  public JDirectoryChooser(){
    // bottom panel
    FormLayout bottomLayout = new FormLayout(
               "fill:p:grow, 3dlu ,p", // columns
              "p");                    // rows
    PanelBuilder bottomBuilder = new PanelBuilder(bottomLayout);
    bottomBuilder.setDefaultDialogBorder();
    setLayout(new BorderLayout());
    bottomBuilder.add(getTxtDirectory(), CC.xy(1, 1));
    bottomBuilder.add(getBtnChooseFolder(),  CC.xy(3, 1));
    add(bottomBuilder.getPanel(), BorderLayout.CENTER);
  }
  
  public JTextField getTxtDirectory(){
    if( txtDirectory == null ){
      txtDirectory = new JTextField(30);
      // During construction path is still null, so the field starts empty.
      if( path != null )
        txtDirectory.setText(path);
      new UndoSupport(txtDirectory);
    }
    return txtDirectory;
  }
  
  public JButton getBtnChooseFolder(){
    if( btnChooseFolder == null ){
      btnChooseFolder = new JButton();
      btnChooseFolder.setMargin(new Insets(0,0,0,0));
      btnChooseFolder.setIcon(OpenPhotoAction.imgOpen22);
      btnChooseFolder.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          JFileChooser fc = doFileChooser();
          int res = fc.showDialog(Bloom.getFrame(), Resource.getResource("chooseDirectory")) ;
          // Cancel or an error closes the dialog without touching the text field.
          if( res != JFileChooser.APPROVE_OPTION )
            return ;
          txtDirectory.setText(fc.getSelectedFile().getAbsolutePath());
        }
      });
    }
    return btnChooseFolder;
  }

  private JFileChooser doFileChooser() {
    JFileChooser fc = null ;
    try {
      // The wait cursor covers building the chooser, and the finally block restores the normal
      // cursor even if construction throws.
      Utils.setWaitCursor();
      fc = new JFileChooser(FileUtils.getFileChooserDefaultDir());
      fc.setDialogTitle(Resource.getResource("chooseDirectory"));
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }
    finally {
      Utils.setDefaultCursor();
    }
    return fc ;
  }
  
  
  /**
   * Returns the value last given to setPath.
   */
  public String getPath(){
    return path;
  }

  public void setPath(String path){
    this.path = path;
    txtDirectory.setText(path);
  }
  

}
