/*
 * Lays out the upload view, with the breadcrumb and toolbar along the top, the image display
 * beneath them and the photo info panel down the right side. Child panels come from lazy getters,
 * and each receives this panel so it can call back into it. An EventBus subscription to
 * ActionEvent, together with the drop and import callbacks, re-evaluates on the Swing thread which
 * add, resize, create-album and upload actions are enabled. The album shown in the display panel
 * and the name typed in the info panel decide, through BloomRules, whether adding and uploading
 * are allowed.
 */
package ca.brabevel.www.bloom.panel.upload.photo;

import ca.brabevel.www.bloom.action.upload.UploadPhotosAction;
import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.app.rule.BloomRules;
import ca.brabevel.www.bloom.gui.TransferHandlerAction;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.panel.BreadCrumbPanel;
import ca.brabevel.www.bloom.panel.ImageDisplayPanel;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.odell.glazedlists.EventList;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JPanel;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;

public class UploadPicsPanel extends JPanel implements TransferHandlerAction {
	/**
	 * Five columns: breadcrumb, a preferred-size column, a growing toolbar and display column, a
	 * zero-width spacer and the info column. Three rows: top bar, a 1dlu gap and a growing display
	 * row.
	 */
	private FormLayout fl = new FormLayout("100dlu, p, fill:200dlu:grow,0dlu,p", "p,1dlu,fill:50dlu:grow");
	private ImageDisplayPanel displayImageComponent;
	private PhotoInfoPanel photoInfoPanel;
	private ToolPanel toolPanel;
	private Bloom bloom;
	private BreadCrumbPanel breadCrumbPanel;

	public UploadPicsPanel(Bloom bloom,BreadCrumbPanel breadCrumbPanel) {
		setLayout(new BorderLayout());
		this.bloom = bloom;
		this.breadCrumbPanel = breadCrumbPanel;
		setFocusable(true);
		PanelBuilder builder = new PanelBuilder(fl);
		builder.add(breadCrumbPanel, CC.xy(1, 1));
		builder.add(getToolPanel(), CC.xy(3, 1));
		builder.add(getDisplayImageComponent(), CC.xywh(1, 3, 3, 1));
		// getRowCount gives 3 here, so the info panel spans the full height.
		builder.add(getPhotoInfoPanel(), CC.xywh(5, 1, 1, builder.getRowCount()));
		add(builder.getPanel(), BorderLayout.CENTER);
		// Registers the @EventSubscriber method so published ActionEvents reach maybeEnableUpload.
		AnnotationProcessor.process(this);
	}

	public ImageDisplayPanel getDisplayImageComponent() {
		if (displayImageComponent == null) {
			displayImageComponent = new ImageDisplayPanel(bloom, this);
		}
		return displayImageComponent;
	}

	/**
	 * Reads the field directly; it is non-null only because the constructor has already built the
	 * display panel through its getter.
	 */
	public boolean hasImagesToUpload() {
		return displayImageComponent.hasImagesToUpload();
	}

	/**
	 * True only when an album is loaded and that album has an aid.
	 */
	public boolean isHasPhotos() {
		return (getDisplayImageComponent().getAlbum() != null && getDisplayImageComponent().getAlbum().getAid() != null);
	}

	public PhotoInfoPanel getPhotoInfoPanel() {
		if (photoInfoPanel == null) {
			photoInfoPanel = new PhotoInfoPanel(this);
		}
		return photoInfoPanel;
	}

	public ToolPanel getToolPanel() {
		if (toolPanel == null) {
			toolPanel = new ToolPanel(this,bloom);
		}
		return toolPanel;
	}

	@EventSubscriber(eventClass = ActionEvent.class)
	public void maybeEnableUpload(ActionEvent e) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				UploadPicsPanel uploadPicsPanel = UploadPicsPanel.this;
				UploadPhotosAction uploadPhotosAction = uploadPicsPanel.getPhotoInfoPanel().getUploadPhotosAction();
				uploadPicsPanel.getToolPanel().toggleAddButton(isAllowedToAddPhotos());
				boolean hasImagesToUpload = UploadPicsPanel.this.hasImagesToUpload();
				if (hasImagesToUpload && BloomProperties.getInstance().isPro()) {
					Bloom.getBloomMenu().getActionMenu().getResizeImageAction().setEnabled(true);
				}
				if (!Bloom.hasLoggedIn()) {
					return;
				}
				getBloom().getCreateAlbumAction().setEnabled(true);
				if (!hasImagesToUpload) {
					uploadPhotosAction.setEnabled(false);
					return;
				}
				final boolean enabled = isAllowedToUploadPhotos();
				uploadPhotosAction.setEnabled(enabled);
			}
		});
		
	}

	public Bloom getBloom() {
		return bloom;
	}

	@Override
	public void addFiles(File[] files, EventList<ImageFile> imageFiles) {
		if (getToolPanel().getBtnAdd().isEnabled()) {
			getToolPanel().getAddImageAction().setFiles(files);
			getToolPanel().getAddImageAction().setMediaFiles(imageFiles);
			maybeEnableUpload(null);
			getToolPanel().getAddImageAction().actionPerformed(null);
		}
		
	}

	@Override
	public void importLocalDone() {
		maybeEnableUpload(null);
	}

	/**
	 * Both rule checks take the display panel's album and the name typed in the info panel.
	 */
	public boolean isAllowedToAddPhotos() {
		return BloomRules.isAllowedToAddPhotos(getDisplayImageComponent().getAlbum(),
				getPhotoInfoPanel().getTxtName().getText());
	}

	public boolean isAllowedToUploadPhotos() {
		return BloomRules.isAllowToUploadPhotos(getDisplayImageComponent().getAlbum(),
				getPhotoInfoPanel().getTxtName().getText());
	}
}
