/*
 * Embeds a JavaFX slideshow in a Swing panel. The constructor creates a JFXPanel and queues scene
 * construction on the JavaFX thread, where start lays out the image view, the previous/next arc
 * buttons and a caption ticker. setImagesFiles replaces the list, takes the loading mode from the
 * first entry and shows the first image. Buttons and arrow keys move the index through
 * gotoImageIndex, then play cross-fades to the chosen picture and rewrites the banner. getImage
 * sets two size properties that every image view fit binds to, and screen changes go back to Swing
 * through PanelMgr.
 */
package ca.brabevel.www.bloom.app.fx;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.framework.PanelMgr;
import ca.brabevel.www.bloom.model.ImageFile;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.SequentialTransition;
import javafx.animation.TranslateTransition;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.ProgressBar;
import javafx.scene.effect.BoxBlur;
import javafx.scene.effect.InnerShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Arc;
import javafx.scene.shape.ArcType;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Duration;

import javax.swing.JPanel;

public class Slideshow extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the slideshow's own copy of the entries; setImagesFiles replaces it with a fresh list,
	 * so later changes to the caller's list are not seen here.
	 */
	List<ImageFile> imagesFiles = new ArrayList<>();
	/**
	 * A value of -1 means nothing is selected; gotoImageIndex keeps it at -1 for an empty list and
	 * otherwise inside 0..size-1.
	 */
	int currentIndexImageFile = -1;
	/**
	 * Direction codes compared by gotoImageIndex: NEXT steps forward one place and PREV steps back
	 * one.
	 */
	public static int NEXT = 1;
	public static int PREV = -1;
	Scene scene;
	private Text banner;
	private ImageView currentImageView;
    private ImageView thumbnail;

	private JFXPanel jfxPanel;

    private Stage stage;

	private final Logger log = Logger.getLogger(getClass().getName());
	private final Bloom bloom;
    /**
     * Set by setImagesFiles from the first entry; getImage uses it to choose between the entry's
     * largest remote source and a file: URL of its local path.
     */
    private boolean isInternet;
    /**
     * getImage sets this and heightProperty to the smaller of scene size and image size; the
     * view's fit width and height are bound to them, so a small picture keeps its natural size and
     * a large one is shrunk to the scene.
     */
    private SimpleDoubleProperty widthProperty;
    private SimpleDoubleProperty heightProperty;

    public static void main(String[] arg) {
        Application.launch(arg);
    }

	public Slideshow(Bloom bloom) {

		initComponents();
		this.bloom = bloom;
		this.addComponentListener(new ComponentListener(){

			@Override
			public void componentHidden(ComponentEvent e) {
			}

			@Override
			public void componentMoved(ComponentEvent e) {
			}

			@Override
			public void componentResized(ComponentEvent e) {
			}

			@Override
			public void componentShown(ComponentEvent e) {
				// componentShown runs on the Swing thread, but focus must be requested on the
				// JavaFX thread; the null check covers the case where the queued start has not
				// built the view yet.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
					    if (currentImageView != null) {
					        currentImageView.requestFocus();
					    }
					}
				});
			}

		});
	}

	public void setImagesFiles(List<ImageFile> imagesFiles) {
		// Resetting to -1 lets the pre-increment in addImages insert the first entry at position
		// 0, the next at 1, and so on; with an empty list, isInternet keeps its previous value.
		currentIndexImageFile = -1;
        this.imagesFiles = new ArrayList<>(imagesFiles.size());
        // the first file decides whether all images come from the internet or from disk
        for (Iterator iterator = imagesFiles.iterator(); iterator.hasNext();) {
            ImageFile imageFile = (ImageFile) iterator.next();
            this.isInternet = imageFile.isInternet();
            break;
        }

		addImages(imagesFiles);
	}

	private void initComponents() {
		// Creating the JFXPanel starts the JavaFX runtime, so it has to come before createScene
		// queues work with Platform.runLater.
		jfxPanel = new JFXPanel();
		createScene();
		setLayout(new BorderLayout());
		add(jfxPanel, BorderLayout.CENTER);
	}

	private void createScene() {
		Platform.runLater(new Runnable() {

			@SuppressWarnings("unused") private ProgressBar progressBar;

			@Override
			public void run() {

                // A Stage may only be created on the JavaFX thread, which is why this runs inside
                // runLater. The scene is then handed to the JFXPanel rather than shown in the
                // stage's window.
                stage = new Stage();
                start(stage);

			}

		});
	}

	public void start(Stage primaryStage) {

		Group root = new Group();
        scene = new Scene(root, 300, 250, Color.BLACK);
        primaryStage.setScene(scene);

		currentImageView = new ImageView();
		currentImageView.setPreserveRatio(true);
		widthProperty = new SimpleDoubleProperty(scene.widthProperty().doubleValue());
		heightProperty = new SimpleDoubleProperty(scene.heightProperty().doubleValue());
		currentImageView.fitWidthProperty().bind(widthProperty);
		currentImageView.fitHeightProperty().bind(heightProperty);
        // Centres the picture vertically when its fit height is below the scene height. Example:
        // scene height 600 and fit height 400 give a shift of (600 - 400) / 2 = 100; otherwise the
        // shift is 0.
        currentImageView.translateYProperty().bind(
                Bindings.when(heightProperty.lessThan(scene.heightProperty()))
                        .then(scene.heightProperty().subtract(heightProperty).divide(2)).otherwise(0));
        thumbnail = new ImageView();
        thumbnail.setPreserveRatio(true);
        thumbnail.setFitWidth(200);
        thumbnail.setFitHeight(200);

		HBox pictureRegion = new HBox();
		pictureRegion.getChildren().add(currentImageView);
		root.getChildren().add(pictureRegion);

		// Drags that carry files are accepted as copies; any other drag is consumed.
		scene.setOnDragOver(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent event) {
				Dragboard db = event.getDragboard();
				if (db.hasFiles()) {
					event.acceptTransferModes(TransferMode.COPY);
				}
				else {
					event.consume();
				}
			}
		});

		// Next/Previous buttons box
		Group buttonGroup = new Group();
		Rectangle buttonRect = new Rectangle();
		buttonRect.setArcWidth(15);
		buttonRect.setArcHeight(20);
		buttonRect.setFill(new Color(.0, .0, .0, .55));
		buttonRect.setX(0);
		buttonRect.setY(0);
		buttonRect.setWidth(60);
		buttonRect.setHeight(30);
		buttonRect.setStroke(Color.rgb(255, 255, 255, 0.7));
		
		buttonGroup.getChildren().add(buttonRect);

		// A ROUND arc from -30 to +30 degrees is a wedge with its point at the centre and its
		// curved edge to the right, so it points left. The next button uses 150 to 210 degrees to
		// point right and is shifted 40 px across.
		Arc prevButton = new Arc();
		prevButton.setType(ArcType.ROUND);
		prevButton.setCenterX(12f);
		prevButton.setCenterY(16f);
		prevButton.setRadiusX(15f);
		prevButton.setRadiusY(15f);
		prevButton.setStartAngle(-30f);
		prevButton.setLength(60f);
		prevButton.setFill(new Color(1f, 1f, 1f, .9));
		prevButton.addEventHandler(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>() {
			@Override public void handle(MouseEvent me) {
				previous();
			}
		});
		
		buttonGroup.getChildren().add(prevButton);

		Arc nextButton = new Arc();
		nextButton.setType(ArcType.ROUND);
		nextButton.setCenterX(12f);
		nextButton.setCenterY(16f);
		nextButton.setRadiusX(15f);
		nextButton.setRadiusY(15f);
		nextButton.setStartAngle(150f);
		nextButton.setLength(60f);
		nextButton.setFill(new Color(1f, 1f, 1f, .9));
		nextButton.setTranslateX(40);
		
		buttonGroup.getChildren().add(nextButton);
		
		nextButton.addEventHandler(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>() {
			@Override public void handle(MouseEvent me) {
				nextImage();
			}
		});

        // The handler sits on the image view, so keys only act while the view has focus; that is
        // why focus is requested at the end of start and whenever the panel is shown.
        currentImageView.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode() == KeyCode.RIGHT) {
                    nextImage();
                }
                else {
                    if (ke.getCode() == KeyCode.LEFT) {
                        previous();
                    }
                    else {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            // PanelMgr drives Swing panels, so the screen change is handed to the
                            // Swing event thread instead of running on the JavaFX thread.
                            EventQueue.invokeLater(() -> {

                                PanelMgr.getInstance().show(BloomState.UPLOAD_PICS);

                            });
                        }
                    }
                }
            }
        });
        currentImageView.setOnMouseClicked(me -> {
            log.info("Click count  = " + me.getClickCount() + " primary" + me.isPrimaryButtonDown());
            // Only a double click with the primary button leaves the slideshow; single clicks are
            // just logged.
            if (me.getClickCount() == 2 && me.getButton() == MouseButton.PRIMARY) {
                EventQueue.invokeLater(() -> {

                    PanelMgr.getInstance().show(BloomState.UPLOAD_PICS);

                });
            }
        });

		// Keeps the button box 6 px from the bottom-right corner. Example: a 300x250 scene puts it
		// at x = 300 - 66 = 234 and y = 250 - 36 = 214.
		buttonGroup.translateXProperty().bind(scene.widthProperty().subtract(buttonRect.getWidth() + 6));
		buttonGroup.translateYProperty().bind(scene.heightProperty().subtract(buttonRect.getHeight() + 6));

		root.getChildren().add(buttonGroup);
		
		// Next/Previous buttons visibility
		scene.setOnMouseEntered(new EventHandler<MouseEvent>() {
			@Override public void handle(MouseEvent me) {
				// Each enter or exit builds a new fade from a fixed start value. If the mouse
				// leaves mid-fade, opacity jumps to that start before fading.
				FadeTransition fadeButtons = new FadeTransition(Duration.millis(500), buttonGroup);
				fadeButtons.setFromValue(0.0);
				fadeButtons.setToValue(1);
				fadeButtons.play();
			}
		});
		scene.setOnMouseExited(new EventHandler<MouseEvent>() {
			@Override public void handle(MouseEvent me) {
				FadeTransition fadeButtons = new FadeTransition(Duration.millis(500), buttonGroup);
				fadeButtons.setFromValue(1.0);
				fadeButtons.setToValue(0.0);
				fadeButtons.play();
			}
		});

		// the area for the scrolling banner
		Group tickerArea = new Group();
        Rectangle tickerRect = new Rectangle();
        tickerRect.setArcWidth(15);
        tickerRect.setArcHeight(20);
        tickerRect.setFill(new Color(.0, .0, .0, .55));
        tickerRect.setX(0);
        tickerRect.setY(0);
        tickerRect.setWidth(scene.getWidth() - 6);
        tickerRect.setHeight(30);
        tickerRect.setStroke(Color.rgb(255, 255, 255, 0.7));

        // A second rectangle of the same rounded shape clips the ticker group, so banner text that
        // slides past the box's edges is hidden.
        Rectangle clipRegion = new Rectangle();
        clipRegion.setArcWidth(15);
        clipRegion.setArcHeight(20);
        clipRegion.setX(0);
        clipRegion.setY(0);
        clipRegion.setWidth(scene.getWidth() - 6);
        clipRegion.setHeight(30);
        clipRegion.setStroke(Color.rgb(255, 255, 255, 0.7));

        tickerArea.setClip(clipRegion);
        tickerArea.setTranslateX(6);
        tickerArea.translateYProperty().bind(scene.heightProperty().subtract(tickerRect.getHeight() + 6));
        // The ticker leaves room for the 60 px button box plus margins. Example: a scene width of
        // 300 gives 300 - 76 = 224 px.
        tickerRect.widthProperty().bind(scene.widthProperty().subtract(buttonRect.getWidth() + 16));
        clipRegion.widthProperty().bind(scene.widthProperty().subtract(buttonRect.getWidth() + 16));
        tickerArea.getChildren().add(tickerRect);
        
        root.getChildren().add(tickerArea);
		
		banner = new Text("");
		banner.setTranslateY(18);
		banner.setTranslateX(10);
		banner.setFill(Color.WHITE);
		tickerArea.getChildren().add(banner);
		
		// Either dimension change re-runs the horizontal centring so the picture stays centred
		// after a resize.
		scene.widthProperty().addListener(new ChangeListener<Number>() {
            @Override public void changed(ObservableValue<? extends Number> observable, Number oldSceneWidth, Number newSceneWidth) {
            	translate();
            }
		});
		scene.heightProperty().addListener(new ChangeListener<Number>() {
            @Override public void changed(ObservableValue<? extends Number> observable, Number oldSceneHeight, Number newSceneHeight) {            	
            	translate();
            }
		});

		TranslateTransition translateTransition = new TranslateTransition();
		translateTransition.setNode(banner);
		
		// The scroll time grows with width at 15 seconds per 300 px. Example: a 600 px scene gives
		// 600 / 300 * 15000 = 30000 ms to travel from the right edge to minus the width.
		translateTransition.setDuration(Duration.millis((scene.getWidth() / 300 *15000)));
		translateTransition.setFromX(scene.widthProperty().doubleValue());
		translateTransition.setToX(-scene.widthProperty().doubleValue());
		translateTransition.setFromY(19);
		translateTransition.setInterpolator(Interpolator.LINEAR);
		translateTransition.setCycleCount(1);
		
		translateTransition.setOnFinished(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent ae) {
                // Each restart reads the current scene width for the start point and the duration,
                // so a resize takes effect on the next pass; the end point keeps its first value.
                translateTransition.stop();
                translateTransition.setFromX(scene.getWidth());
                translateTransition.setDuration(new Duration(scene.getWidth() / 300 *15000));
                translateTransition.playFromStart();
            }
		});
		
		HBox hbox = new HBox();

		hbox.getChildren().add(thumbnail);

		BoxBlur boxBlur = new BoxBlur();
		boxBlur.setWidth(15);
		boxBlur.setHeight(15);
		boxBlur.setIterations(1);

		InnerShadow innerShadow = new InnerShadow();
		innerShadow.setRadius(5.0);

		thumbnail.setEffect(innerShadow);

		Rectangle rect = new Rectangle(0, 201, 0, 201);
		root.getChildren().add(rect);

        jfxPanel.setScene(scene);
        currentImageView.requestFocus();
	}

	public int gotoImageIndex(int journey) {
		// At either end of the list the index stays where it is and is returned again, so the
		// caller replays the same picture. Example: size 3 at index 2 with NEXT stays at 2. A
		// single-entry list never moves because size > 1 is required.
		int size = imagesFiles.size();

		// step one image forward or back, staying within the list
		if (size == 0) {
			currentIndexImageFile = -1;

		}
		else if (journey == NEXT && size > 1 && currentIndexImageFile < size - 1) {
			currentIndexImageFile = currentIndexImageFile + 1;
		}
		else if (journey == PREV && size > 1 && currentIndexImageFile > 0) {
			currentIndexImageFile = currentIndexImageFile - 1;
		}
		return currentIndexImageFile;

	}

	private void addImages(List<ImageFile> files) {
		String filePath = null;
		for (ImageFile file : files) {
			// Each entry goes in just after the current index; after setImagesFiles this appends
			// in order. Example: three files land at 0, 1 and 2.
			imagesFiles.add(++currentIndexImageFile, file);
		}
		if (files.isEmpty()) {
			return;
		}
		// The first image becomes the current one whatever the insertion loop left in the index.
		currentIndexImageFile = 0;

		// getImage reads the scene and sets properties bound to nodes, so loading and showing
		// happen on the JavaFX thread.
		Platform.runLater(() -> {
		    Image image = getImage(files.get(0));

            currentImageView.setImage(image);
		    thumbnail.setImage(image);

		    currentImageView.getFitWidth();
            log.info("" + currentImageView.getBoundsInLocal().getWidth());

            // Centring runs after setImage so the view's bounds reflect the new picture's fit
            // size.
            translate();
        });
    }

    // centre the image horizontally when it is narrower than the scene
    private void translate() {
        // Shifts only when the image is narrower than the scene. Otherwise translateX is reset
        // to 0.
        if (scene.getWidth() > currentImageView.getBoundsInLocal().getWidth()) {

            // Example: a scene width of 800 and image bounds of 500 give a shift of (800 - 500) /
            // 2 = 150.
            double translate = (scene.getWidth() - currentImageView.getBoundsInLocal().getWidth()) / 2;
            currentImageView.setTranslateX(translate);

        }
        else {
            currentImageView.setTranslateX(0);
        }
    }

	/**
	 * Builds but does not start a two-second cross-fade. The picture is swapped and recentred at
	 * the midpoint, while the view is fully transparent; the caller must call play.
	 */
	public SequentialTransition transitionByFading(Image nextImage, ImageView imageView) {
		FadeTransition fadeOut = new FadeTransition(Duration.millis(1000), imageView);
		fadeOut.setFromValue(1.0);
		fadeOut.setToValue(0.0);
		fadeOut.setOnFinished(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent ae) {
                // The swap waits until fadeOut finishes, so the new picture never shows at full
                // opacity before it has faded in.
                imageView.setImage(nextImage);
                if (scene.getWidth() > currentImageView.getBoundsInLocal().getWidth()) {

                    double translate = (scene.getWidth() - currentImageView.getBoundsInLocal().getWidth()) / 2;
                    currentImageView.setTranslateX(translate);

                }
                else {
                    currentImageView.setTranslateX(0);
                }
            }
		});

		FadeTransition fadeIn = new FadeTransition(Duration.millis(1000), imageView);
		fadeIn.setFromValue(0.0);
		fadeIn.setToValue(1.0);

		return new SequentialTransition(fadeOut, fadeIn);
	}

	private void previous() {
	    log.info("previous");
		int indx = gotoImageIndex(Slideshow.PREV);
		if (indx > -1) {
			play(indx);
		}
	}

	private void nextImage() {
		log.info("nextImage");
		int indx = gotoImageIndex(Slideshow.NEXT);
		log.info("nextImage " + indx);
		if (indx > -1) {
			play(indx);
		}
	}

	private void play(int indx) {
		log.info("play image at index " + indx);
		ImageFile namePict = imagesFiles.get(indx);
		// The banner shows the index and the caption, and a null caption becomes empty text.
		banner.setText("Index " + indx + " " + (namePict.getCaption()==null?"":namePict.getCaption()));


		// The image is loaded before the fade starts. getImage updates the fit properties at once,
		// so the outgoing picture is refitted to the new size during its fade-out.
		Image nextImage = getImage(namePict);
        
        SequentialTransition seqTransition = transitionByFading(nextImage, currentImageView);
        seqTransition.play();

	}

    private Image getImage(ImageFile namePict) {
        Image image = null;
		if (isInternet) {
			// The single-argument Image constructor loads synchronously, so the width and height
			// read just below already belong to the loaded picture.
			image = new Image(namePict.getLargestSrc());
		} else {
			image = new Image("file:" + namePict.getFile().getAbsolutePath());
		}

        // Example: in a 300x250 scene a 1024x768 picture gets a fit box of 300x250, and preserving
        // ratio then shows it at 300x225. A 200x100 picture keeps 200x100.
        widthProperty.set(Math.min(scene.getWidth(), image.getWidth()));
        heightProperty.set(Math.min(scene.getHeight(), image.getHeight()));

		log.info("image.getWidth() : " + image.getWidth());

        return image;
    }


}
