/*
 * Declares ImageExportPresetDialog, a class with no fields or methods.
 */
package ca.brabevel.www.bloom.resize;

public class ImageExportPresetDialog {
}
