package ca.brabevel.www.bloom.restfb;

/**
 * Called from the upload thread while bytes are written.
 */
public interface UploadProgressListener {
  // percent: percent of file uploaded so far
  // increment: bytes sent since the previous call
  void progress(int percent, int increment);
}
