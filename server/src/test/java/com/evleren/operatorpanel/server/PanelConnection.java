/*
 * Opens a socket to the test server's client port and runs a daemon reader thread that parses each
 * incoming line into an XmlMessage and queues it. A test sends a request tagged with an increasing
 * request id, then blocks in await until the reply carrying that id arrives. Every other message
 * read on the way, such as broadcasts the request caused, goes into a second queue that seen
 * searches first. The id counter is a plain field, so requests go out from one thread at a time.
 */
package com.evleren.operatorpanel.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * A client of the server's client port, speaking the protocol with the server's own message
 * classes: one encrypted XML message per line.
 */
final class PanelConnection implements AutoCloseable
{
	private final Socket socket;
	private final PrintWriter out;
	/** Every message received, in order; a message that is null marks the end of the stream. */
	private final LinkedBlockingQueue<Object> received = new LinkedBlockingQueue<>();
	/** The messages await passed over, for seen. */
	private final LinkedBlockingQueue<XmlMessage> passed = new LinkedBlockingQueue<>();
	/**
	 * Request ids are unique only within one connection, so two connections may use the same
	 * numbers without confusing their replies.
	 */
	private int nextId = 1;
	/**
	 * Set by login so that close waits for the operator's seat to be released. Admin logins leave
	 * it false.
	 */
	private boolean operator = false;

	PanelConnection() throws IOException
	{
		socket = new Socket("127.0.0.1", TestServer.CLIENT_PORT);
		out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		// Reading runs on its own thread so that replies and broadcasts are queued as they arrive,
		// even while the test is not waiting for them.
		Thread reader = new Thread(() -> {
			try
			{
				String line;
				while ((line = in.readLine()) != null)
				{
					received.add(new XmlMessage(line));
				}
			}
			catch (IOException e)
			{
				// closed
			}
			// Boolean.FALSE is queued after the last message, whether the stream ended or failed.
			// It is the end-of-stream marker that await and closedWithin look for.
			received.add(Boolean.FALSE);
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Sends a request (params as name, value, ...) and waits for the reply carrying its id. */
	XmlMessage request(MessageBuilder request, String... params) throws InterruptedException
	{
		String id = String.valueOf(nextId++);
		for (int i = 0; i < params.length; i += 2)
		{
			// Params come as name, value pairs. With an odd count, the last name has no value and
			// the array index runs past the end.
			request.addParam(params[i], params[i + 1]);
		}
		// The server echoes CommunicationRequestID in its reply, and that is what the await below
		// matches on.
		request.addParam("CommunicationType", MessageType.REQUEST.toString());
		request.addParam("CommunicationRequestID", id);
		out.println(request.build());
		// Gives null if no reply with this id arrives within 5 s, or once the stream ends.
		return await(message -> id.equals(message.getParam("CommunicationRequestID")), 5000);
	}

	XmlMessage request(String type, String... params) throws InterruptedException
	{
		return request(new MessageBuilder(type), params);
	}

	XmlMessage login(String login, String password) throws InterruptedException
	{
		// Set before the request is sent, so close also waits when the login is refused.
		operator = true;
		return request("clientLoginRequest", "location", "Main", "tenant", "default", "login", login, "password", password, "revision",
				ProductInfo.buildNumber, "companyId", ProductInfo.editionCode, "clientDate", String.valueOf(System.currentTimeMillis()));
	}

	XmlMessage adminLogin() throws InterruptedException
	{
		// The system admin logs in with an empty location and tenant.
		return request("adminLoginRequest", "adminType", "system", "location", "", "tenant", "", "userName", "admin", "password", "admin",
				"revision", ProductInfo.buildNumber, "companyId", ProductInfo.editionCode);
	}

	/** The next message that matches, skipping the others; null on timeout or end of stream. */
	XmlMessage await(Predicate<XmlMessage> match, long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		// left is recomputed from a fixed deadline after every message, so a stream of
		// non-matching messages cannot extend the wait. With millis 5000, a message at 1200 ms
		// leaves about 3800 ms for the next poll.
		for (long left = millis; left > 0; left = end - System.currentTimeMillis())
		{
			Object message = received.poll(left, TimeUnit.MILLISECONDS);
			// poll gives null when time runs out, and Boolean.FALSE means the reader has ended;
			// either way the result is null. The end marker is consumed here, so a later await on
			// this connection waits out its full time.
			if (message == null || message == Boolean.FALSE)
			{
				return null;
			}
			if (match.test((XmlMessage) message))
			{
				return (XmlMessage) message;
			}
			// Passed-over messages are kept rather than dropped, so a later seen can still find a
			// broadcast that arrived before the reply being awaited.
			passed.add((XmlMessage) message);
		}
		return null;
	}

	/** As await, taking first the messages that an earlier await passed over (a request's broadcasts). */
	XmlMessage seen(Predicate<XmlMessage> match, long millis) throws InterruptedException
	{
		// Iteration over a LinkedBlockingQueue is weakly consistent, so removing the found message
		// inside the loop does not throw.
		for (XmlMessage message : passed)
		{
			// remove returns false if the message has already left the queue, and the search then
			// goes on.
			if (match.test(message) && passed.remove(message))
			{
				return message;
			}
		}
		return await(match, millis);
	}

	/** seen for a broadcast of the type whose params have the values (name, value, ...). */
	XmlMessage seen(String type, String... params) throws InterruptedException
	{
		return seen(message -> {
			for (int i = 0; i < params.length; i += 2)
			{
				if (!params[i + 1].equals(message.getParam(params[i])))
				{
					return false;
				}
			}
			// A message that lacks a named param gives null from getParam, which equals treats as
			// a mismatch, so that message is skipped.
			return message.getType().equals(type);
		}, 5000);
	}

	/** True once the server has closed the connection. */
	boolean closedWithin(long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		for (long left = millis; left > 0; left = end - System.currentTimeMillis())
		{
			// Messages polled here are thrown away, not kept for seen. Only the end marker ends
			// the wait early.
			if (received.poll(left, TimeUnit.MILLISECONDS) == Boolean.FALSE)
			{
				return true;
			}
		}
		return false;
	}

	/** An operator's seat (the free licence has one) is given back a second after the connection ends. */
	@Override
	public void close() throws IOException
	{
		// Closing the socket ends the reader thread's readLine, which then queues the end marker.
		socket.close();
		if (operator)
		{
			try
			{
				// Waits 1.5 s, longer than the one-second release, so the next test's operator
				// login finds the seat free.
				Thread.sleep(1500);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}
}
