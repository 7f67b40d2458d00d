/*
 * Runs DialRequestHandler on a socket accepted from a loopback listener on a free port and writes
 * two requests to it in one stream. The fake server must then get exactly one
 * originateInsideAction, from extension 201 to the number of the request naming the connected
 * profile. TestClient first sets up the plug-in's Activator, a fake server and a profile called
 * "Front desk" connected to it.
 */
package com.evleren.operatorpanel.dialapiplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.connectioncoreplugin.model.TestClient;

/**
 * A dial request ("profile:NAME", "number:NUM", a blank line) places the call from the profile's
 * originating extension; a request naming no known profile places none. (The handler is given a
 * socket on a free port: the plug-in's own listener takes the fixed port 50004.)
 */
class DialRequestHandlerTest {

	@Test
	void requestPlacesTheCallFromTheProfile() throws Exception {
		TestClient.install(new Activator(), Activator.class, "instance");
		TestClient.Server server = new TestClient.Server();
		TestClient.connect("Front desk", server);

		// Port 0 picks a free port with a backlog of 1. The client connects before accept, and the
		// backlog holds that connection until accept takes it.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort())) {
			new DialRequestHandler(listener.accept()).start();
			PrintWriter out = new PrintWriter(client.getOutputStream(), true);
			out.print("profile:Nobody\nnumber:5551000\n\n");
			out.print("profile:Front desk\nnumber:5551234\n\n");
			out.flush();

			// The first request the server sees must be the Front desk call, not one for Nobody.
			SocketMessageParser request = server.request();
			assertEquals("originateInsideAction", request.getType());
			assertEquals("201", request.getParam("fromExtension"));
			assertEquals("5551234", request.getParam("to"));
			// No further request may arrive within 300, so exactly one call was placed for the two
			// requests.
			assertTrue(server.requestsWithin(300).isEmpty());
		}
	}
}
