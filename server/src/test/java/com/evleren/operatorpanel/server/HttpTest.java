/*
 * Starts the shared server, writes a plain file and a .jnlp template into the client directory
 * under TestServer.dir, and fetches them over HTTP from the configured httpPort. get returns the
 * status and the body as two strings, which the tests compare directly. The jnlp test then checks
 * that the codebase filled in from the query parameters leads back to the same files through the
 * rewrite rules.
 */
package com.evleren.operatorpanel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The HTTP port: ClientFileServlet serves the files below <path>/client, fills a .jnlp's
 * placeholders, and the rules of config/urlrewrite.xml map the filled codebase onto the same files.
 */
class HttpTest
{
	@BeforeAll
	static void startServer() throws Exception
	{
		TestServer.start();
		Path client = Files.createDirectories(TestServer.dir.resolve("client"));
		Files.writeString(client.resolve("readme.txt"), "client files");
		// The template holds four placeholders: the codebase, the server IP, the location and the
		// tenant.
		Files.writeString(client.resolve("panel.jnlp"), "<jnlp codebase=\"#CODEBASE#\"><argument>#WIZARDSERVERIP#</argument>"
				+ "<argument>#WIZARDSERVERLOCATION#</argument><argument>#WIZARDSERVERTENANT#</argument></jnlp>");
	}

	/** The status and the body of a GET of the path on the server's HTTP port. */
	private static String[] get(String path) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + ServerConfig.settingsLoader.httpPort + path).openConnection();
		int status = connection.getResponseCode();
		// The body is read only for 200, because HttpURLConnection's getInputStream throws on
		// error statuses such as 404.
		String body = status == 200 ? new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : "";
		connection.disconnect();
		return new String[] { String.valueOf(status), body };
	}

	@Test
	void clientFileIsServed() throws Exception
	{
		String[] response = get("/readme.txt");
		assertEquals("200", response[0]);
		assertEquals("client files", response[1]);
	}

	@Test
	void jnlpGetsItsPlaceholdersFilledAndItsCodebaseServesTheSameFiles() throws Exception
	{
		int port = ServerConfig.settingsLoader.httpPort;
		// The location and tenant query parameters fill their placeholders and extend the codebase
		// with /autopopulate/Main/default.
		String[] response = get("/panel.jnlp?location=Main&tenant=default");
		assertEquals("<jnlp codebase=\"http://127.0.0.1:" + port + "/autopopulate/Main/default\"><argument>127.0.0.1</argument>"
				+ "<argument>Main</argument><argument>default</argument></jnlp>", response[1]);

		// Fetched through the codebase path, the jnlp comes out filled exactly as with the query
		// parameters, and readme.txt is served from the same client directory.
		assertEquals(response[1], get("/autopopulate/Main/default/panel.jnlp")[1]);
		assertEquals("client files", get("/autopopulate/Main/default/readme.txt")[1]);
		// Without parameters, the location and tenant placeholders become empty and the codebase
		// is just the server root.
		assertEquals("<jnlp codebase=\"http://127.0.0.1:" + port + "\"><argument>127.0.0.1</argument><argument></argument><argument></argument></jnlp>",
				get("/panel.jnlp")[1]);
	}

	@Test
	void missingFileIsNotFound() throws Exception
	{
		// A path with no file under the client directory gives 404 and an empty body.
		assertEquals("404", get("/no-such-file.txt")[0]);
	}
}
