/*
 * Shows one image at a time in a ZoomImage, with a toolbar above it, a filmstrip of the same
 * images below it and a caption panel on the right. The images list belongs to this panel and is
 * shared with the filmstrip, and index holds the position that next and previous move from. A
 * filmstrip pick reaches imageLoaded, which loads the image in a SwingWorker and resets index;
 * while that worker runs, isLoadingImage is true and further picks are blocked. Next and previous
 * instead update the caption, notify the selection listener and hand the image to a
 * NextWorkerThread.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.event.SelectionListener;
import ca.brabevel.www.bloom.framework.PanelMgr;
import ca.brabevel.www.bloom.imaging.ImageUtils;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.panel.CloseableLabel;
import ca.brabevel.www.bloom.panel.OnCloseAction;
import ca.brabevel.www.bloom.util.Utils;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * This panel contains the view of a single photo along with the thumbnails of
 * other photos from this album.
 * 
 * 
 */
public class ViewImagePanel extends JPanel implements LastImageAction, ILoadNextImage, IFilmStripLoaded {

    /**
     * Returned by getXY when no usable focus pixel is given; it is one shared array, so callers
     * must not write into it.
     */
    private static final int[] NoFocusPixel = { -1, -1};
    /**
     * Zoom slider range; the zoom factor is the slider value divided by SLIDER_MIN, so slider
     * values 5 to 15 map to factors 1.0 to 3.0.
     */
    private static final int SLIDER_MAX = 15;
    private static final int SLIDER_MIN = 5;
    private static final String RIGHT_ARROW = "rightArrow";
    private static final String LEFT_ARROW = "leftArrow";
    private static final long serialVersionUID = 1L;
    private BufferedImage currentImage;
    /**
     * Position in images of the shown image; next and previous move it, and setCaption overwrites
     * it when the filmstrip picks an image.
     */
    private int index = 0;
    private ImageFile imageFile;
    private Bloom bloom;
    /**
     * The same list object is kept for the panel's lifetime because the filmstrip's models are
     * built on it, so setImages refills it and does not replace it.
     */
    private EventList<ImageFile> images = new BasicEventList<ImageFile>();
    private ZoomImage zoomImage;
    private AbstractAction previousAction;
    private AbstractAction nextAction;
    private final Logger LOG = Logger.getLogger(ViewImagePanel.class.getName());
    private String imgName;
    private ViewImageToolbar toolbar;
    private EventListenerList listenerList;
    private SelectionListener selectionListener;
    private FilmstripPanel filmstripPanel;
    private ImageIcon nextIcon;
    private ImageIcon previousIcon;
    private JTextArea caption;
    private JPanel imageCaptionPanel;
    private ViewImagePopupMenu popup;
    private JSlider sldZoom;
	/**
	 * Workers started by loadImage that have not finished yet; a non-empty list means an image is
	 * loading.
	 */
	private List<SwingWorker> activeWorkers = new CopyOnWriteArrayList<SwingWorker>();

    public ViewImagePanel(Bloom bloom) {
        super();
        nextIcon = ImageUtils.loadImageIcon("next16.png");
        previousIcon = ImageUtils.loadImageIcon("previous16.png");
        setLayout(new BorderLayout());
        this.bloom = bloom;

        // buildUI must run first because zoomImage is used just below, and the toolbar must exist
        // before setUpKeys, which passes it the navigation actions and creates the actions that
        // enableNextPreviousActions uses.
        buildUI();
        toolbar = new ViewImageToolbar(bloom);
        zoomImage.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {                    
                    PanelMgr.getInstance().show(BloomState.UPLOAD_PICS);
                }
            }
        });
        setUpKeys(true);
        this.popup = new ViewImagePopupMenu(this);
        setComponentPopupMenu(popup);
        zoomImage.setComponentPopupMenu(popup);
        
		// Registered on the whole frame's root pane: a positive rotation (wheel turned toward the
		// user) shows the next image, and zero or a negative rotation shows the previous one,
		// which wraps to the last image at the start.
		final MouseWheelListener mwl = new MouseWheelListener() {
			public void mouseWheelMoved(final MouseWheelEvent e) {
                if (e.getWheelRotation() > 0) {
                	next(true);
                } else {
                	previous(true);
                }
			}
		};
		
		Bloom.getFrame().getRootPane().addMouseWheelListener(mwl);

        filmstripPanel = new FilmstripPanel(this, bloom, images);
        final JPanel panel = new JPanel(new FormLayout("p,$ugap,fill:p:grow", "p"));
        
        panel.add(filmstripPanel, CC.xywh(1, 1, 3, 1));
        add(toolbar, BorderLayout.NORTH);
        add(zoomImage, BorderLayout.CENTER);
        add(panel, BorderLayout.SOUTH);
        add(buildImageInfoPanel(), BorderLayout.EAST);        
    }
	
	public JSlider getSldZoom() {
		if (this.sldZoom == null) {
			sldZoom = new JSlider(SLIDER_MIN, SLIDER_MAX);
			sldZoom.setPaintLabels(true);
			sldZoom.setMajorTickSpacing(2);
			sldZoom.setPaintTrack(true);
			sldZoom.setValue(SLIDER_MIN);
			sldZoom.addChangeListener(new ChangeListener() {
				
				@Override
				public void stateChanged(final ChangeEvent e) {
					if (sldZoom.getValue() == zoomImage.getZoomFactor())
		                    return;					
					// Example: with the slider at 10, d is 10.0 and the zoom factor becomes 10 / 5
					// = 2.0.
					final double d = sldZoom.getValue();
					LOG.info("d= " + d/SLIDER_MIN);
					zoomImage.setZoomFactor((d/((double)SLIDER_MIN)) * 1.);
					
				}
			});
			final Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>();
			labelTable.put(SLIDER_MIN, new JLabel("small file"));
			labelTable.put(SLIDER_MAX, new JLabel("large file"));
			sldZoom.setLabelTable(labelTable );
		}
		return sldZoom;
    }
    
    private JTextArea getCaption() {
        if (caption == null) {
            caption = new JTextArea(20, 20);
            caption.setLineWrap(true);
            caption.setEditable(false);
            caption.setWrapStyleWord(true);
            caption.setFont(UIManager.getFont("Label.font"));
            caption.setBackground(UIManager.getColor("Label.background"));
        }
        return caption;
    }
    private JPanel buildImageInfoPanel() {
        if (imageCaptionPanel == null) {
            final FormLayout layout = new FormLayout("p:grow", "p,$ugap,fill:p:grow");
            final PanelBuilder builder = new PanelBuilder(layout);
            final OnCloseAction onCloseAction = new OnCloseAction() {
                @Override
                public void onClose() {
                    popup.togglePropertiesPanel();                    
                }

            };
            // Closing the caption label toggles the properties panel through the popup menu; popup
            // is assigned in the constructor before this panel is built, and it is read only when
            // the label is closed.
            builder.add(new CloseableLabel("Caption", onCloseAction), CC.xy(1, 1));
            builder.add(new JScrollPane(getCaption()), CC.xy(1, 3));
            imageCaptionPanel = builder.getPanel();
        }
        return imageCaptionPanel;
    }
    public void setImages(final EventList<ImageFile> _images) {
        // Clearing and refilling the same list sends change events to the filmstrip; index is not
        // reset here.
        images.clear();
        images.addAll(_images);
    }
    
    public ImageFile getImageFile() {
        return imageFile;
    }
    
    public void setImageFile(final ImageFile imageFile) {

    	// A request made while another load is running is dropped and only logged.
    	if (!isLoadingImage()) {
			this.imageFile = imageFile;
			zoomImage.setImage(null);
			loadImage(imageFile);
    	} else {
    		LOG.info("Loading an image already");
    	}
    }
    
    public void setCaption(final ImageFile imageFile, final int index, final int nbImages) {
        setCaption(imageFile.getCaption());
        // This also moves index, so next and previous continue from the picked image.
        toolbar.setMaxImages(nbImages);
        toolbar.setImageIndex(index);
        this.index = index;
        toolbar.setImagesNumber();
    }
    
    /**
     * Relies on caption having been created by getCaption, which buildImageInfoPanel calls from
     * the constructor.
     */
    private void setCaption(final String txt) {
        if (Utils.isEmpty(txt)) {
            caption.setText("");
        } else {
            caption.setText(txt);
        }
        caption.validate();
        caption.setCaretPosition(0);
    }
    
    private void setUpKeys(final boolean show) {
        final JFrame frame = Bloom.getFrame();
        final KeyStroke leftKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
        // With WHEN_FOCUSED on the root pane, the arrow keys act only while the root pane itself
        // holds focus.
        frame.getRootPane().getInputMap(JComponent.WHEN_FOCUSED).put(leftKeyStroke, LEFT_ARROW);
        final KeyStroke rightKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
        frame.getRootPane().getInputMap(JComponent.WHEN_FOCUSED).put(rightKeyStroke, RIGHT_ARROW);
        if (show) {
            frame.getRootPane().getActionMap().put(LEFT_ARROW, getPreviousAction());
            frame.getRootPane().getActionMap().put(RIGHT_ARROW, getNextAction());
        } else {
            frame.getRootPane().getActionMap().remove(LEFT_ARROW);
        }
        // The toolbar gets the same action objects, so enabling or disabling them affects the keys
        // and the buttons together.
        toolbar.setPreviousAction(getPreviousAction());
        toolbar.setNextAction(getNextAction());
    }
    public Action getPreviousAction() {
        if (previousAction == null) {
            previousAction = new AbstractAction() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    previous(true);
                }
            };
            previousAction.putValue(Action.LARGE_ICON_KEY, previousIcon);
        }
        return previousAction;
    }
    public void previous(final boolean decrement) {
        final long start = System.currentTimeMillis();
        final int size = images.size();
        if (size <= 1) {
            return;
        }
        if (index > size || index < 0) {
            return;
        }
        // Wraps from the first image to the last: with 4 images, index 0 becomes 4 and the
        // decrement below makes it 3.
        if (index == 0) {
            index = size;
        }        
        if (decrement) {
            index--;
        }
        showNextImage(start);
        
    }
    
    private void showNextImage(final long start) {        
        imgName = "";
        zoomImage.setCurrentTag(null);
        // Reads images at index, so callers must leave index within 0 to size - 1.
        final ImageFile img = images.get(index);
        imgName = img.getSrcBig();
        setCaption(img, index, images.size());
        // Throws a NullPointerException if setSelectionListener has not been called, since the
        // field is used without a null check.
        selectionListener.selectionChanged(img);
        // This worker is not added to activeWorkers, so it does not make isLoadingImage true.
        new NextWorkerThread(this, img, start).execute();
    }
    public Action getNextAction() {
        if (nextAction == null) {
            nextAction = new AbstractAction() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    next(true);
                }
            };
            nextAction.putValue(Action.LARGE_ICON_KEY, nextIcon);
        }
        return nextAction;
    }
    
	/**
	 * 
	 * @param increment
	 * @return true if another image of the list is being shown.
	 */
	public boolean next(final boolean increment) {
        boolean retVal = false;
        
        final int size = images.size();
        if (size <= 1) {
            return retVal;
        }
        // There is no wrap-around here, unlike previous: at the last position, for example index 3
        // of 4 images, nothing happens and false is returned.
        if (index >= (size - 1) || index < 0) {
            return retVal;
        }
        retVal = true;
        final long start = System.currentTimeMillis();
		zoomImage.setImage(null);
        if (increment) {
            index++;
        } else {
            index--;
        }
        showNextImage(start);
        return retVal;

    }
	private static class ImageContainer {
		public final int focusX;
		public final int focusY;
		public final BufferedImage bi;

		public ImageContainer(final BufferedImage bi, final int focusX, final int focusY) {
			this.focusX = focusX;
			this.focusY = focusY;
			this.bi = bi;
		}
	}
	/**
	 * Parses a focus pixel written as two space-separated integers: "120 45" gives {120, 45}, and
	 * "120 abc" gives {120, -1} because unparsable parts default to -1. Null, or any other token
	 * count such as "1  2" with two spaces, gives NoFocusPixel.
	 */
	private int[] getXY(final String focusPixel) {
		if (focusPixel == null)
			return NoFocusPixel;
		final String[] wh = focusPixel.split(" ");
		if (wh.length == 2) {
			return new int[]{ NumberUtils.toInt(wh[0], -1), NumberUtils.toInt(wh[1], -1)};
		} else {
			return NoFocusPixel;
		}
	}
	private void loadImage(final ImageFile imageFile) {
		// Disables next and previous on the panel that bloom returns while the load runs; the
		// finally block in done turns them back on whether or not the load succeeded.
		bloom.getViewImagePanel().enableNextPreviousActions(false);
		final SwingWorker worker = new SwingWorker<BufferedImage, Void>() {
			@Override
			protected BufferedImage doInBackground() throws Exception {
                // Runs off the event thread: an image with no local file is fetched from its
                // largest source URL, and any other image is read from disk.
                if (imageFile.getFile() == null) {                	
                	return ImageUtils.loadImgFromURL(imageFile.getLargestSrc());
				} else {
					final File file = imageFile.getFile();
					return ImageUtils.loadImage(file);
				}				
			}

			@Override
			protected void done() {
				// Runs on the event dispatch thread after loading ends, so components may be
				// updated here; get rethrows a load failure as an ExecutionException.
				try {
					final BufferedImage i = get();

					zoomImage.setImageFile(imageFile);
					zoomImage.setImage(i);
					repaint();
					// Selecting the thumbnail fires the filmstrip listener, but this worker is
					// still in activeWorkers, so isLoadingImage is true and no second load starts.
					filmstripPanel.setSelectedImage(imageFile);
					currentImage = i;
				} catch (final InterruptedException e) {
					e.printStackTrace();
				} catch (final ExecutionException e) {
					LOG.log(Level.SEVERE, "Error loading image from URL ", e);
					e.printStackTrace();
				} finally {
					bloom.getViewImagePanel().enableNextPreviousActions(true);
					// Removed last, after the thumbnail is selected, so isLoadingImage stays true
					// until the image is shown or the load has failed.
					activeWorkers.remove(this);
				}
			}
		};
		activeWorkers.add(worker);
		worker.execute();

	}

	protected void enableNextPreviousActions(final boolean b) {
		nextAction.setEnabled(b);
		previousAction.setEnabled(b);
	}

	@Override
	public boolean isLoadingImage() {
		// Only loads started by loadImage count; images shown through next and previous are not
		// tracked here.
		return this.activeWorkers.size() > 0;
	}
    private void buildUI() {
        
        zoomImage = new ZoomImage(this);
        zoomImage.setFitToScreen(true);
        listenerList = new EventListenerList();
    }
    
    @Override
    public boolean isLastImage() {
        // True only when index equals the list size, one past the last valid position.
        return index == images.size();
    }
    
    public BufferedImage getCurrentImage() {
        return currentImage;
    }
    public void setCurrentImage(final BufferedImage currentImage) {
        this.currentImage = currentImage;
    }
    
    @Override
    public void preLoadImage(final ImageFile imageFile) {
        // Clears the current picture and selects the next image's thumbnail, which fires the
        // filmstrip listener; that listener starts a load through imageLoaded if none is running.
        zoomImage.setImage(null);
        filmstripPanel.setSelectedImage(imageFile);
    }
    
    @Override
    public void postLoadImage(final BufferedImage image, final long start, final long time) {
        try {
            if (LOG.isLoggable(Level.INFO)) {
                LOG.info("Load image from FB big: " + (System.currentTimeMillis() - time));
            }
            if (image != null && zoomImage != null) {
                setCurrentImage(image);
                zoomImage.setFitToScreen(true);
                zoomImage.setImage(image);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            LOG.log(Level.SEVERE, "Error downloading image", e);
        } finally {
            if (isVisible()) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }
    
    
    public void addSelectionListener(final SelectionListener listener) {
        // Listeners registered here are kept separate from the one set by setSelectionListener,
        // and showNextImage notifies only that one.
        listenerList.add(SelectionListener.class, listener);
    }
    
    public void removeSelectionListener(final SelectionListener listener) {
        listenerList.remove(SelectionListener.class, listener);
    }
    
    public void setSelectionListener(final SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
    @Override
    public void imageLoaded(final ImageFile imageFile, final int index) {
        // setImageFile drops the request if a load is running, but the caption, the toolbar
        // counters and index are still updated.
        setImageFile(imageFile);
        setCaption(imageFile, index, images.size());
    }
    
    public ZoomImage getZoomImage() {
        return zoomImage;
    }
    public Bloom getBloom() {
        return bloom;
    }
    public JPanel getImageInfoPanel() {
        return imageCaptionPanel;
    }
    
    public FilmstripPanel getFilmstripPanel() {
        return filmstripPanel;
    }
    
    public ViewImageToolbar getToolbar() {
        return toolbar;
    }
}
