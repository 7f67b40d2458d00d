/*
 * Stand-in for the licence-activation server (the maker's server is neither reachable nor rebuilt here): it
 * refuses every activation. It makes no licence and holds no key; it never reads what the request says.
 */
package com.evleren.operatorpanel.stubs.licence;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * The activation exchange as the server's LicenseUtils makes it: the server sends its request file as a 4-byte
 * big-endian length and the bytes; this answers with one length-prefixed message, encrypted with the
 * protocol's cipher (the key the server's message classes hold), whose "accepted" param is "deny" with the
 * error code 0110 (invalid serial key: this stand-in knows no serials), or "error" with 0105 when the request
 * file did not arrive whole. No licence file ever follows.
 * <p>
 * Usage: {@code LicenceServer [port]}, port 49997 by default; it listens on 127.0.0.1.
 */
public final class LicenceServer {
    private static final String KEY = "CIPHER_KEY_PLACEHOLDER";
    private static final byte[] SALT = new byte[8];
    private static final int ITERATIONS = 19;

    private LicenceServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 49997;
        try (ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Licence-server stand-in listening on 127.0.0.1:" + listener.getLocalPort()
                    + " (refuses every activation)");
            while (true) {
                try (Socket client = listener.accept()) {
                    answer(client);
                } catch (IOException | GeneralSecurityException e) {
                    System.err.println("Activation exchange failed: " + e);
                }
            }
        }
    }

    /** Reads one activation request and refuses it. */
    static void answer(Socket client) throws IOException, GeneralSecurityException {
        DataInputStream in = new DataInputStream(client.getInputStream());
        String accepted = "deny";
        String code = "0110";
        try {
            int length = in.readInt();
            if (length <= 0) {
                accepted = "error";
                code = "0105";
            } else {
                in.readFully(new byte[length]);
            }
        } catch (EOFException e) {
            accepted = "error";
            code = "0105";
        }
        System.out.println("Activation request from " + client.getInetAddress().getHostAddress() + ": " + accepted
                + " " + code);
        String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <message> <messageType value=\"activationLicenseRequestReply\" />"
                + " <param name=\"accepted\" value=\"" + accepted + "\" /> <param name=\"message\" value=\"" + code
                + "\" /> </message>";
        byte[] reply = encrypt(message).getBytes(StandardCharsets.UTF_8);
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        out.writeInt(reply.length);
        out.write(reply);
        out.flush();
    }

    /** The protocol's cipher as the server's message classes use it: PBE with MD5 and DES, then Base64. */
    static String encrypt(String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(KEY.toCharArray(), SALT, ITERATIONS)),
                new PBEParameterSpec(SALT, ITERATIONS));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
