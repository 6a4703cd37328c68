/*
 * JFrame that records its last position and size through a component listener and a window-state
 * listener, and restores a saved position and maximized flag from BloomProperties in display. Both
 * listeners write the shared fields locationWanted, wantedWidth and wantedHeight, and the
 * window-state listener sets stopLocation while the frame is fully maximized. setLocationNameX and
 * setLocationNameY must be called before display, because display looks up those property keys and
 * parses them as integers.
 */
package ca.brabevel.www.bloom.framework;

import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.util.os.OSUtils;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.JFrame;

public class CFrame extends JFrame {

	private final class CComponentListener implements ComponentListener {
		@Override
		public void componentResized(ComponentEvent e) {
			if(e.getComponent() instanceof JFrame) {
				JFrame f = (JFrame)e.getComponent();
				// MAXIMIZED_BOTH holds both the horizontal and vertical bits, so bounds are
				// recorded only when neither bit is set; e.g. MAXIMIZED_HORIZ (2) & 6 gives 2 and
				// is skipped.
				if((f.getExtendedState() & MAXIMIZED_BOTH) == 0) {
					stopLocation = false;
					// getLocationOnScreen needs the frame on screen, so the location is read only
					// while it is showing.
					if(f.isShowing()) {
						locationWanted = getLocationOnScreen(); 
					}
					wantedWidth = f.getWidth();
					wantedHeight = f.getHeight();
				}
			}
		}
		@Override
		public void componentHidden(ComponentEvent e) {}
		@Override
		public void componentMoved(ComponentEvent e) {
			if(stopLocation == false) {
				if(isValidForLocationSave()) {
					locationWanted = getLocationOnScreen();
				}
			}
			JFrame f = (JFrame)e.getComponent();
			wantedWidth = f.getWidth();
			wantedHeight = f.getHeight();
			locationWanted = getLocationOnScreen();
		}
		@Override
		public void componentShown(ComponentEvent e) {}		
	}

	private final class CWindowStateListener implements WindowStateListener {
		@Override
		public void windowStateChanged(WindowEvent e) {
			// Exact comparison: a state of MAXIMIZED_BOTH together with ICONIFIED is 7, not 6, and
			// it is not NORMAL either, so stopLocation keeps its old value.
			if(e.getNewState() == MAXIMIZED_BOTH) {
				stopLocation = true;
			} else {
				if(e.getNewState() == NORMAL) {
					stopLocation = false;
				}
			}
			locationWanted = getLocationOnScreen();
			JFrame f = (JFrame)e.getComponent();
			wantedWidth = f.getWidth();
			wantedHeight = f.getHeight();

		}
	}

	private boolean stopLocation = false;
	private Point locationWanted = null;
	private String locationNameX;
	private String locationNameY;
	private int locationX;
	private int locationY;
	private int wantedWidth;
	private int wantedHeight;
	private WindowStateListener windowStateListener;
	private CComponentListener componentListener;

	public CFrame(){
		super();
		postConstructor();
	}

    public CFrame(GraphicsConfiguration gc) {

		super(gc);
		postConstructor();
	}

	/**
	 * Shared by both constructors so that every frame gets the two listeners.
	 */
	private void postConstructor() {
		windowStateListener = new CWindowStateListener();
		addWindowStateListener(windowStateListener);
		componentListener = new CComponentListener();
		addComponentListener(componentListener);
	}

	/**
	 * Only positive coordinates qualify, so a frame at x 0, or on a screen left of or above the
	 * primary one, is not recorded by componentMoved here.
	 */
	private boolean isValidForLocationSave() {
		return (isShowing() 
				&& stopLocation == false 
				&& getLocationOnScreen().x > 0 
				&& getLocationOnScreen().y > 0);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Listeners are detached after the native window is released.
		removeWindowStateListener(windowStateListener);
		removeComponentListener(componentListener);
	}
	
	/**
	 * Restores the saved location and maximized state, sizes the frame and shows it.
	 */
	public void display(Dimension dim, String windowName) {

		// parseInt throws NumberFormatException when the stored value is null or not an integer.
		locationX = Integer.parseInt(
				BloomProperties.getInstance()
				.getProperty(locationNameX));
		locationY = Integer.parseInt(
				BloomProperties.getInstance()
				.getProperty(locationNameY));
		boolean maximized = false;
		// Only the exact name MAIN_WINDOW reads MAXIMIZED_BOTH, and any other name reads the image
		// frame key; a null windowName throws.
		if(windowName.equals("MAIN_WINDOW")) { //$NON-NLS-1$
			maximized = Boolean.parseBoolean(
					BloomProperties.getInstance()
					.getProperty("MAXIMIZED_BOTH")); //$NON-NLS-1$
		} else {
			maximized = Boolean.parseBoolean(
					BloomProperties.getInstance()
					.getProperty("IMAGE_DISP_FRAME_MAXIMIZED_BOTH")); //$NON-NLS-1$
		}
		
		// Falls back to 0,0 only when both coordinates are non-positive; e.g. x -5 with y 200 is
		// applied as it is.
		if(locationX <= 0 && locationY <= 0) {
    		setLocation(0, 0);
    	} else {
    		setLocation(locationX, locationY);
    	}
		if(dim != null) {
			setSize(dim.width, dim.height);
			setSize(dim);
			setPreferredSize(dim);
		} else {
			// Without a dimension the frame opens at 1024 by 768.
			setSize(1024, 768);
		}
        
        // The frame is made visible before the maximized state is applied, so the window-state
        // listener can read the screen location when that state changes.
        setVisible(true);
		
		if(maximized) {
			// On macOS the vertical and then the horizontal maximize states are applied in turn
			// instead of MAXIMIZED_BOTH.
			if(OSUtils.isMac()) {
				setExtendedState(MAXIMIZED_VERT);
				setExtendedState(MAXIMIZED_HORIZ);
			} else {
				setExtendedState(MAXIMIZED_BOTH);
			}
		}	
	}

	public String getLocationNameX() {
		return locationNameX;
	}

	public void setLocationNameX(String locationNameX) {
		this.locationNameX = locationNameX;
	}

	public String getLocationNameY() {
		return locationNameY;
	}

	public void setLocationNameY(String locationNameY) {
		this.locationNameY = locationNameY;
	}

	/**
	 * Stays null until one of the listeners has recorded a position.
	 */
	public Point getLocationWanted() {
		return locationWanted;
	}

	public int getWantedWidth() {
		return wantedWidth;
	}

	public void setWantedWidth(int wantedWidth) {
		this.wantedWidth = wantedWidth;
	}

	public int getWantedHeight() {
		return wantedHeight;
	}

	public void setWantedHeight(int wantedHeight) {
		this.wantedHeight = wantedHeight;
	}
}
