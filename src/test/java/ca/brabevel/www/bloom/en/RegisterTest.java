package ca.brabevel.www.bloom.en;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RegisterTest {

	@Test
	public void noRegistrationIsNotPro() {
		// Empty and null registration data both give null, which counts as not pro.
		assertNull(Register.getInstance().determinePro("", ""));
		assertNull(Register.getInstance().determinePro(null, null));
	}

	/** en/public.pem is not shipped, so no signature can be checked and nothing is pro. */
	@Test
	public void registrationWithoutPublicKeyIsNotPro() {
		// A well-formed registration string is still refused when its signature cannot be checked.
		assertNull(Register.getInstance().determinePro("email=a%40b.c&serial=2000000000000001&machineId=",
				"c2lnbmF0dXJl"));
	}
}
