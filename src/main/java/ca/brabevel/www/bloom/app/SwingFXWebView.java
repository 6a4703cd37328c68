package ca.brabevel.www.bloom.app;

import ca.brabevel.www.bloom.aut.AccessCodeParser;
import ca.brabevel.www.bloom.login.OnLoginPerformed;
import ca.brabevel.www.bloom.util.Utils;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Embeds a JavaFX WebView in a Swing panel through a JFXPanel and watches the page location to
 * catch a Facebook login redirect. The scene and engine are built later on the JavaFX thread by
 * createScene. setUrl queues its load on the same thread, so the load runs after the engine
 * exists. When the location starts with the login_success address, the access token parsed from it
 * goes to the OnLoginPerformed callback. A progress bar above the page follows load progress and
 * is hidden after the second successful load since the last setUrl.
 */
public class SwingFXWebView extends JPanel {

	private static final long serialVersionUID = 1L;
	private Stage stage;
	private WebView browser;
	private JFXPanel jfxPanel;
	private WebEngine webEngine;
	private String url;
	private final OnLoginPerformed onLoginPerformed;
	private Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Counts SUCCEEDED load states since the last setUrl; only the value 2 matters.
	 */
	private int counter = 0;
	private ChangeListener<String> changeListener;


	public SwingFXWebView(OnLoginPerformed onLoginPerformed) {
		this.onLoginPerformed = onLoginPerformed;
		initComponents();
	}

	private void initComponents() {
		jfxPanel = new JFXPanel();
		// Only queues the scene build, so webEngine is still null when the constructor returns.
		createScene();

		setLayout(new BorderLayout());
		add(jfxPanel, BorderLayout.CENTER);
		// Each new view starts with an empty cookie store.
		clearCookies();
	}

	
	/**
	 * The JavaFX web engine keeps the cookie handler that was the default when it was first used,
	 * so the cookies of that handler are removed rather than the handler replaced.
	 */
	public void clearCookies() {
		CookieHandler handler = CookieHandler.getDefault();
		if (handler instanceof CookieManager) {
			((CookieManager) handler).getCookieStore().removeAll();
		} else {
			// With no default handler, or one of another kind, a fresh empty CookieManager is
			// installed instead.
			CookieHandler.setDefault(new CookieManager());
		}
	}
	
	public void setUrl(String url) {
		// Reset before the load is queued, so the bar-hiding count starts over for this address.
		counter = 0;
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// WebEngine must be used on the JavaFX thread; the cursor reset is then handed
				// back to the Swing event thread.
				webEngine.load(url);
				
				EventQueue.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						Utils.setDefaultCursor();
						
					}
				});
				
			}
		});
	}

	private void createScene() {
		Platform.runLater(new Runnable() {
			// Assigned later in this run; the listeners fire only after run returns and a load
			// starts, so it is set by then.
			private ProgressBar progressBar;
			@Override
			public void run() {
				BorderPane borderPane;

				stage = new Stage();

				stage.setResizable(true);		

				borderPane = new BorderPane();
				Scene scene = new Scene(borderPane);
				stage.setScene(scene);
				// Set up the embedded browser:
				browser = new WebView();
				webEngine = browser.getEngine();
				// Present the embedded browser as desktop Safari.
                webEngine.setUserAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_6)"
                		+ " AppleWebKit/605.1.15 (KHTML, like Gecko) Version/12.0.3 Safari/605.1.15");
                
				// Kept in a field so cleanup can detach it.
				changeListener = new ChangeListener<String>() {
					@Override
					public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
						onURLChange(newValue);	
					}
				};
				webEngine.locationProperty().addListener(changeListener);
				webEngine.getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {             
					@Override
					public void changed(ObservableValue<? extends Worker.State> observableValue, Worker.State state, Worker.State newState) {
						if (newState.equals(Worker.State.SUCCEEDED)) {
							counter++;
							// The second successful load hides the bar; later ones leave it
							// hidden.
							if (counter == 2) {
								progressBar.setVisible(false);
							}
						}
					}
				});
				webEngine.getLoadWorker().progressProperty().addListener(new ChangeListener<Number>() {
					@Override
					public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
						if (logger.isLoggable(Level.FINE)) {
							logger.log(Level.FINE, "Number " + newValue.doubleValue() + " "+ System.currentTimeMillis());
						}

						progressBar.setProgress(newValue.doubleValue());

					}
				});
				borderPane.setCenter(browser);
				progressBar = new ProgressBar();
				progressBar.setProgress(0);
				// Lets the bar stretch across the whole top of the pane.
				progressBar.setMaxWidth(Integer.MAX_VALUE);
				borderPane.setTop(progressBar);
				jfxPanel.setScene(scene);

			}
		});
	}

	/**
	 * After this, token callbacks stop, getBtnLogin returns this panel, and a later setUrl fails
	 * with NullPointerException on the JavaFX thread.
	 */
	public void cleanup() {
		if (changeListener != null) {
			webEngine.locationProperty().removeListener(changeListener);
		}
		webEngine = null;
		jfxPanel = null;
	}

	protected void onURLChange(String newValue) {
		
		if (logger.isLoggable(Level.INFO)) {
			// query and fragment may carry the access token, keep them out of the log
			logger.log(Level.INFO, "URL = " + newValue.split("[?#]", 2)[0]);
		}
		if (newValue.startsWith("https://www.facebook.com/connect/login_success.html")) {
			String token = AccessCodeParser.parseAccessCode(newValue);
			// A redirect whose token cannot be parsed is ignored, so the callback only ever sees a
			// token.
			if (token != null) {
				onLoginPerformed.onLogin(token);
			}
		}	
	}

	public OnLoginPerformed getOnLoginPerformed() {
		return onLoginPerformed;
	}

	/**
	 * The Facebook login form and its button live in the web page, so the component that takes the
	 * focus for logging in is the panel showing the page (this panel after cleanup).
	 */
	public JComponent getBtnLogin() {
		return jfxPanel != null ? jfxPanel : this;
	}






}
