/*
 * Wraps an HTTP request entity so that writing its body reports progress to a listener. Length,
 * content type and repeatability come straight from the wrapped entity, and writeRequest hands the
 * delegate a CountingOutputStream around the real stream. That stream counts each byte and
 * notifies the listener whenever the total reaches a multiple of MIN_BYTES.
 */
package ca.brabevel.www.bloom.restfb;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.RequestEntity;

public class CountingMultipartRequestEntity implements RequestEntity {
	
	private final RequestEntity delegate;

	private final ProgressListener listener;
	
	public static final int MIN_BYTES_INT = 5000;
	public static final long MIN_BYTES = MIN_BYTES_INT;

	
	public CountingMultipartRequestEntity(final RequestEntity entity, final ProgressListener listener) {
		super();
		this.delegate = entity;
		this.listener = listener;
	}
	
	@Override
	public long getContentLength() { return this.delegate.getContentLength(); }
	
	@Override
	public String getContentType() { return this.delegate.getContentType(); }
	
	@Override
	public boolean isRepeatable() { return this.delegate.isRepeatable(); }

	@Override
	public void writeRequest(final OutputStream out) throws IOException {
		
		// A fresh counting stream is made on each call, so a repeated write starts the count again
		// at zero.
		this.delegate.writeRequest(new CountingOutputStream(out, this.listener));
	}
	
	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;
		
		
		/**
		 * Wraps a <CODE>ProgressListener</CODE> around a <CODE>OutputStream</CODE>.
		 *
		 * @param out			the stream the request is written to
		 * @param listener		the <CODE>Listener</CODE> informed of the evolution of the upload
		 */
		public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(final byte[] b, final int off, final int len) throws IOException {

			// goes through write(int) so every byte is counted
			super.write(b, off, len);

		}

		@Override
		public void write(final int b) throws IOException {
			
			out.write(b);
			
			//this counts each byte.
			
			this.transferred++;
			// The listener fires at 5000, 10000 and so on, so a 12000-byte body gives two calls
			// and its last 2000 bytes go unreported.
			if( (this.transferred%MIN_BYTES)==0) {
				// The second argument is the fixed step MIN_BYTES_INT, not the content length.
				this.listener.transferred(this.transferred,MIN_BYTES_INT);
			}
		}
	}
	
	public static interface ProgressListener {
		
		/**
		 * num is the running byte total.
		 */
		void transferred(long num, int total);
		
	}

}
