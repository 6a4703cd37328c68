package ca.brabevel.www.bloom.resize;

import ca.brabevel.www.bloom.resize.model.PmodExport;

/**
 * The settings of one export: format, size, quality, output folder, images and watermark.
 */
public class CompressParam extends PmodExport {
	/**
	 * This class adds no state of its own. Every setting comes from PmodExport.
	 */
	private static final long serialVersionUID = 1L;
}
