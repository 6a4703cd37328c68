package ca.brabevel.www.bloom.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class RegisterTest {

	@Test
	public void noRegistrationIsNotPro() {
		assertNull(Register.getInstance().determinePro("", ""));
		assertNull(Register.getInstance().determinePro(null, null));
	}

	/** en/public.pem is not shipped, so no signature can be checked and nothing is pro. */
	@Test
	public void registrationWithoutPublicKeyIsNotPro() {
		assertNull(Register.getInstance().determinePro("email=a%40b.c&serial=2000000000000001&machineId=",
				"c2lnbmF0dXJl"));
	}

	@Test
	public void licenceServerRefusalIsNotSuccess() throws Exception {
		Process server = new ProcessBuilder("python3", "stubs/licence-server.py", "0")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try {
			String ready = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();
			String port = ready.substring(ready.lastIndexOf(' ') + 1);
			System.setProperty(Register.LICENCE_URL_PROPERTY, "http://127.0.0.1:" + port + "/bloom/register");

			RegistrationDetails details = Register.getInstance().register("jane@example.com", "2000000000000001");

			assertEquals(Register.ActivationStatus.INVALID_SERIAL, details.getActivationStatus());
			assertNull(details.getData());
		} finally {
			server.destroy();
			System.clearProperty(Register.LICENCE_URL_PROPERTY);
		}
	}
}
