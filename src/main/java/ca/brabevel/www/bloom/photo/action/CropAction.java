/*
 * Swing action that crops the image in a display frame, using one localized string as both its
 * button label and tooltip.
 */
package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.gui.imagedisp.ImageDisplayFrame;
import ca.brabevel.www.bloom.i18.Resource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class CropAction extends AbstractAction {
    private ImageDisplayFrame displayFrame;
    public CropAction(ImageDisplayFrame displayFrame) {
        this.displayFrame = displayFrame;
        String name = Resource.getResource("button.crop");
        this.putValue(Action.SHORT_DESCRIPTION, name);
        this.putValue(Action.NAME, name);        
    }
    @Override
    public void actionPerformed(ActionEvent event) {
        // The zoom image is fetched from the frame on each click, so the crop applies to whichever
        // image the frame holds at that moment.
        displayFrame.getZoomImage().cropImage();
    }
}
