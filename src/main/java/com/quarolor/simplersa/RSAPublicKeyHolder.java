package com.quarolor.simplersa;

import com.quarolor.simplersa.interfaces.RSAKey;

import java.security.PublicKey;

/**
 * Holds an RSA public key, used to encrypt and to verify signatures.
 */
public class RSAPublicKeyHolder implements RSAKey
{
	/**
	 * Kept as passed in; a null key is not refused here.
	 */
	private final PublicKey key;

	public RSAPublicKeyHolder(final PublicKey key)
	{
		this.key = key;
	}

	public PublicKey getKey()
	{
		return key;
	}
}
