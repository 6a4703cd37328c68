package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.gui.imagedisp.ImageDisplayFrame;
import ca.brabevel.www.bloom.imaging.ImageUtils;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.util.gui.DialogUtils;
import ca.brabevel.www.bloom.util.os.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Saves the photo shown in an image display frame: a local photo is copied, a Facebook photo is
 * downloaded from its large source.
 */
public class SaveImageAction extends AbstractSaveImageAction {

    private ImageDisplayFrame zoomImageFrame;

    public SaveImageAction(Bloom bloom, ImageDisplayFrame frame) {
        super(bloom, frame);
        // Kept apart from the frame given to super, so setZoomImageFrame can point the action at
        // another frame.
        this.zoomImageFrame = frame;
    }

    @Override
    public void saveImage(String fileName) {
        ImageFile imageFile = getCurrentImage();
        if (imageFile == null) {
            // With no photo shown, nothing is saved and no message appears.
            return;
        }
        try {
            // A local photo with no file falls through to the download branch, which uses
            // getSrcBig.
            if (imageFile.isLocal() && imageFile.getFile() != null) {
                FileUtils.copyFile(imageFile.getFile(), new File(fileName));
            } else {
                ImageUtils.saveImage(imageFile.getSrcBig(), fileName);
            }
        } catch (IOException e) {
            DialogUtils.showErrorMessage("Error while saving the picture", e);
        }
    }

    /**
     * The photo the frame's zoom view shows, or null before one is loaded.
     */
    public ImageFile getCurrentImage() {
        if (zoomImageFrame.getZoomImage() == null) {
            return null;
        }
        return zoomImageFrame.getZoomImage().getImageFile();
    }

    public void setZoomImageFrame(ImageDisplayFrame zoomImageFrame) {
        this.zoomImageFrame = zoomImageFrame;
    }

}
