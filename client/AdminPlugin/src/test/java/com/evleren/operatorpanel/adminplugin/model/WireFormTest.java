/*
 * Tests both directions of the wire form, with the test's own cipher acting as the peer. A built
 * request is decrypted and compared with the exact XML expected, and XML encrypted here must be
 * read back by SocketMessageParser. crypt() follows the protocol's cipher parameters, so any
 * change to DesEncrypter's cipher makes these tests fail.
 */
package com.evleren.operatorpanel.adminplugin.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.junit.jupiter.api.Test;

/**
 * The admin's messages on the wire: the XML form of the server's message classes, encrypted with
 * the protocol's cipher (PBEWithMD5AndDES, zero salt, 19 iterations, Base64, new lines masked).
 * The server's side is played here by plain JCE calls.
 */
class WireFormTest {

	private static String crypt(int mode, String text) throws Exception {
		byte[] salt = new byte[8];
		Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
		// The iteration count of 19 goes into both the key spec and the parameter spec.
		cipher.init(mode, SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(SocketMessageParser.CIPHER_KEY.toCharArray(), salt, 19)), new PBEParameterSpec(salt, 19));
		if (mode == Cipher.ENCRYPT_MODE)
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	@Test
	void requestIsTheServersXmlFormEncryptedOnOneLine() throws Exception {
		SocketMessage message = new SocketMessage("updateProfileParkingLotPermissionsAction");
		message.addTag("parkingLot", new String[] { "park", "pickup" }, new String[] { "true", "false" });
		// The second profile value replaces the first, so A&B never reaches the XML; the kept
		// value shows < and > escaped.
		message.addParam("profile", "A&B");
		message.addParam("profile", "<ops>");
		String line = message.getXML();
		// Exactly one line per message, because the peers read their input line by line.
		assertEquals(-1, line.indexOf('\n'));
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <message> <messageType value=\"updateProfileParkingLotPermissionsAction\" />"
				+ " <parkingLot> <param name=\"park\" value=\"true\" /> <param name=\"pickup\" value=\"false\" /> </parkingLot>"
				+ " <param name=\"profile\" value=\"&lt;ops&gt;\" /> </message>", crypt(Cipher.DECRYPT_MODE, line));
	}

	@Test
	void replyIsReadByTypeParamsAndTags() throws Exception {
		// crypt() masks no new lines, so the XML used here is written on one line.
		SocketMessageParser reply = new SocketMessageParser(crypt(Cipher.ENCRYPT_MODE,
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?> <message> <messageType value=\"getExtensionElementsRequestReply\" />"
				+ " <extension> <param name=\"number\" value=\"100\" /> <param name=\"name\" value=\"Front &amp; desk\" /> </extension>"
				+ " <extension> <param name=\"number\" value=\"101\" /> </extension>"
				+ " <param name=\"CommunicationType\" value=\"REQUEST_REPLY\" /> </message>"));
		assertEquals("getExtensionElementsRequestReply", reply.getType());
		assertEquals("REQUEST_REPLY", reply.getParam("CommunicationType"));
		assertEquals(2, reply.getTagCount("extension"));
		// A tag type that never appears counts as zero, and no getTagParam call is needed for it.
		assertEquals(0, reply.getTagCount("queue"));
		// The parser turns &amp; back into &.
		assertEquals("Front & desk", reply.getTagParam("extension", 0, "name"));
		assertEquals("101", reply.getTagParam("extension", 1, "number"));
		assertEquals("", reply.getTagParam("extension", 1, "name"));
		assertEquals("", reply.getParam("authenticated"));
	}
}
