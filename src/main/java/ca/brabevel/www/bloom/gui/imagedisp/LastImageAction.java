/*
 * Answers whether an image is the last one; implementations decide what counts.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

public interface LastImageAction {
	public boolean isLastImage();
}
