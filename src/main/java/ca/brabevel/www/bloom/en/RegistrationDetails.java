package ca.brabevel.www.bloom.en;

/**
 * The licence server's verdict on an activation; data and signature are set only on success.
 */
public class RegistrationDetails {

	private final Register.ActivationStatus activationStatus;
	private final String data;
	private final String signature;

	/**
	 * Package-private: only Register builds these, with null data and signature unless the status
	 * is ACTIVATION_SUCCESS.
	 */
	RegistrationDetails(Register.ActivationStatus activationStatus, String data, String signature) {
		this.activationStatus = activationStatus;
		this.data = data;
		this.signature = signature;
	}

	public Register.ActivationStatus getActivationStatus() {
		return activationStatus;
	}

	public String getData() {
		return data;
	}

	public String getSignature() {
		return signature;
	}
}
