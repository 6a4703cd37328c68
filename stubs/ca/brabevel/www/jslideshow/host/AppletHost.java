package ca.brabevel.www.jslideshow.host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Stands in for a web browser's applet host (the Java plug-in and the HTML page with its
 * &lt;applet&gt; tag), which no longer exists. It runs one JSlideShow applet in a window:
 * <pre>
 * AppletHost Slideshow|ZoomImageFrame [name=value ...] image ...
 * </pre>
 * The images must sit in one folder, which becomes the document base. The "src" parameter lists
 * their names, '|'-separated; "description" and "comment" default to the same names and, like
 * "preloadImages", "width" and "height", can be given as name=value arguments.
 */
public class AppletHost implements AppletStub, AppletContext {

	private final Applet applet;
	private final URL documentBase;
	private final Map<String, String> params;
	private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
	private final JFrame frame;
	private final JLabel status = new JLabel(" ");

	public AppletHost(Applet applet, URL documentBase, Map<String, String> params) {
		this.applet = applet;
		this.documentBase = documentBase;
		this.params = params;
		applet.setStub(this);
		frame = new JFrame(applet.getClass().getSimpleName());
		frame.add(applet, BorderLayout.CENTER);
		frame.add(status, BorderLayout.SOUTH);
		frame.setSize(Integer.parseInt(params.getOrDefault("width", "800")),
				Integer.parseInt(params.getOrDefault("height", "600")));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				AppletHost.this.applet.stop();
				AppletHost.this.applet.destroy();
			}
		});
	}

	/** Runs the applet's life cycle as a browser does: init and start off the event thread. */
	public void run() throws Exception {
		applet.init();
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
		applet.start();
		// A browser hands the applet its area size; both applets size their image view from it.
		SwingUtilities.invokeAndWait(() -> {
			applet.setSize(applet.getWidth(), applet.getHeight());
			applet.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					applet.setSize(applet.getWidth(), applet.getHeight());
				}
			});
		});
	}

	public JFrame getFrame() {
		return frame;
	}

	public static AppletHost launch(String[] args) throws Exception {
		String name = args[0].contains(".") ? args[0] : "ca.brabevel.www.jslideshow." + args[0];
		Map<String, String> params = new LinkedHashMap<String, String>();
		StringJoiner src = new StringJoiner("|");
		File folder = null;
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq > 0 && !new File(args[i]).exists()) {
				params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
			} else {
				File image = new File(args[i]).getAbsoluteFile();
				folder = image.getParentFile();
				src.add(image.getName());
			}
		}
		if (folder == null) {
			throw new IllegalArgumentException("usage: AppletHost Slideshow|ZoomImageFrame [name=value ...] image ...");
		}
		params.putIfAbsent("src", src.toString());
		params.putIfAbsent("description", src.toString());
		params.putIfAbsent("comment", src.toString());
		Applet applet = (Applet) Class.forName(name).getDeclaredConstructor().newInstance();
		AppletHost host = new AppletHost(applet, folder.toURI().toURL(), params);
		host.run();
		return host;
	}

	public static void main(String[] args) throws Exception {
		launch(args);
	}

	// AppletStub

	@Override
	public boolean isActive() {
		return frame.isDisplayable();
	}

	@Override
	public URL getDocumentBase() {
		return documentBase;
	}

	@Override
	public URL getCodeBase() {
		return documentBase;
	}

	@Override
	public String getParameter(String name) {
		return params.get(name);
	}

	@Override
	public AppletContext getAppletContext() {
		return this;
	}

	@Override
	public void appletResize(int width, int height) {
	}

	// AppletContext

	@Override
	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	@Override
	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	@Override
	public Applet getApplet(String name) {
		return name.equals(params.get("name")) ? applet : null;
	}

	@Override
	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	@Override
	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	@Override
	public void showDocument(URL url, String target) {
		try {
			Desktop.getDesktop().browse(url.toURI());
		} catch (Exception e) {
			showStatus("Cannot open " + url + ": " + e);
		}
	}

	@Override
	public void showStatus(String text) {
		status.setText(text);
	}

	@Override
	public void setStream(String key, InputStream stream) {
		if (stream == null) {
			streams.remove(key);
		} else {
			streams.put(key, stream);
		}
	}

	@Override
	public InputStream getStream(String key) {
		return streams.get(key);
	}

	@Override
	public Iterator<String> getStreamKeys() {
		return streams.keySet().iterator();
	}
}
