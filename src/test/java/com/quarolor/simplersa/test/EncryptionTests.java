/*
 * Times an AES round trip through EncServ by generating a key, encrypting a fixed string and
 * decrypting it, printing each value and the elapsed milliseconds; nothing is asserted, so the
 * test fails only if a call throws.
 */
package com.quarolor.simplersa.test;

import ca.brabevel.www.bloom.en.EncServ;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.junit.Test;

public class EncryptionTests 
{
	public static void main(String[] args) throws FileNotFoundException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException, IOException
	{
		String strLenth = "jane";
	}
	
	@Test
	  public void testEncryptAES() 
	    throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException 
	  {
		  // Both printed timings count from this start, so the second one includes key generation
		  // as well as encryption and decryption.
		  long s = System.currentTimeMillis();
	    String aesKey = EncServ.generateAESKey();
	    System.out.println(System.currentTimeMillis() - s);
	    System.out.println(aesKey);
	    String encryptedData = EncServ.encryptAES(aesKey, "Hello");
	    System.out.println("encrypted Data = " + encryptedData);
	    // Decrypting with the same key string lets the printed result be compared by eye with the
	    // input "Hello".
	    System.out.println("Decrypted Data = " + EncServ.decryptAES(aesKey, encryptedData));
	    System.out.println(System.currentTimeMillis() - s);
	  }
}
