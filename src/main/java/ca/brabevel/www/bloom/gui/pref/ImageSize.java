package ca.brabevel.www.bloom.gui.pref;

/**
 * An upload size with its display label, as listed in the photo preferences. The fixed sizes are
 * the widths Facebook serves photos at; CUSTOM lets the user type a width.
 */
public class ImageSize {
  /**
   * The label is only shown through toString and plays no part in equality or hashing.
   */
  private String label;
  private ImageSizeType type;

  public enum ImageSizeType {
    SMALL(720), MEDIUM(960), LARGE(2048), CUSTOM(-1);

    private final int width;

    ImageSizeType(int width) {
      this.width = width;
    }
  }

  public ImageSize(String label, ImageSizeType type) {
    this.label = label;
    this.type = type;
  }

  /**
   * The width in pixels, or -1 for CUSTOM.
   */
  public int getWidth() {
    return type.width;
  }

  public ImageSizeType getType() {
    return type;
  }

  @Override
  public String toString() {
    return label;
  }

  /**
   * Equality checks the type only, so new ImageSize("", CUSTOM) selects the listed custom entry.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ImageSize))
      return false;
    return type == ((ImageSize) obj).type;
  }

  @Override
  public int hashCode() {
    // Hashes the type alone to match equals, so all entries of one type share a hash; a null type
    // hashes to 0.
    return type == null ? 0 : type.hashCode();
  }
}
