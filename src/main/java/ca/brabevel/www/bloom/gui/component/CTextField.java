/*
 * JTextField that gives itself undo handling by passing itself to UndoSupport when it is
 * constructed.
 */
package ca.brabevel.www.bloom.gui.component;

import ca.brabevel.www.bloom.framework.undo.UndoSupport;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Text field that provides undo support.
 * 
 */
public class CTextField extends JTextField {

  /**
   * This constructor calls super() implicitly and never reaches the four-argument constructor, so
   * no UndoSupport is created for it.
   */
  public CTextField() {
  }

  public CTextField(String text) {
    this(null, text, 0);
  }

  public CTextField(int columns) {
    this(null, null, columns);
  }

  public CTextField(String text, int columns) {
    this(null, text, columns);
  }

  public CTextField(Document doc, String text, int columns) {
    super(doc, text, columns);
    // The UndoSupport object is not stored in a field; it is only handed this field.
    new UndoSupport(this);
  }

}
