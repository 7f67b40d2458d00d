/*
 * Turns protocol text into one-line cipher text and back. encrypt runs the UTF-8 bytes through the
 * encrypt cipher, Base64-encodes the result and masks line breaks. decrypt undoes those steps in
 * reverse order. Both ciphers are built once in the constructor from the pass phrase, so the two
 * ends must share the same phrase, salt and iteration count.
 */
package com.evleren.operatorpanel.server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Encrypts and decrypts the lines of the client protocol: password-based DES (PBEWithMD5AndDES,
 * 19 iterations, the placeholder salt of the admin tool's DesEncrypter) on the UTF-8 text, Base64,
 * with line breaks masked so that one message stays on one line.
 */
public final class StringCipher
{
	private Cipher ecipher;
	private Cipher dcipher;

	public StringCipher(String passPhrase)
	{
		// 8-byte salt (placeholder value)
		byte[] salt = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
		// The count must match the other end's, or decryption yields a padding error.
		int iterationCount = 19;
		try
		{
			KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), salt, iterationCount);
			// If the PBE algorithm is unavailable, the exception is logged and both ciphers stay
			// null, so any later encrypt or decrypt call throws NullPointerException.
			SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);
			AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);
			// Separate instances keep encryption and decryption from sharing cipher state.
			ecipher = Cipher.getInstance(key.getAlgorithm());
			dcipher = Cipher.getInstance(key.getAlgorithm());
			ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		}
		catch (GeneralSecurityException e)
		{
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
		}
	}

	public final String encrypt(String str)
	{
		try
		{
			byte[] enc = ecipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
			// The Base64 text is ASCII, so decoding it as US-ASCII loses nothing.
			return maskNewLines(new String(new Base64().encode(enc), StandardCharsets.US_ASCII));
		}
		catch (GeneralSecurityException e)
		{
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
		}
		// Null is returned only after a cipher failure has been logged.
		return null;
	}

	public final String decrypt(String str)
	{
		try
		{
			// Markers are turned back into line breaks before Base64 decoding, the reverse of
			// encrypt's order.
			byte[] dec = Base64.decodeBase64(unmaskNewLines(str).getBytes(StandardCharsets.US_ASCII));
			return new String(dcipher.doFinal(dec), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException e)
		{
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
		}
		// A wrong pass phrase or damaged text ends here with null.
		return null;
	}

	static String maskNewLines(String s)
	{
		// CRLF must be replaced first, so it becomes one marker rather than a CR marker followed
		// by an LF marker; for example, a, CR, LF, b gives a##winnl##b.
		s = s.replaceAll("\\r\\n", "##winnl##");
		s = s.replaceAll("\\r", "##macnl##");
		s = s.replaceAll("\\n", "##linnl##");
		return s;
	}

	static String unmaskNewLines(String s)
	{
		// The markers contain no regex metacharacters, so replaceAll matches them literally. Any
		// text that already holds a marker string is also turned into a break.
		s = s.replaceAll("##winnl##", "\r\n");
		s = s.replaceAll("##macnl##", "\r");
		s = s.replaceAll("##linnl##", "\n");
		return s;
	}
}
