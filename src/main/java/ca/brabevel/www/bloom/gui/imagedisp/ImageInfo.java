package ca.brabevel.www.bloom.gui.imagedisp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the width and height of a JPEG, PNG, GIF or BMP image from its header, without decoding
 * the pixels. Call setInput, then check; the size getters are valid only after check returned
 * true.
 */
public class ImageInfo {

	private InputStream in;
	private int width;
	private int height;

	/**
	 * Both sizes go back to -1, so the getters report -1 until a later check succeeds. Reading
	 * starts wherever the stream currently is.
	 */
	public void setInput(InputStream in) {
		this.in = in;
		width = -1;
		height = -1;
	}

	/**
	 * Returns true when the stream starts with a known format and its size was found; an unknown
	 * format, a truncated header or a read error gives false.
	 */
	public boolean check() {
		try {
			// The format methods start after these two bytes and verify only the rest of each
			// signature.
			int b1 = read();
			int b2 = read();
			if (b1 == 0xFF && b2 == 0xD8) {
				return checkJpeg();
			} else if (b1 == 0x89 && b2 == 'P') {
				return checkPng();
			} else if (b1 == 'G' && b2 == 'I') {
				return checkGif();
			} else if (b1 == 'B' && b2 == 'M') {
				return checkBmp();
			}
		} catch (IOException e) {
			// truncated or unreadable header
		}
		return false;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Walks the marker segments up to the first start-of-frame (SOFn), which holds the size.
	 */
	private boolean checkJpeg() throws IOException {
		while (true) {
			int marker = read();
			if (marker != 0xFF) {
				return false;
			}
			// any number of 0xFF fill bytes may precede the marker code
			do {
				marker = read();
			} while (marker == 0xFF);
			if (marker == 0xD8 || marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
				continue; // markers without a length field
			}
			if (marker == 0xD9 || marker == 0xDA) {
				return false; // end of image or start of scan before any frame header
			}
			int length = readBigEndian(2);
			// C4, C8 and CC fall in the C0..CF range but are table or reserved markers, not frame
			// headers.
			if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
				skip(1); // sample precision
				// A frame header stores the height before the width.
				height = readBigEndian(2);
				width = readBigEndian(2);
				return width > 0 && height > 0;
			}
			// The length counts its own two bytes, so a length of 16 skips 14 more bytes. A length
			// below 2 skips nothing.
			skip(length - 2);
		}
	}

	/**
	 * The 8-byte signature is followed by the IHDR chunk: length, type, width, height.
	 */
	private boolean checkPng() throws IOException {
		int[] rest = { 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A };
		for (int b : rest) {
			if (read() != b) {
				return false;
			}
		}
		skip(4); // chunk length
		if (read() != 'I' || read() != 'H' || read() != 'D' || read() != 'R') {
			return false;
		}
		width = readBigEndian(4);
		height = readBigEndian(4);
		return width > 0 && height > 0;
	}

	/**
	 * "GIF87a" or "GIF89a", then the logical screen width and height, little-endian.
	 */
	private boolean checkGif() throws IOException {
		if (read() != 'F' || read() != '8') {
			return false;
		}
		int version = read();
		if ((version != '7' && version != '9') || read() != 'a') {
			return false;
		}
		width = readLittleEndian(2);
		height = readLittleEndian(2);
		return width > 0 && height > 0;
	}

	/**
	 * After the 14-byte file header comes the DIB header; the old 12-byte OS/2 header holds 16-bit
	 * sizes, the others 32-bit ones, where a negative height marks a top-down bitmap.
	 */
	private boolean checkBmp() throws IOException {
		// The two "BM" bytes are already read, so 12 more bytes finish the 14-byte file header.
		skip(12);
		int headerSize = readLittleEndian(4);
		if (headerSize == 12) {
			width = readLittleEndian(2);
			height = readLittleEndian(2);
		} else if (headerSize >= 40) {
			width = readLittleEndian(4);
			// Math.abs(Integer.MIN_VALUE) stays negative, so the check below still rejects it.
			height = Math.abs(readLittleEndian(4));
		} else {
			return false;
		}
		return width > 0 && height > 0;
	}

	private int read() throws IOException {
		int b = in.read();
		if (b < 0) {
			// End of stream becomes an IOException, which check turns into false.
			throw new IOException("Unexpected end of image header");
		}
		return b;
	}

	private int readBigEndian(int bytes) throws IOException {
		int value = 0;
		for (int i = 0; i < bytes; i++) {
			// Bytes 01 40 give 320. Four bytes with the top bit set give a negative int, which the
			// callers' positive checks reject.
			value = (value << 8) | read();
		}
		return value;
	}

	private int readLittleEndian(int bytes) throws IOException {
		int value = 0;
		for (int i = 0; i < bytes; i++) {
			// Bytes 40 01 give 0x0140 = 320.
			value |= read() << (8 * i);
		}
		return value;
	}

	private void skip(int bytes) throws IOException {
		for (int i = 0; i < bytes; i++) {
			read();
		}
	}
}
