/*
 * A file chooser filter that accepts directories and any file whose extension exactly equals one
 * of the configured formats. setSupportedFormats must be called before accept, which throws
 * otherwise, and that call also builds the description text.
 */
package ca.brabevel.www.bloom.panel;

import ca.brabevel.www.bloom.util.Utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class MyFilter extends FileFilter {

  private String description;

  private String[] supportedFormats;

  /**
   * Example: {"jpg","png"} gives ".jpg,.png" once the trailing comma is removed; an empty array
   * makes deleteCharAt(-1) throw an index exception.
   */
  protected String buildDescription(String[] supportedFormats) {
    StringBuilder b = new StringBuilder();
    for (String f : supportedFormats) {
      b.append(".").append(f).append(",");
    }
    b.deleteCharAt(b.length() - 1);
    return b.toString();
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public boolean accept(File file) {
    if (supportedFormats == null) {
      throw new IllegalArgumentException("Supported Formats cannot be null");
    }
    if (file.isDirectory()) {
      return true;
    }
    String extension = Utils.getExtension(file);
    return isSupported(extension);
  }

  private boolean isSupported(String extension) {
    if (extension != null) {
      for (String format : supportedFormats) {
        // equals is case-sensitive, so the extension from Utils.getExtension must match a format
        // exactly.
        if (format.equals(extension)) {
          return true;
        }
      }
    }
    return false;
  }

  public String[] getSupportedFormats() {
    return supportedFormats;
  }

  public void setSupportedFormats(String[] supportedFormats) {
    this.supportedFormats = supportedFormats;
    this.description = buildDescription(supportedFormats);
  }
}
