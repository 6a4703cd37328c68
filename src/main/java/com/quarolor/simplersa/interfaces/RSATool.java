package com.quarolor.simplersa.interfaces;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * RSA operations on {@link RSAKey} holders: encryption and decryption with either key, signing
 * with a private key, checking a signature with a public key, and loading a PEM public key.
 */
public interface RSATool
{
	byte[] encryptWithKey(byte[] data, RSAKey key) throws GeneralSecurityException;

	byte[] decryptWithKey(byte[] data, RSAKey key) throws GeneralSecurityException;

	/**
	 * Needs the private key holder; JdkRSATool throws InvalidKeyException for any other key.
	 */
	byte[] signWithKey(byte[] data, RSAKey key) throws GeneralSecurityException;

	/**
	 * Needs the public key holder. A signature that does not match gives false, while a wrong key
	 * kind throws.
	 */
	boolean verifyWithKey(byte[] data, byte[] signature, RSAKey key) throws GeneralSecurityException;

	/**
	 * Reads an X.509 "BEGIN PUBLIC KEY" PEM block from the stream, which is closed afterwards.
	 */
	RSAKey loadPublicKeyIS(InputStream is) throws IOException, GeneralSecurityException;
}
