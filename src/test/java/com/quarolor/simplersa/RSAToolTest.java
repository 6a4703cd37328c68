/*
 * Checks the RSATool from RSAToolFactory against one 2048-bit key pair made once for the class. It
 * covers the encryption and signature round trips and loading the public key back from PEM text.
 */
package com.quarolor.simplersa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarolor.simplersa.interfaces.RSAKey;
import com.quarolor.simplersa.interfaces.RSATool;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

public class RSAToolTest
{
	private static final RSATool TOOL = RSAToolFactory.getRSATool();
	private static KeyPair pair;

	@BeforeClass
	public static void makeKeys() throws Exception
	{
		final KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		pair = gen.generateKeyPair();
	}

	@Test
	public void encryptsAndSignsRoundTrip() throws Exception
	{
		final RSAKey pub = new RSAPublicKeyHolder(pair.getPublic());
		final RSAKey priv = new RSAPrivateKeyHolder(pair.getPrivate());
		final byte[] text = "email=a%40b.c&serial=2000000000000001".getBytes(StandardCharsets.UTF_8);

		assertArrayEquals(text, TOOL.decryptWithKey(TOOL.encryptWithKey(text, pub), priv));

		final byte[] sig = TOOL.signWithKey(text, priv);
		assertTrue(TOOL.verifyWithKey(text, sig, pub));
		// Changing one byte of the signed text, e to E, must make verification fail.
		text[0] = 'E';
		assertFalse(TOOL.verifyWithKey(text, sig, pub));
	}

	@Test
	public void loadsPemPublicKey() throws Exception
	{
		// The PEM body is the key's encoded form in Base64 with 64-character lines, between BEGIN
		// and END lines.
		final String pem = "-----BEGIN PUBLIC KEY-----\n"
			+ Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(pair.getPublic().getEncoded())
			+ "\n-----END PUBLIC KEY-----\n";
		final RSAKey loaded = TOOL.loadPublicKeyIS(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));

		final byte[] text = "hello".getBytes(StandardCharsets.UTF_8);
		// A signature from the original private key verifying under the loaded key shows it is the
		// same public key.
		assertTrue(TOOL.verifyWithKey(text, TOOL.signWithKey(text, new RSAPrivateKeyHolder(pair.getPrivate())), loaded));
	}
}
