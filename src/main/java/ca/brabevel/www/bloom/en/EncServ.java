/*
 * Wraps RSA and AES operations as static string-in, string-out helpers, with binary results
 * carried as Base64 text. A static initializer loads the public key once, when the class is first
 * used, and every public-key method shares it. Signing and RSA decryption use the separate
 * privateKey field. The AES helpers take their key as a Base64 string, such as the one
 * generateAESKey returns. Checked failures are rethrown as RuntimeException.
 */
package ca.brabevel.www.bloom.en;

import com.quarolor.simplersa.RSAToolFactory;
import com.quarolor.simplersa.interfaces.RSAKey;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class EncServ {

	private static RSAKey key = null;
	private static RSAKey privateKey = null;

	static {
		loadKey();
	}

	public static String encrypt(String text) {
		try {
			// getBytes uses the platform default charset, so the bytes encrypted for the same text
			// can differ between machines.
			byte[] b = RSAToolFactory.getRSATool().encryptWithKey(text.getBytes(), key);
			String result = java.util.Base64.getEncoder().encodeToString(b);
			return result;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static String encryptRSA(String text) {
		try {
			return Base64.encodeBase64String(RSAToolFactory.getRSATool().encryptWithKey(text.getBytes(), key));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static boolean verifySignature(String text, String toVerify) {
		try {
			// toVerify is a Base64 signature. It is decoded and checked against the raw bytes of
			// text with the public key.
			return RSAToolFactory.getRSATool().verifyWithKey(text.getBytes(), Base64.decodeBase64(toVerify.getBytes()), key);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static String sign(String text) {
		try {
			byte[] signedData = RSAToolFactory.getRSATool().signWithKey(text.getBytes(), privateKey);
			return new String(Base64.encodeBase64(signedData));
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String decryptRSA(String text) {
		try {
			byte[] data = Base64.decodeBase64(text);
			return new String(RSAToolFactory.getRSATool().decryptWithKey(data, privateKey));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String generateAESKey() {
		try {
			KeyGenerator kg = KeyGenerator.getInstance("AES");
			// A 128-bit key is 16 bytes, which Base64 encodes as 24 characters.
			kg.init(128);
			SecretKey sk = kg.generateKey();
			return Base64.encodeBase64String(sk.getEncoded());
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static String encryptAES(String keystr, String clearText) {

		Cipher c = null;
		byte[] encrypted = null;
		// The decoded key must be 16, 24 or 32 bytes long, or init throws InvalidKeyException.
		SecretKey skey = new SecretKeySpec(Base64.decodeBase64(keystr), "AES");
		try {
			// With NoPadding the clear text byte length must be a multiple of 16. For example, 32
			// bytes encrypt to 32 bytes, but 20 bytes make doFinal throw
			// IllegalBlockSizeException, which is wrapped here.
			c = Cipher.getInstance("AES/ECB/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, skey);
			encrypted = c.doFinal(clearText.getBytes());
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException
				| BadPaddingException e) {
			throw new RuntimeException(e);
		}
		return new String(Base64.encodeBase64(encrypted));
	}

	public static String decryptAES(String keystr, String encryptedBase64) {

		Cipher c = null;
		byte[] decrypted = null;
		SecretKey skey = new SecretKeySpec(Base64.decodeBase64(keystr), "AES");
		try {
			c = Cipher.getInstance("AES/ECB/NoPadding");
			c.init(Cipher.DECRYPT_MODE, skey);
			decrypted = c.doFinal(Base64.decodeBase64(encryptedBase64));
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException
				| BadPaddingException e) {
			throw new RuntimeException(e);
		}
		// No padding is removed, so the string holds exactly as many bytes as the ciphertext,
		// decoded with the default charset.
		return new String(decrypted);
	}

	private static void loadKey() {
		try {
		// The relative name is resolved against this class's package directory. A missing resource
		// yields null, which is handed to the key loader.
		InputStream isPub = EncServ.class.getResourceAsStream("public.pem");
		key = RSAToolFactory.getRSATool().loadPublicKeyIS(isPub);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}
}
