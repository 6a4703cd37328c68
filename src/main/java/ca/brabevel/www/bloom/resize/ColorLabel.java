/*
 * Shows a small color swatch that opens a modal color chooser when clicked and applies the chosen
 * color to itself. Each selection in the chooser is applied at once through a change listener, and
 * OK applies the final choice. Cancel puts back the color saved just before the dialog opened, so
 * colorBeforeChooser must be captured before the dialog is shown.
 */
package ca.brabevel.www.bloom.resize;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.util.Utils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class ColorLabel extends JComponent {
  private JColorChooser ccTable;
  private Color color;
  private Color colorBeforeChooser;

  public ColorLabel() {

    color = Color.white;

    // Cancel restores the color that was applied when the dialog was opened, since the change
    // listener has already applied every interim selection.
    ActionListener cancelListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setColor(colorBeforeChooser);
      }

    };

    ActionListener okListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setColor(ccTable.getColor());
      }
    };

    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Saved before the chooser exists, so Cancel still has the pre-dialog color after live
        // updates have changed color.
        colorBeforeChooser = color;
        ccTable = new JColorChooser();
        ccTable.getSelectionModel().addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            setColor(ccTable.getColor());
          }
        });
        JDialog dialog = JColorChooser.createDialog(Bloom.getFrame(), "Color chooser", true,
            ccTable, okListener, cancelListener);
        dialog.setLocationRelativeTo(Bloom.getFrame());
        // The dialog is modal, so this call returns only after OK or Cancel has run.
        dialog.setVisible(true);

      }

      public void mouseEntered(MouseEvent e) {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }

      public void mouseExited(MouseEvent e) {
        setCursor(Cursor.getDefaultCursor());
      }

    });

    setToolTipText("Choose Color");
  }

  /**
   * Repaints so the swatch shows the new color right away, including each live update from the
   * chooser.
   */
  public void setColor(Color color) {
    this.color = color;
    repaint();
  }

  public void paintComponent(Graphics g) {
     super.paintComponent(g);
    
     Graphics2D g2 = (Graphics2D) g;
     
     if (Utils.desktopHints != null) {
       g2.addRenderingHints(Utils.desktopHints);
     }
     
     g2.setPaint(color);
     // The swatch is a fixed 20 by 15 area at the top-left with a one-pixel-larger black outline,
     // whatever the component's actual size.
     g2.fill(new Rectangle2D.Double(0,0,20,15));
     g2.setPaint(Color.BLACK);
     g2.draw(new Rectangle2D.Double(0,0,21,16));

  }

  public Dimension getPreferredSize() {
    return new Dimension(60, 20);
  }

}
