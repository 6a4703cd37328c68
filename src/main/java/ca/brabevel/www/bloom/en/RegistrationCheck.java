/*
 * Parses the email, serial and machine identifier out of URL-encoded registration data; Register
 * builds its request with these field names and compares the parsed identifier with this
 * machine's.
 */
package ca.brabevel.www.bloom.en;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The fields of checked registration data, which has the form of the activation request:
 * email=..&amp;serial=..&amp;machineId=.., each value URL-encoded.
 */
public class RegistrationCheck {

	static final String EMAIL = "email";
	static final String SERIAL = "serial";
	static final String MACHINE_ID = "machineId";

	private String email;
	private String serial;
	private String machineId;

	/**
	 * Fields without '=' and unknown names are skipped, a repeated name keeps its last value, and
	 * an absent one leaves its getter null; e.g. "serial=A%2B1&x" gives serial "A+1".
	 */
	RegistrationCheck(String registrationData) {
		for (String field : registrationData.split("&")) {
			int eq = field.indexOf('=');
			if (eq < 0)
				continue;
			String name = field.substring(0, eq);
			String value = URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8);
			if (EMAIL.equals(name))
				email = value;
			else if (SERIAL.equals(name))
				serial = value;
			else if (MACHINE_ID.equals(name))
				machineId = value;
		}
	}

	public String getEmail() {
		return email;
	}

	public String getSerial() {
		return serial;
	}

	String getMachineId() {
		return machineId;
	}
}
