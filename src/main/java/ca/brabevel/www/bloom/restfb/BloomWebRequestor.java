package ca.brabevel.www.bloom.restfb;

import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.ctl.ProxyHelper;
import ca.brabevel.www.bloom.properties.ProxyProperties;
import ca.brabevel.www.bloom.util.Utils;

import com.restfb.BinaryAttachment;
import com.restfb.DefaultWebRequestor;
import com.restfb.WebRequestor;

import java.io.File;
import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

/**
 * An implementation of {@link WebRequestor} that uses Apache Commons httpclient
 * to send files to facebook, and that connects through the configured proxy.
 * 
 */
public class BloomWebRequestor extends DefaultWebRequestor {

	/** The upload progress listener. */
	private UploadProgressListener uploadProgressListener;

	/** The logger. */
	private static final Logger logger = Logger.getLogger(BloomWebRequestor.class.getName());

	/**
	 * Override the default open connection. Uses authentication if it is
	 * required
	 * 
	 * @param url
	 *            the url
	 * @return the http url connection
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * 
	 */
	@Override
	protected HttpURLConnection openConnection(final URL url) throws IOException {
		// Proxy settings are read on every connection, so a change takes effect on the next
		// request.
		String proxyStr = ProxyProperties.getInstance().getProxy();
		if (Utils.isNotEmpty(proxyStr) && ProxyProperties.getInstance().isUseProxy()) {
			String urlWithoutHTTP = ProxyHelper.getProxyName(proxyStr);
			if (urlWithoutHTTP == null) {
				// When the proxy name cannot be resolved, the default connection is used, as the
				// upload in executePost does.
				return super.openConnection(url);
			}
			if (ProxyProperties.getInstance().isProxyAuth()) {
				Authenticator authenticator = new Authenticator() {

					public PasswordAuthentication getPasswordAuthentication() {
						// Only the proxy gets the credentials; another server's challenge gets none.
						if (getRequestorType() != RequestorType.PROXY) {
							return null;
						}
						// The password must not be null when proxy authentication is on, because
						// it is converted to a char array.
						return (new PasswordAuthentication(ProxyProperties.getInstance().getUsername(), ProxyProperties.getInstance().getPassword().toCharArray()));
					}
				};
				// The authenticator is installed JVM-wide, so unrelated connections ask it too.
				Authenticator.setDefault(authenticator);
			}
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(urlWithoutHTTP, ProxyProperties.getInstance().getProxy_port()));

			return (HttpURLConnection) url.openConnection(proxy);
		}
		return super.openConnection(url);
	}

	/* (non-Javadoc)
	 * @see com.restfb.DefaultWebRequestor#executeGet(java.lang.String)
	 */
	@Override
	public Response executeGet(String url) throws IOException {
		if (logger.isLoggable(Level.INFO)) {
			// The query string carries the access token, so it is left out of the log
			int queryStart = url == null ? -1 : url.indexOf('?');
			logger.info("Making a GET request to " + (queryStart < 0 ? url : url.substring(0, queryStart)));
		}

		// restfb turns http:// into https:// in the paging links it follows; a Graph API base
		// served over plain http (a stand-in) gets its scheme back
		String graphUrl = BloomClient.getGraphUrl();
		if (url != null && graphUrl.startsWith("http://") && url.startsWith("https://" + graphUrl.substring("http://".length()) + "/")) {
			url = "http://" + url.substring("https://".length());
		}
		return super.executeGet(url);
	}

	/* (non-Javadoc)
	 * Override Posting, so we can send the file using Apache's http client.
	 * @see
	 * com.restfb.DefaultWebRequestor#executePost(java.lang.String,
	 * java.lang.String, java.util.List)
	 */
	@Override
	public Response executePost(String url, final String parameters, List<BinaryAttachment> binaryAttachments) throws IOException {
		if (binaryAttachments != null && binaryAttachments.size() > 0) {
			// Only BloomBinaryAttachment carries a File, so any other attachment type falls
			// through to the default post.
			if (binaryAttachments.get(0) instanceof BloomBinaryAttachment) {
				// Only the first attachment is uploaded, and any others in the list are not sent.
				final File file = ((BloomBinaryAttachment) binaryAttachments.get(0)).getFile();
				final StringBuilder urlToPost = new StringBuilder(url);

				//Add the parameters if necessary
				if (binaryAttachments.size() > 0) {
					// The parameters go on the query string because the multipart body holds only
					// the file.
					urlToPost.append("?").append(parameters);
				}
				PostMethod filePost = new PostMethod(urlToPost.toString());
				try {
					final List<Part> parts = new ArrayList<Part>();
					final long size = file.length();
					parts.add(new FilePart(file.getName(), file));
					CountingMultipartRequestEntity countingMultipartRequestEntity = new CountingMultipartRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[parts.size()]), filePost.getParams()), new CountingMultipartRequestEntity.ProgressListener() {
						public void transferred(long num, int current) {
							// Same snap-to-complete rule as in BloomFacebookClient: within 10000
							// bytes of the end, progress is reported as 100%.
							if (size - num < 10000) {
								current += size - num;
								num = size;
							}
							int p = (int) ((float) num / size * 100f);
							if (logger.isLoggable(Level.FINEST)) {
								logger.finest("File size " + (size) + " Transferred " + (num) + " Percent " + (p) + "");
							}
							if (uploadProgressListener != null) {
								uploadProgressListener.progress(p, current);
							}
						}
					});
					filePost.setRequestEntity(countingMultipartRequestEntity);
					// Reuses the client's static connection manager, so connections are pooled
					// across both upload paths.
					HttpClient client = new HttpClient(BloomFacebookClient.connectionManager);
					if (ProxyProperties.getInstance().isUseProxy()) {
						String urlWithoutHTTP = ProxyHelper.getProxyName(ProxyProperties.getInstance().getProxy());
						if (urlWithoutHTTP != null) {
							client.getHostConfiguration().setProxy(urlWithoutHTTP, ProxyProperties.getInstance().getProxy_port());
							if (ProxyProperties.getInstance().getUsername() != null) {
								HttpState state = new HttpState();
								state.setProxyCredentials(AuthScope.ANY, new UsernamePasswordCredentials(ProxyProperties.getInstance().getUsername(), ProxyProperties.getInstance().getPassword()));
								client.setState(state);
							}
						}
					}
					int res = client.executeMethod(filePost);
					return new Response(res, filePost.getResponseBodyAsString());
				} catch (Exception ex) {
					logger.log(Level.SEVERE, "Error uploading", ex);
					// Failures surface as unchecked exceptions here, whereas BloomFacebookClient
					// throws IOException.
					throw new RuntimeException(ex);
				} finally {
					if (filePost != null)
						filePost.releaseConnection();
				}
			}
		}
		// Used when there is no attachment or the first one is not a BloomBinaryAttachment.
		return super.executePost(url, parameters, binaryAttachments);
	}

	/**
	 * Gets the upload progress listener.
	 * 
	 * @return the uploadProgressListener
	 */
	public UploadProgressListener getUploadProgressListener() {
		return uploadProgressListener;
	}

	/**
	 * Sets the upload progress listener.
	 * 
	 * @param uploadProgressListener
	 *            the uploadProgressListener to set
	 */
	public void setUploadProgressListener(UploadProgressListener uploadProgressListener) {
		this.uploadProgressListener = uploadProgressListener;
	}

}
