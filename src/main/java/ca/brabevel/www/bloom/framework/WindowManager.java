/*
 * Keeps one shared registry of open frames and remembers the display frame's size, maximized state
 * and location between windows. registerWindow hands out increasing Long ids for frames stored in
 * a weak map. unregisterWindow reads the closing CFrame's wanted size, maximized state and
 * optional location into static fields and into BloomProperties under the IMAGE_DISP_FRAME_* keys,
 * then drops the entry. The static getters let the next frame reuse those values, and before any
 * window closes they hold the zoom size read from GeneralProperties. The focus helpers only bring
 * frames to the front.
 */
package ca.brabevel.www.bloom.framework;

import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.properties.GeneralProperties;

import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JFrame;

public class WindowManager {
	/**
	 * Created during static initialization, so the constructor runs before the static field
	 * initializers that follow in the text; wantedWidth and wantedHeight keep the constructor's
	 * values only because they have no initializer of their own.
	 */
	private static final WindowManager INSTANCE = new WindowManager();
	public final static String MAIN_WINDOW = "MAIN_WINDOW";
	public final static String IMAGE_DISP_FRAME = "IMAGE_DISP_FRAME";
	
	private static boolean isMaximized = false;
	
	
	private WeakHashMap<Long, JFrame> windows = new WeakHashMap<Long, JFrame>();
	/**
	 * Keyed weakly by the listener, so an entry lasts only while something else still holds that
	 * listener.
	 */
	private WeakHashMap<WindowFocusListener, JFrame> windowsToWindowFocusListener = new WeakHashMap<WindowFocusListener, JFrame>();
	
	private JFrame lastWindowFocused;
	
	/**
	 * Counter behind registerWindow; it starts at 0, so the first id handed out is 1 and ids are
	 * never reused.
	 */
	private Long id = 0L;
	private static int wantedWidth;
	private static int wantedHeight;
	private static int locationX;
	private static int locationY;
	private static boolean passed = false;
	
	private WindowManager(){
		wantedWidth = GeneralProperties.getInstance().getZoomWidth();
		wantedHeight = GeneralProperties.getInstance().getZoomHeight();
	}
	
	public static WindowManager getInstance(){
		return INSTANCE;
	}
	/**
	 * Adds the frame under a new id and returns that id. The frame must keep the returned Long, since
	 * the map holds its keys weakly, and pass it to unregisterWindow when it closes.
	 */
	public Long registerWindow(CFrame frame){
		id = Long.valueOf(id.longValue() + 1);
		windows.put(id, frame);
		return id;
	}
	public JFrame getWindowById(Long id){
		return windows.get(id);
	}
	public void unregisterAll(){
		// Iterates a copy of the key set, since unregisterWindow removes entries from the map.
		for(Long wId : new ArrayList<Long>(windows.keySet())){
			unregisterWindow(wId);
		}
	}
	/**
	 * The id must still be registered: an unknown id makes the get return null and the next line
	 * throws NullPointerException, and a frame that is not a CFrame fails the cast.
	 */
	public void unregisterWindow(Long id){
		CFrame frame = (CFrame) windows.get(id);
		wantedWidth = frame.getWantedWidth();
		wantedHeight = frame.getWantedHeight();
		// Only MAXIMIZED_BOTH counts, so a frame maximized in just one direction is saved as not
		// maximized.
		isMaximized = (frame.getExtendedState() == JFrame.MAXIMIZED_BOTH)?true:false;
		// Values are stored as strings, for example a wanted width of 800 is saved as "800".
		BloomProperties.getProperties().put("IMAGE_DISP_FRAME_WIDTH", String.valueOf(wantedWidth));
		BloomProperties.getProperties().put("IMAGE_DISP_FRAME_HEIGHT", String.valueOf(wantedHeight));
		BloomProperties.getProperties().put("IMAGE_DISP_FRAME_MAXIMIZED_BOTH", String.valueOf(isMaximized));
		// Without a wanted location the previous locationX, locationY and their properties are
		// left as they were.
		if(frame.getLocationWanted()!=null){
			locationX = frame.getLocationWanted().x;
			locationY = frame.getLocationWanted().y;
			BloomProperties.getProperties().put("IMAGE_DISP_FRAME_LOC_X", String.valueOf(locationX));
			BloomProperties.getProperties().put("IMAGE_DISP_FRAME_LOC_Y", String.valueOf(locationY));
		}
		
		// Removed only after the frame's state has been read, since the lookup above needs the
		// entry.
		windows.remove(id);
	}
	
	public static int getWantedWidth() {
		return wantedWidth;
	}
	public static void setWidth(int width) {
		WindowManager.wantedWidth = width;
	}
	public static int getWantedHeight() {
		return wantedHeight;
	}
	public static void setWantedHeight(int height) {
		WindowManager.wantedHeight =  height;
	}
	
	

	public static int getLocationX() {
		return locationX;
	}
	public static int getLocationY() {
		return locationY;
	}
	
	public static void setLocationY( int locationY ) {
		WindowManager.locationY = locationY;
	}
	
	public static boolean isMaximized() {
		return isMaximized;
	}
	
	public static void setMaximized( boolean isMaximized ) {
		WindowManager.isMaximized = isMaximized;
	}
	
	public static boolean isPassed() {
		return passed;
	
	}
	
	public void registerWindowFocusListener(WindowFocusListener listener, JFrame frame) {
		windowsToWindowFocusListener.put(listener, frame);
		frame.toFront();
	}

	public void lastWindowFocused(JFrame frame) {
		frame.toFront();
	}

	/**
	 * True while any frame is still registered; entries whose Long key has been collected drop out
	 * of the map on their own.
	 */
	public boolean hasOtherWindow() {
		return !windows.isEmpty();
	}

	/**
	 * Raises each registered frame in the map's iteration order, which WeakHashMap does not
	 * define, so which frame ends on top cannot be predicted.
	 */
	public void focusOtherWindow() {
		for(Map.Entry<Long, JFrame> frame : windows.entrySet()){
			frame.getValue().toFront();
			System.out.println("Focus");
		}
		
	}
}
