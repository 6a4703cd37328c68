/*
 * Binds the typed + and - characters on the main frame's root pane to zoom-in and zoom-out actions
 * on a ViewImagePanel's ZoomImage, active whenever the frame's window has focus. The constructor
 * makes these bindings, so Bloom.getFrame() and the panel's ZoomImage must already exist. Each
 * action is created on first request and then reused.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.gui.imagedisp.action.ZoomInAction;
import ca.brabevel.www.bloom.gui.imagedisp.action.ZoomOutAction;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class ViewImageController {

	private ZoomInAction zoomInAction;
	private Action zoomOutAction;
	private final ViewImagePanel view;

	public ViewImageController(ViewImagePanel panel) {

		this.view = panel;		
		setUpKeys();
		
	}
	private void setUpKeys() {		
		final JRootPane rootPane = Bloom.getFrame().getRootPane();
		
        // getKeyStroke(char) makes a KEY_TYPED stroke, so the binding follows the character typed
        // and not a particular physical key.
        final KeyStroke keyStroke = KeyStroke.getKeyStroke('+');
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                         .put(keyStroke, "+");
        rootPane.getActionMap().put("+", getZoomInAction());        
        final KeyStroke minus = KeyStroke.getKeyStroke('-');
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                         .put(minus, "-");
        rootPane.getActionMap().put("-", getZoomOutAction());        
    
	}
	
	public Action getZoomInAction() {
		if (zoomInAction == null)
			zoomInAction =  new ZoomInAction(view.getZoomImage());
		return zoomInAction;
	}
	public Action getZoomOutAction() {
		if (zoomOutAction == null)
			zoomOutAction =  new ZoomOutAction(view.getZoomImage());
		return zoomOutAction;
	}
	
	
}
