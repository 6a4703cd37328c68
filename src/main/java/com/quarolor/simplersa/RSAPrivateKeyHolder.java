package com.quarolor.simplersa;

import com.quarolor.simplersa.interfaces.RSAKey;

import java.security.PrivateKey;

/**
 * Holds an RSA private key, used to decrypt and to sign.
 */
public class RSAPrivateKeyHolder implements RSAKey
{
	/**
	 * Kept as passed in; a null key is not refused here.
	 */
	private final PrivateKey key;

	public RSAPrivateKeyHolder(final PrivateKey key)
	{
		this.key = key;
	}

	public PrivateKey getKey()
	{
		return key;
	}
}
