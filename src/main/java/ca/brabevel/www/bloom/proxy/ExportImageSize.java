/*
 * Describes a preset or open-ended size for exported images, with a code that selects its
 * localized label and a sort order used when sizes are compared. Five shared presets are declared:
 * the fixed ones carry pixel bounds, while full size and custom use -1 for both width and height.
 */
package ca.brabevel.www.bloom.proxy;

import ca.brabevel.www.bloom.i18.Resource;

public class ExportImageSize implements Comparable<ExportImageSize> {

  private int width;
  private int height;
  private ImageType imageType;
  private String code;
  private int sortOrder;

  public enum ImageType {
    FULL_SIZE, FIXED, CUSTOM;
  };

  public ExportImageSize(String name, int width, int height, ImageType imageType, int sortOrder) {
    super();
    this.width = width;
    this.height = height;
    this.imageType = imageType;
    this.code = name;
    this.sortOrder = sortOrder;
  }


  public static ExportImageSize small = new ExportImageSize("small", 640, 480, ImageType.FIXED, 1);
  public static ExportImageSize medium =
      new ExportImageSize("medium", 1024, 768, ImageType.FIXED, 2);
  public static ExportImageSize large = new ExportImageSize("large", 1600, 1200, ImageType.FIXED, 3);
  public static ExportImageSize FULL_SIZE =
      new ExportImageSize("fullSize", -1, -1, ImageType.FULL_SIZE, 4);
  public static ExportImageSize CUSTOM = new ExportImageSize("custom", -1, -1, ImageType.CUSTOM, 5);

  /**
   * Orders by sortOrder alone, so the presets sort as small, medium, large, full size, custom (1
   * to 5).
   */
  public int compareTo(ExportImageSize o) {
    if (sortOrder > o.sortOrder)
      return 1;
    else if (sortOrder == o.sortOrder) {
      return 0;
    }
    return -1;

  }

  public int getHeight() {
    return height;
  }

  public ImageType getImageType() {
    return imageType;
  }

  public String getCode() {
    return code;
  }

  public int getWidth() {
    return width;
  }

  public String toString() {
    // The label comes from the resource bundle; the medium preset, for example, looks up the key
    // export.image.size.medium.
    return Resource.getResource("export.image.size." + code);
  }

}
