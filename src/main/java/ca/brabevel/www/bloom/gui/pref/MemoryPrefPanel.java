/*
 * Builds a preferences panel that shows total system RAM and a spinner for how many megabytes the
 * application may use, with a label giving that amount as a percentage of total RAM. The spinner
 * starts at the current maximum heap, and every change refreshes the percentage. hasChanged
 * compares the spinner with the value captured when the panel was built.
 */
package ca.brabevel.www.bloom.gui.pref;

import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.util.os.OSUtils;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MemoryPrefPanel extends JPanel implements ChangeListener {
  private final static int MIN_RAM = 128;  // So we don't let the number go too low

  private static final long serialVersionUID = 1L;

  private JSpinner txtRAM ;
  private JTextField txtAvailableRAM ;
  private JLabel lblPercentage = new JLabel(" ");
  private static NumberFormat numberFormat;

  /**
   * The spinner value when the panel was built, the baseline for hasChanged.
   */
  private int oldRAM;

  public MemoryPrefPanel() {
    super(new BorderLayout());

    PanelBuilder builder = new PanelBuilder(new FormLayout("p,$rgap,40dlu,$rgap,p,$rgap,p:grow", "p,$rgap,p"));
    builder.border( Borders.DIALOG);

    builder.addLabel(Resource.getResource("available.ram"), CC.xy(1, 1));
    // This must run before getTxtRam, because building the spinner calls setPercentage, which
    // reads this field's text.
    builder.add(getTxtAvailableRAM(), CC.xy(3, 1));
    builder.addLabel("MB", CC.xy(5, 1));

    builder.addLabel(Resource.getResource("let.bloom.use"), CC.xy(1, 3));
    builder.add(getTxtRam(), CC.xy(3, 3));
    builder.addLabel(Resource.getResource("MB"), CC.xy(5, 3));
    builder.add(lblPercentage, CC.xy(7, 3));

    add(builder.getPanel(), BorderLayout.CENTER);
    oldRAM = (Integer)txtRAM.getValue();
  }

  public boolean hasChanged() {
    return (oldRAM != getBloomRam());
  }


  private int getBloomRam()
  {
    return ((Integer) txtRAM.getValue()).intValue();
  }

  private void setPercentage() {
    // The float factor makes this floating division; for example 512 / 2048 gives 0.25, shown as
    // "(25%)".
    double value = ((Integer) txtRAM.getValue()).intValue() * 1.0F / Integer.parseInt(txtAvailableRAM.getText());
    String disp = getPercentageInstance().format(value);
    lblPercentage.setText("(" + disp + ")");
  }


  /**
   * One format instance is created lazily and shared by all panels.
   */
  private static NumberFormat getPercentageInstance() {
    if (numberFormat == null) {
      numberFormat = NumberFormat.getPercentInstance();
    }
    return numberFormat;
  }


  private int getMaximumRAM() {
    // If this property is absent, arch is null and no 32-bit cap applies.
    String arch = System.getProperty("sun.arch.data.model");
    int ram = OSUtils.getTotalRAMInMB() ;
    // Keep a quarter of the RAM free for the OS and other programs
    ram = (int) (ram - (ram * 0.25));
    if( "32".equals(arch) ){
      ram = Math.min(1024, ram);
    }
    return ram;
  }

  public JSpinner getTxtRam() {
    if (txtRAM == null) {
      int ram = getMaximumRAM();
      int heapSize = OSUtils.getMaxHeap() ;
      // These bounds always keep the current heap between min and max, which SpinnerNumberModel
      // requires of its initial value.
      int min = Math.min(MIN_RAM, heapSize);
      int maxRAM = Math.max(ram, heapSize);
      // Steps are 64 MB.
      SpinnerModel model = new SpinnerNumberModel(heapSize, min, maxRAM, 64);
      txtRAM = new JSpinner(model);
      txtRAM.addChangeListener(this);
      setPercentage();
    }
    return txtRAM;
  }

  private void setRamValue(int value) {
    getTxtRam().setValue(value);
  }

  public JTextField getTxtAvailableRAM() {
    if (txtAvailableRAM == null) {
      txtAvailableRAM = new JTextField();
      txtAvailableRAM.setEditable(false);
      int ram = OSUtils.getTotalRAMInMB();
      txtAvailableRAM.setText( String.valueOf( ram));
    }
    return txtAvailableRAM;
  }

  /**
   * Called for each spinner value change, keeping the percentage label in step.
   */
  public void stateChanged(ChangeEvent e) {
    setPercentage();
  }


}
