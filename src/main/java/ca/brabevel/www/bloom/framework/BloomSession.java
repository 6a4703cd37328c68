package ca.brabevel.www.bloom.framework;

import ca.brabevel.www.bloom.resize.CompressParam;

/**
 * Values kept while the program runs, e.g. the last export settings, which seed the export dialog
 * the next time it opens. Nothing here is saved to disk.
 */
public class BloomSession {
	/**
	 * Created eagerly at class load; there is no locking around the stored value.
	 */
	private static final BloomSession INSTANCE = new BloomSession();

	private CompressParam compressParam;

	private BloomSession() {
	}

	public static BloomSession getInstance() {
		return INSTANCE;
	}

	/**
	 * Null until the first export has been started.
	 */
	public CompressParam getCompressParam() {
		return compressParam;
	}

	/**
	 * A null here makes getCompressParam report no export yet.
	 */
	public void setCompressParam(CompressParam compressParam) {
		this.compressParam = compressParam;
	}
}
