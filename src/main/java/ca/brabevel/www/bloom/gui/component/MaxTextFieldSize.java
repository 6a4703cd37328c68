package ca.brabevel.www.bloom.gui.component;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter that refuses any edit which would make the text longer than maxChars; a refused
 * edit beeps and leaves the text unchanged.
 */
public class MaxTextFieldSize extends DocumentFilter {

	private final int maxChars;

	public MaxTextFieldSize(int maxChars) {
		this.maxChars = maxChars;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
			throws BadLocationException {
		// Inserts go through replace with length 0, so one check covers both.
		replace(fb, offset, 0, text, attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
			throws BadLocationException {
		int added = text == null ? 0 : text.length();
		// Example with maxChars 10: at length 8, replacing 2 chars with 4 gives 10 and passes,
		// while replacing them with 5 gives 11 and beeps. Null text counts as nothing added.
		if (fb.getDocument().getLength() - length + added <= maxChars) {
			super.replace(fb, offset, length, text, attrs);
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
