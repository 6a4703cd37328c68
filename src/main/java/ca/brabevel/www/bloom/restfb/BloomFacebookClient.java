package ca.brabevel.www.bloom.restfb;

import ca.brabevel.www.bloom.ctl.ProxyHelper;
import ca.brabevel.www.bloom.properties.ProxyProperties;

import com.restfb.BinaryAttachment;
import com.restfb.DefaultFacebookClient;
import com.restfb.JsonMapper;
import com.restfb.Parameter;
import com.restfb.Version;
import com.restfb.WebRequestor;
import com.restfb.util.ObjectUtil;
import com.restfb.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

/**
 * A {@link DefaultFacebookClient} that uses Apache's httpclient to send files to facebook.
 *
 */
public class BloomFacebookClient extends DefaultFacebookClient {

	/** The upload progress listener. */
	private UploadProgressListener uploadProgressListener;

	/** The logger. */
	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * The connection manager shared by the http clients used for uploads.
	 */
	public static MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();

	/**
	 * Instantiates a new bloom facebook client.
	 * 
	 * @param accessToken
	 *            the access token
	 * @param webRequestor
	 *            the web requestor
	 * @param jsonMapper
	 *            the json mapper
	 */
	public BloomFacebookClient(String accessToken, WebRequestor webRequestor, JsonMapper jsonMapper) {
		// Pins every call made by this client to Graph API version 3.2.
		super(accessToken, webRequestor, jsonMapper, Version.VERSION_3_2);
	}

	/**
	 * Publishes a connection to Facebook with an uploaded file attached.
	 * <p>
	 * This method supports use cases like posting a photo to an album or posting a comment along with a photograph.
	 * 
	 * @param <T>
	 *            The Java type to which the Facebook JSON response should be
	 *            mapped.
	 * @param connection
	 *            The path component of an object connection in the Graph API to
	 *            publish to. For example, {@code photos} would publish a
	 *            photograph.
	 * @param objectType
	 *            Java type to which the Facebook JSON response should be
	 *            mapped.
	 * @param binaryAttachment
	 *            The file to attach. The form field name will be the same as the file name.
	 * @param parameters
	 *            Zero or more request parameters which will be converted to an
	 *            HTTP request body.
	 * @return An instance of {@code objectType} containing Facebook's JSON
	 *         response data.
	 */
	public <T> T upload(String connection, Class<T> objectType, File binaryAttachment, List<Parameter> parameters) {
		// Check parameter validity
		ObjectUtil.verifyParameterPresence("connection", connection);

		// We'll treat null BinaryAttachment as a zero-element array
		List<File> binaryAttachments = new ArrayList<File>();
		// A null file becomes an empty list, so the request is still sent, just without a file
		// part.
		if (binaryAttachment != null)
			binaryAttachments.add(binaryAttachment);
			
		// Perform a POST request and return the response.
		return jsonMapper.toJavaObject(makeRequest2(connection, false, binaryAttachments, parameters.toArray(new Parameter[parameters.size()])), objectType);
	}
	
	/*
	 * Variant of makeRequest that posts a list of files.
	 * 
	 * @see com.restfb.DefaultFacebookClient#makeRequest(java.lang.String,
	 * boolean, boolean, com.restfb.BinaryAttachment[],
	 * com.restfb.Parameter[])
	 */
	protected String makeRequest2(String endpoint, boolean executeAsDelete, List<File> binaryAttachments, Parameter[] parameters) {
		verifyParameterLegality(parameters);

		// if we need to perform a delete, add the "method=delete" parameter
		if (executeAsDelete)
			parameters = parametersWithAdditionalParameter(Parameter.with("method", "delete"), parameters);

		// Normalize endpoint
		StringUtils.trimToEmpty(endpoint).toLowerCase();
		if (!endpoint.startsWith("/"))
			endpoint = "/" + endpoint;

		// The second argument tells the endpoint builder whether a file is being sent.
		final String fullEndpoint = createEndpointForApiCall(endpoint, binaryAttachments != null && binaryAttachments.size() > 0);
		final String parameterString = toParameterString(parameters);
		
		// makeRequestAndProcessResponse runs this requestor and turns the raw response into the
		// returned JSON string.
		return makeRequestAndProcessResponse(new Requestor() {
			public WebRequestor.Response makeRequest() throws IOException {
				return executePost(fullEndpoint, parameterString, binaryAttachments == null ? null : binaryAttachments.toArray(new File[0]));
			}
		});
	}

	/**
	 * Execute post.
	 * 
	 * @param url
	 *            url to post upon
	 * @param parameters
	 *            parameters in the url
	 * @param binaryAttachments
	 *            one or more binary attachments to post
	 * 
	 * @return the web response
	 * 
	 * @throws IOException
	 *             Indicates a communication or remote service error.
	 */
	private WebRequestor.Response executePost(String url, final String parameters, final File... binaryAttachments) throws IOException {
		final File file = binaryAttachments.length > 0 ? binaryAttachments[0] : null;
		final StringBuilder urlToPost = new StringBuilder(url);

		// The parameters go on the query string because the multipart body carries only the file
		// part, or nothing when there is no file.
		urlToPost.append("?").append(parameters);
		PostMethod filePost = new PostMethod(urlToPost.toString());
		try {
			final List<Part> parts = new ArrayList<Part>();
			final long size = file == null ? 0 : file.length();
			if (file != null)
				parts.add(new FilePart(file.getName(), file));
			CountingMultipartRequestEntity countingMultipartRequestEntity = new CountingMultipartRequestEntity(
					new MultipartRequestEntity(parts.toArray(new Part[parts.size()]), filePost.getParams()),
					new CountingMultipartRequestEntity.ProgressListener() {
						public void transferred(long num, int current) {
							// Within the last 10000 bytes, progress jumps to the full size so the
							// listener gets a final 100%. For example, with size 50000 and num
							// 45000, num becomes 50000, current grows by 5000 and p is 100. With
							// num 25000, p is 50.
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
			// All clients share the static connection manager, which is also used by
			// BloomWebRequestor.
			HttpClient client = new HttpClient(connectionManager);
			if (ProxyProperties.getInstance().isUseProxy()) {
				String urlWithoutHTTP = ProxyHelper.getProxyName(ProxyProperties.getInstance().getProxy());
				if (urlWithoutHTTP != null) {
					client.getHostConfiguration().setProxy(urlWithoutHTTP, ProxyProperties.getInstance().getProxy_port());
					// Proxy credentials are set only when a username is configured; they apply to
					// any host and realm.
					if (ProxyProperties.getInstance().getUsername() != null) {
						HttpState state = new HttpState();
						state.setProxyCredentials(AuthScope.ANY, new UsernamePasswordCredentials(ProxyProperties.getInstance().getUsername(), ProxyProperties.getInstance().getPassword()));
						client.setState(state);
					}

				}
			}
			int res = client.executeMethod(filePost);
			return new WebRequestor.Response(res, filePost.getResponseBodyAsString());
		} catch (Exception ex) {
			ex.printStackTrace();
			// Every failure, including runtime ones, reaches the caller as an IOException.
			throw new IOException(ex);
		} finally {
			if (filePost != null) {
				// Returns the connection to the shared manager on both success and failure.
				filePost.releaseConnection();
			}

		}
	}

	/*
	 * Adds a tag; the response is returned as a boolean.
	 */
	public boolean addTag(String connection, Parameter... parameters) {
		// Check parameter validity
		ObjectUtil.verifyParameterPresence("connection", connection);

		List<BinaryAttachment> binaryAttachments = new ArrayList<BinaryAttachment>();
		String request = makeRequest(connection, true, false, binaryAttachments, parameters);
		return parseBoolean(request);

	}

	/**
	 * Parses the boolean.
	 * 
	 * @param jsonString
	 *            the json string
	 * 
	 */

	private boolean parseBoolean(String jsonString) {
		// Yields true only for the text "true", ignoring case. Any other body, including null or a
		// JSON object, gives false.
		return Boolean.valueOf(jsonString);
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
