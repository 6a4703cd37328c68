/*
 * Puts a SwingX auto-complete document on a text component and swaps its FocusAdapter listeners
 * for a single one. The new listener asks the adaptor to select the whole text whenever the
 * component gains focus.
 */
package ca.brabevel.www.bloom.gui.tag;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.autocomplete.AbstractAutoCompleteAdaptor;
import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;
import org.jdesktop.swingx.autocomplete.AutoCompleteDocument;

public class BloomAutoCompleteDecorator {

    /**
     * Drops only listeners that extend FocusAdapter; focus listeners implemented another way stay
     * attached.
     */
    private static void removeFocusListener(Component comp) {
        for (FocusListener fl : comp.getFocusListeners()) {
            if (fl instanceof FocusAdapter) {
                comp.removeFocusListener(fl);
            }
        }
    }

    public static void decorate(final JTextComponent comp, final AutoCompleteDocument document, final AbstractAutoCompleteAdaptor adaptor) {
        comp.setDocument(document);
        // Must run before the new adapter is added, or the new adapter would be removed along with
        // the old ones.
        removeFocusListener(comp);
        comp.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                adaptor.markEntireText();
            }
        });
    }
}
