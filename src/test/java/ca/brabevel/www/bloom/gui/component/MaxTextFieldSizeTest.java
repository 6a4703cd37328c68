/*
 * With a limit of 5, an insert that would pass it is refused whole rather than cut short.
 */
package ca.brabevel.www.bloom.gui.component;

import static org.junit.Assert.assertEquals;

import javax.swing.text.PlainDocument;

import org.junit.Test;

public class MaxTextFieldSizeTest {

	@Test
	public void refusesEditsPastTheLimit() throws Exception {
		PlainDocument doc = new PlainDocument();
		doc.setDocumentFilter(new MaxTextFieldSize(5));
		doc.insertString(0, "abcd", null);
		doc.insertString(4, "ef", null);
		assertEquals("abcd", doc.getText(0, doc.getLength()));
		// Replacing 2 characters with 3 gives 4 - 2 + 3 = 5, exactly the limit, so it is accepted.
		doc.replace(0, 2, "xyz", null);
		assertEquals("xyzcd", doc.getText(0, doc.getLength()));
	}
}
