package ca.brabevel.www.bloom.en;

import ca.brabevel.www.bloom.action.register.UniqueIdentifierHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Activates a serial on the licence server and checks the stored registration.
 * <p>
 * The request is a form POST of email, serial and machineId to the address in the system
 * property {@value #LICENCE_URL_PROPERTY}. The answer is in java.util.Properties form:
 * {@code status} (an {@link ActivationStatus} name) and, on success, {@code data} (the
 * registration data, the form fields the server accepted) and {@code signature} (the Base64
 * RSA signature of data, checked against the public key of {@link EncServ}).
 */
public class Register {

	/**
	 * Read on each register() call; when it is unset, DEFAULT_LICENCE_URL is used.
	 */
	public static final String LICENCE_URL_PROPERTY = "bloom.licence.url";
	private static final String DEFAULT_LICENCE_URL = "http://bloomapp.example/bloom/register";
	private static final Logger LOG = Logger.getLogger(Register.class.getName());
	private static final Register INSTANCE = new Register();

	public enum ActivationStatus {
		ACTIVATION_SUCCESS,
		/** The server knows no such serial, or does not accept it for this email or machine. */
		INVALID_SERIAL,
		/** The answer could not be read, or its signature does not hold. */
		INVALID_RESPONSE
	}

	private Register() {
	}

	public static Register getInstance() {
		return INSTANCE;
	}

	/**
	 * Sends the email, the serial and this machine's identifier to the licence server. A server
	 * that can't be reached gives an IOException; a success whose data does not check out for
	 * this machine gives INVALID_RESPONSE.
	 */
	public RegistrationDetails register(String email, String serial) throws IOException {
		// The field names come from RegistrationCheck, so the signed data that comes back parses
		// with the same names.
		String body = RegistrationCheck.EMAIL + "=" + encode(email)
				+ "&" + RegistrationCheck.SERIAL + "=" + encode(serial)
				+ "&" + RegistrationCheck.MACHINE_ID + "=" + encode(getMachineId());

		HttpURLConnection con = (HttpURLConnection) new URL(
				System.getProperty(LICENCE_URL_PROPERTY, DEFAULT_LICENCE_URL)).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		// 20000 ms, i.e. 20 s for the connect and 20 s for each read; a timeout surfaces as an
		// IOException.
		con.setConnectTimeout(20000);
		con.setReadTimeout(20000);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			// The body is written and closed before the response code is read, which is what sends
			// the request.
			try (OutputStream out = con.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200 is thrown as an IOException, not turned into an
			// ActivationStatus.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("Licence server answered " + con.getResponseCode() + " " + con.getResponseMessage());

			Properties answer = new Properties();
			try (InputStream in = con.getInputStream()) {
				answer.load(in);
			}
			return readAnswer(answer);
		} finally {
			// Runs on every path, thrown ones included.
			con.disconnect();
		}
	}

	private RegistrationDetails readAnswer(Properties answer) {
		ActivationStatus status;
		try {
			// trimToEmpty turns a missing status into "", so valueOf throws
			// IllegalArgumentException and the result is INVALID_RESPONSE instead of a
			// NullPointerException.
			status = ActivationStatus.valueOf(StringUtils.trimToEmpty(answer.getProperty("status")));
		} catch (IllegalArgumentException e) {
			LOG.warning("Unknown activation status " + answer.getProperty("status"));
			return new RegistrationDetails(ActivationStatus.INVALID_RESPONSE, null, null);
		}
		// Failure statuses carry no data or signature.
		if (status != ActivationStatus.ACTIVATION_SUCCESS)
			return new RegistrationDetails(status, null, null);

		String data = answer.getProperty("data");
		String signature = answer.getProperty("signature");
		// A server success stands only when the data checks out here for this machine.
		if (determinePro(data, signature) == null)
			return new RegistrationDetails(ActivationStatus.INVALID_RESPONSE, null, null);
		return new RegistrationDetails(status, data, signature);
	}

	/**
	 * Gives the registration held in the data when the signature holds and the data was issued for
	 * this machine, otherwise null: also when there is no data or the public key can't be loaded.
	 */
	public RegistrationCheck determinePro(String registrationData, String signature) {
		if (StringUtils.isBlank(registrationData) || StringUtils.isBlank(signature))
			return null;
		try {
			// Any runtime failure while checking counts as not registered, the same as a bad
			// signature.
			if (!EncServ.verifySignature(registrationData, signature))
				return null;
		} catch (RuntimeException | LinkageError e) {
			// LinkageError: EncServ fails to initialise when its public key is missing.
			LOG.log(Level.WARNING, "The registration can't be checked", e);
			return null;
		}
		RegistrationCheck check = new RegistrationCheck(registrationData);
		try {
			// The local id is the receiver, so data without a machineId field compares false
			// instead of throwing.
			if (!getMachineId().equals(check.getMachineId()))
				return null;
		} catch (IOException | IllegalArgumentException e) {
			LOG.log(Level.WARNING, "The machine identifier can't be read", e);
			return null;
		}
		return check;
	}

	/**
	 * The identifiers of this machine joined with commas, or an empty string when none is found.
	 */
	private static String getMachineId() throws IOException {
		List<String> ids = UniqueIdentifierHelper.getUniqueIdentifier();
		// The order of the ids matters to the match, e.g. ["a", "b"] gives "a,b".
		return ids == null ? "" : StringUtils.join(ids, ',');
	}

	private static String encode(String value) {
		// Null is sent as an empty value.
		return URLEncoder.encode(StringUtils.defaultString(value), StandardCharsets.UTF_8);
	}
}
