/*
 * Save action that writes the large source image of the list's selected ImageFile to the given
 * file name. The list must be supplied through setLstImages before a save. Any IOException is
 * printed rather than thrown.
 */
package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.imaging.ImageUtils;
import ca.brabevel.www.bloom.model.ImageFile;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JList;

public class SaveImageThumbnailViewAction extends
        AbstractSaveImageAction {

    private JList lstImages;
    
    public SaveImageThumbnailViewAction(Bloom bloom, JFrame frame) {
        super(bloom, frame);
    }

    @Override
    public void saveImage(String fileName) {
        try {
            ImageUtils.saveImage(getCurrentImage()
                    .getSrcBig(), fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * JList.getSelectedValue returns null when nothing is selected, so this returns null in that
     * case.
     */
    public ImageFile getCurrentImage() {
        return (ImageFile) getLstImages()
            .getSelectedValue();
    }

    public JList getLstImages() {
        return lstImages;
    }

    public void setLstImages(JList lstImages) {
        this.lstImages = lstImages;
    }

}
