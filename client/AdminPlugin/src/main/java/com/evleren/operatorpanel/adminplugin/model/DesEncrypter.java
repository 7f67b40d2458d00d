/*
 * Encrypts and decrypts strings with a password-based cipher derived from a pass phrase, producing
 * Base64 text in which line breaks are replaced by marker tokens so the result fits on one line.
 * The constructor builds one key and initializes one cipher per direction with the same salt and
 * iteration count, so decrypt reverses encrypt only for the same pass phrase. Any failure is
 * logged with a popup, and encrypt and decrypt then return null.
 */
package com.evleren.operatorpanel.adminplugin.model;

import com.evleren.operatorpanel.adminplugin.AdminLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.apache.commons.codec.binary.Base64;

public class DesEncrypter 
{
	Cipher ecipher;
	Cipher dcipher;

	/**
	 * If key or cipher setup throws, the error is logged and the cipher fields are left unset.
	 */
	DesEncrypter(String passPhrase) 
	{
		// 8-byte salt (placeholder value)
		byte[] salt = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };

		int iterationCount = 19;

		try 
		{
			KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), salt, iterationCount);
			SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);

			ecipher = Cipher.getInstance(key.getAlgorithm());
			dcipher = Cipher.getInstance(key.getAlgorithm());

			AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);

			ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);

		} 
		catch (InvalidAlgorithmParameterException e) 
		{
			AdminLog.logError("Error occured while decripting/encrypting message", e);
		} 
		catch (InvalidKeySpecException e) 
		{
			AdminLog.logError("Error occured while decripting/encrypting message", e);			
		} 
		catch (NoSuchPaddingException e) 
		{
			AdminLog.logError("Error occured while decripting/encrypting message", e);		
		} 
		catch (NoSuchAlgorithmException e) 
		{
			AdminLog.logError("Error occured while decripting/encrypting message", e);		
		} 
		catch (InvalidKeyException e) 
		{
			AdminLog.logError("Error occured while decripting/encrypting message", e);		}
	}
	
	public String encrypt(String str) 
	{	
		try 
		{
			byte[] utf8 = str.getBytes("UTF8");

			// The same cipher can serve every call, because after doFinal completes a Cipher
			// returns to the state it was initialized in.
			byte[] enc = ecipher.doFinal(utf8);

			// Masking runs after Base64 encoding, so any line breaks in the encoded text become
			// marker tokens.
			return new String(maskNewLines(new String(new Base64().encode(enc))));
		} 
		catch (BadPaddingException e) 
		{
			AdminLog.logError("Error occured while encrypting message", e);
		} 
		catch (IllegalBlockSizeException e) 
		{
			AdminLog.logError("Error occured while encrypting message", e);
		} 
		catch (UnsupportedEncodingException e) 
		{
			AdminLog.logError("Error occured while encrypting message", e);
		} 
		catch (IOException e) 
		{
			AdminLog.logError("Error occured while encrypting message", e);
		}
		return null;
	}
	
	public String decrypt(String str) 
	{
		// Markers are turned back into line breaks before decoding, reversing the last step of
		// encrypt.
		str = unmaskNewLines(str);
		
		try 
		{
			byte[] dec = Base64.decodeBase64(str.getBytes());

			byte[] utf8 = dcipher.doFinal(dec);

			return new String(utf8, "UTF8");
		} 
		catch (BadPaddingException e) 
		{
			AdminLog.logError("Error occured while decrypting message", e);
		} 
		catch (IllegalBlockSizeException e) 
		{
			AdminLog.logError("Error occured while decrypting message", e);
		} 
		catch (UnsupportedEncodingException e) 
		{
			AdminLog.logError("Error occured while decrypting message", e);
		} 
		catch (IOException e) 
		{
			AdminLog.logError("Error occured while decrypting message", e);
		}
		return null;
	}	

	public static String maskNewLines(String s)
	{
		// The CR LF pair is replaced first; otherwise the CR and LF passes would each take one
		// half and the pair would become two tokens. For example, "a\r\nb" gives "a##winnl##b".
		s = s.replaceAll("\\r\\n", "##winnl##"); //windows
		s = s.replaceAll("\\r", "##macnl##");    //mac 9 and earlier
		s = s.replaceAll("\\n", "##linnl##");    //linux + mac 10
		return s;
	}
	
	public static String unmaskNewLines(String s)
	{
		// Runs in the same order as maskNewLines, and each token maps back to the line break it
		// stood for.
		s = s.replaceAll("##winnl##", "\r\n"); //windows
		s = s.replaceAll("##macnl##", "\r"); //mac 9 and earlier
		s = s.replaceAll("##linnl##", "\n"); //linux + mac 10
		return s;
	}	
}
