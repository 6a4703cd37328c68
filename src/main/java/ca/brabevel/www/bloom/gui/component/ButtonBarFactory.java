/*
 * Static helpers that build JGoodies button bar panels. The close and OK/Cancel bars put glue
 * first, so their buttons sit at the right. buildButtons keeps the help button at the left, then
 * adds a gap and glue, then the remaining buttons at the right.
 */
package ca.brabevel.www.bloom.gui.component;

import com.jgoodies.forms.builder.ButtonBarBuilder;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonBarFactory {

  public static JPanel buildCloseBar(JButton btnClose) {

    ButtonBarBuilder builder = new ButtonBarBuilder();
    builder.addGlue();
    builder.addButton(btnClose);

    return builder.getPanel();
  }

  public static JPanel buildOKCancelBar(JButton btnOK, JButton btnCancel) {

    ButtonBarBuilder builder = new ButtonBarBuilder();
    builder.addGlue();
    builder.addButton(btnOK, btnCancel);

    return builder.getPanel();
  }

  public static JPanel buildButtons(JButton help, JButton... buttons) {

    ButtonBarBuilder builder = new ButtonBarBuilder();
    builder.addButton(help);
    builder.addUnrelatedGap();
    builder.addGlue();

    // With no extra buttons the bar holds only the help button at the left.
    for (JButton b : buttons)
      builder.addButton(b);

    return builder.getPanel();

  }
}
