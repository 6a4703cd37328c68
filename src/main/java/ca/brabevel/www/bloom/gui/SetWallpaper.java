/*
 * Declares a native setWallpaper(String) from the SetWallpaper library, which is loaded when the
 * class initializes; main prints the library search path and calls it with a fixed file path.
 */
package ca.brabevel.www.bloom.gui;

public class SetWallpaper {

    //Load native library
    static {
	    System.loadLibrary("SetWallpaper");
    }

    public static void main(String[] args) {
    	System.out.println(System.getProperty("java.library.path"));
    	
		System.out.println("Hello dxdcfcworld from Java");
	
		SetWallpaper.setWallpaper("F:\\My Pictures\\photos\\sample_photo.bmp");
    }

    public static native void setWallpaper(String path);
}
