package ca.brabevel.www.easyalbum;

import ca.brabevel.www.easyalbum.util.Utils;

/**
 * Image file filter for the chooser: the extensions Utils.isSupportedExtension accepts.
 */
public class MyFilter extends ca.brabevel.www.bloom.panel.MyFilter {

	public MyFilter() {
		setSupportedFormats(new String[] { Utils.gif, Utils.jpeg, Utils.jpg, Utils.png, Utils.bmp, Utils.tif });
	}
}
