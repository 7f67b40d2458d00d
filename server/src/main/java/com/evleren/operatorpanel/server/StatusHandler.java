/*
 * Serves one status-port connection. The constructor wires the handler in as the connection's
 * callback and starts the connection. After that, the status server calls the broadcast methods to
 * push events, and the connection calls onMessage and onError. Each broadcast method sends one
 * fixed event name plus its arguments through send. An error ends the handler: it is removed from
 * the server and its connection is stopped.
 */
package com.evleren.operatorpanel.server;

/**
 * One connection to the status port. It is told of every change the status clients follow and
 * writes each as one line of tab-separated fields: the event name, then its arguments.
 */
final class StatusHandler implements ResultCallback
{
	private final StatusServer server;
	private final StatusConnection connection;

	StatusHandler(StatusServer server, StatusConnection connection)
	{
		this.server = server;
		this.connection = connection;
		// The callback is set before start, so the connection has it from the moment it runs.
		connection.setHandler(this);
		connection.start();
	}

	final StatusConnection getConnection()
	{
		return connection;
	}

	private void send(String event, String... fields)
	{
		// Example: broadcastStatus("L", "T", "100", "Away") sends ExtensionStatus, L, T, 100 and
		// Away joined by tabs. Fields are not escaped, so a tab or line break inside one changes
		// the field count, and a null field is sent as the text null.
		StringBuilder line = new StringBuilder(event);
		for (String field : fields)
		{
			line.append('\t').append(field);
		}
		connection.send(line.toString());
	}

	/** An extension's availability status changed. */
	final void broadcastStatus(String location, String tenant, String extension, String status)
	{
		send("ExtensionStatus", location, tenant, extension, status);
	}

	/** An extension was renumbered. */
	final void broadcastCallEvent(String location, String tenant, String oldNumber, String newNumber)
	{
		// The old number is sent before the new one.
		send("ExtensionRenamed", location, tenant, oldNumber, newNumber);
	}

	/** An availability status was renamed. */
	final void broadcastQueueEvent(String location, String tenant, String oldName, String newName)
	{
		// Sent as StatusRenamed, with the old name before the new one.
		send("StatusRenamed", location, tenant, oldName, newName);
	}

	/** A tenant was renamed. */
	final void broadcastState(String location, String oldName, String newName)
	{
		// Carries the location and the two tenant names, with no tenant field of its own.
		send("TenantRenamed", location, oldName, newName);
	}

	/** An extension was added. */
	final void broadcastChange(String location, String tenant, String extension)
	{
		send("ExtensionAdded", location, tenant, extension);
	}

	/** An extension's status note changed. */
	final void broadcastNotice(String location, String tenant, String extension, String note)
	{
		// The note is sent as is, so a multi-line note spreads over several lines.
		send("ExtensionNote", location, tenant, extension, note);
	}

	/** A location was added. */
	final void broadcastMessage(String location)
	{
		send("LocationAdded", location);
	}

	/** A location was removed. */
	final void broadcastClose(String location)
	{
		send("LocationRemoved", location);
	}

	/** A location was renamed. */
	final void broadcastPair(String oldName, String newName)
	{
		// The only event without a location field ahead of its arguments.
		send("LocationRenamed", oldName, newName);
	}

	/** A tenant was added. */
	final void broadcastPairChange(String location, String tenant)
	{
		send("TenantAdded", location, tenant);
	}

	/** A tenant was removed. */
	final void broadcastPairUpdate(String location, String tenant)
	{
		send("TenantRemoved", location, tenant);
	}

	/** An extension was removed. */
	final void broadcastUpdate(String location, String tenant, String extension)
	{
		send("ExtensionRemoved", location, tenant, extension);
	}

	/** An availability status was added. */
	final void broadcastDetail(String location, String tenant, String status)
	{
		send("StatusAdded", location, tenant, status);
	}

	/** An availability status was removed. */
	final void broadcastInfo(String location, String tenant, String status)
	{
		send("StatusRemoved", location, tenant, status);
	}

	/** The time an extension's status was set changed. */
	final void broadcastAlert(String location, String tenant, String extension, String time)
	{
		// The time is sent as the text the caller passes, with no formatting here.
		send("ExtensionStatusTime", location, tenant, extension, time);
	}

	/** The status port takes no requests: a line from the client is only logged. */
	@Override
	public final void onMessage(String message)
	{
		// Incoming lines never change state and never get a reply.
		DebugLog.log("Status connection line ignored: " + message, DebugLog.CORE_LEVEL);
	}

	@Override
	public final void onError(Exception exception)
	{
		// The peer address is logged while the socket is still open, before the handler is removed
		// and the connection stopped.
		DebugLog.log("Status connection closed IP:" + connection.getSocket().getInetAddress().toString(), DebugLog.CORE_LEVEL);
		server.removeHandler(this);
		connection.stop();
	}
}
