/*
 * Implements the RSA tool on the JDK security providers and creates a new Cipher or Signature for
 * each call, so the instance holds no state between calls. Encryption and decryption accept either
 * holder type through toKey. Signing requires a private key holder and verifying requires a public
 * one; any other key throws InvalidKeyException. loadPublicKeyIS reads PEM text, decodes the
 * Base64 between its markers and builds an X.509 public key.
 */
package com.quarolor.simplersa;

import com.quarolor.simplersa.interfaces.RSAKey;
import com.quarolor.simplersa.interfaces.RSATool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * {@link RSATool} on the JDK providers: RSA/ECB/PKCS1Padding for encryption and SHA256withRSA for
 * signatures.
 */
class JdkRSATool implements RSATool
{
	/**
	 * PKCS#1 v1.5 padding limits one encryption to the key size in bytes minus 11. A 2048-bit key
	 * takes at most 256 - 11 = 245 bytes, and doFinal rejects longer data.
	 */
	private static final String CIPHER = "RSA/ECB/PKCS1Padding";
	private static final String SIGNATURE = "SHA256withRSA";
	private static final String PEM_BEGIN = "-----BEGIN PUBLIC KEY-----";
	private static final String PEM_END = "-----END PUBLIC KEY-----";

	public byte[] encryptWithKey(final byte[] data, final RSAKey key) throws GeneralSecurityException
	{
		final Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
		return cipher.doFinal(data);
	}

	public byte[] decryptWithKey(final byte[] data, final RSAKey key) throws GeneralSecurityException
	{
		final Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, toKey(key));
		return cipher.doFinal(data);
	}

	public byte[] signWithKey(final byte[] data, final RSAKey key) throws GeneralSecurityException
	{
		if (!(key instanceof RSAPrivateKeyHolder))
			throw new InvalidKeyException("Signing needs a private key");
		final Signature signature = Signature.getInstance(SIGNATURE);
		signature.initSign(((RSAPrivateKeyHolder)key).getKey());
		signature.update(data);
		return signature.sign();
	}

	public boolean verifyWithKey(final byte[] data, final byte[] sig, final RSAKey key) throws GeneralSecurityException
	{
		if (!(key instanceof RSAPublicKeyHolder))
			throw new InvalidKeyException("Verifying needs a public key");
		final Signature signature = Signature.getInstance(SIGNATURE);
		signature.initVerify(((RSAPublicKeyHolder)key).getKey());
		signature.update(data);
		return signature.verify(sig);
	}

	public RSAKey loadPublicKeyIS(final InputStream is) throws IOException, GeneralSecurityException
	{
		if (is == null)
			throw new IOException("No public key to read");
		final String pem;
		try
		{
			// readAllBytes loads the whole stream, and the finally block closes it even when
			// reading fails.
			pem = new String(is.readAllBytes(), StandardCharsets.US_ASCII);
		}
		finally
		{
			is.close();
		}
		final int begin = pem.indexOf(PEM_BEGIN);
		final int end = pem.indexOf(PEM_END);
		// Rejects a missing BEGIN marker, a missing END marker (end is then -1, below begin) and
		// an END marker placed before the BEGIN marker.
		if (begin < 0 || end < begin)
			throw new IOException("No " + PEM_BEGIN + " block found");
		// The MIME decoder skips the line breaks that split PEM Base64 into lines.
		final byte[] der = Base64.getMimeDecoder().decode(
			pem.substring(begin + PEM_BEGIN.length(), end));
		return new RSAPublicKeyHolder(
			KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der)));
	}

	/**
	 * Unwraps either holder type; any other RSAKey, or null, is rejected.
	 */
	private static Key toKey(final RSAKey key) throws InvalidKeyException
	{
		if (key instanceof RSAPublicKeyHolder)
			return ((RSAPublicKeyHolder)key).getKey();
		if (key instanceof RSAPrivateKeyHolder)
			return ((RSAPrivateKeyHolder)key).getKey();
		throw new InvalidKeyException("No RSA key given");
	}
}
