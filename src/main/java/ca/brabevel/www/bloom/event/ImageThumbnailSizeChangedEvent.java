/*
 * Immutable event carrying one int value, fixed at construction and read back unchanged.
 */
package ca.brabevel.www.bloom.event;

public class ImageThumbnailSizeChangedEvent {
	private final int sliderValue;
	public ImageThumbnailSizeChangedEvent(int value) {
		sliderValue = value;
	}
	public int getSliderValue() {
		return sliderValue;
	}

}
