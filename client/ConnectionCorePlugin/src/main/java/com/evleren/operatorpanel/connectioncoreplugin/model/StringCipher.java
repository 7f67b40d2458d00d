/*
 * Encrypts and decrypts protocol message lines with one password-based key built in the
 * constructor, which keeps one cipher for each direction. encrypt turns text into a single Base64
 * line and throws on failure. decrypt reverses it and returns null for any line it cannot read, so
 * callers can skip lines that are not messages. Both methods lock the instance because the two
 * Cipher objects keep state between calls.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * The protocol's line cipher, the same as the server's StringCipher (the DesEncrypter of the
 * admin plug-in): password-based DES (PBEWithMD5AndDES, 8-byte salt, 19 iterations) over the
 * UTF-8 text, in Base64 without line breaks, so a message stays one line.
 */
final class StringCipher
{
	/**
	 * Set up once in the constructor and reused for every line: doFinal leaves each cipher ready
	 * for the next message, so no re-init is needed.
	 */
	private Cipher ecipher;
	private Cipher dcipher;

	StringCipher(String passPhrase)
	{
		byte[] salt = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
		int iterationCount = 19;
		try
		{
			SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(
					new PBEKeySpec(passPhrase.toCharArray(), salt, iterationCount));
			// The key spec and the parameter spec take the same salt and count. Both ends of a
			// connection must use the same passphrase, salt and count, or decrypt returns null for
			// every line.
			PBEParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);
			ecipher = Cipher.getInstance(key.getAlgorithm());
			dcipher = Cipher.getInstance(key.getAlgorithm());
			ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		}
		catch (GeneralSecurityException e)
		{
			// A missing algorithm becomes an unchecked exception, so code that creates the cipher
			// needs no throws clause.
			throw new IllegalStateException("Message cipher not available", e);
		}
	}

	synchronized String encrypt(String str)
	{
		try
		{
			byte[] enc = ecipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(enc);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException("Could not encrypt message", e);
		}
	}

	/**
	 * Returns null when the line is no message of this cipher.
	 */
	synchronized String decrypt(String str)
	{
		try
		{
			// The MIME decoder skips line separators and characters outside the Base64 alphabet,
			// so a wrapped line still decodes. Malformed Base64 raises IllegalArgumentException,
			// which is caught below.
			byte[] dec = Base64.getMimeDecoder().decode(str);
			return new String(dcipher.doFinal(dec), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			// Bad Base64 and bad padding both end here, so null means an unreadable line, while an
			// encrypted empty string still decrypts to "".
			return null;
		}
	}
}
