/*
 * Checks the activator's hash check on streams: a stream passes only against the upper-case hex
 * MD5 of its bytes, the comparison is case-sensitive, and an empty stream fails against the splash
 * image hash. The expected hash is built with the activator's own hex conversion over a JDK
 * MessageDigest.
 */
package com.evleren.operatorpanel.brandingplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

/** The branded-file check the plug-in runs at start: a file passes only with the exact upper-case MD5. */
class BrandingIntegrityTest {

	private final Activator activator = new Activator();

	@Test
	void fileMatchesOnlyItsOwnHash() {
		byte[] data = "branded".getBytes();
		// MD5("branded"), upper-case hex
		String md5 = activator.byteArrayToHexString(md5(data));
		// MD5 yields 16 bytes, so two hex digits per byte gives 32 characters.
		assertEquals(32, md5.length());
		assertTrue(activator.checkImageHash(new ByteArrayInputStream(data), md5));
		// The same hash in lower case must fail.
		assertFalse(activator.checkImageHash(new ByteArrayInputStream(data), md5.toLowerCase()));
		assertFalse(activator.checkImageHash(new ByteArrayInputStream(new byte[0]), ProgramInfo.spalshImageHash));
	}

	/**
	 * Wraps the checked exception of getInstance so the helper can be called in an expression.
	 */
	private static byte[] md5(byte[] data) {
		try {
			return java.security.MessageDigest.getInstance("MD5").digest(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
