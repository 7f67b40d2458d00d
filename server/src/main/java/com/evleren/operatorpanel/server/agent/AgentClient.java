/*
 * Runs one daemon thread that connects, logs in and requests the whole mailbox tree. It then
 * handles each received line as a message until the stream ends or fails, and waits RETRY_MILLIS
 * before the next attempt. The request reply replaces the contexts map outright, while add and
 * remove broadcasts change it in place. Listeners hear only of moves into or out of CONNECTED.
 * writer and socket are used under this object's lock by both the worker and the callers.
 */
package com.evleren.operatorpanel.server.agent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.evleren.operatorpanel.server.DebugLog;
import com.evleren.operatorpanel.server.MailboxFolder;
import com.evleren.operatorpanel.server.agent.message.HeartBeatMessage;
import com.evleren.operatorpanel.server.agent.message.Message;
import com.evleren.operatorpanel.server.agent.message.broadcast.VoiceMailAddedBroadcast;
import com.evleren.operatorpanel.server.agent.message.broadcast.VoiceMailRemovedBroadcast;
import com.evleren.operatorpanel.server.agent.message.request.VoiceMailRequest;
import com.evleren.operatorpanel.server.agent.message.request.VoiceMailRequestReply;
import com.evleren.operatorpanel.server.agent.message.session.ActionReply;
import com.evleren.operatorpanel.server.agent.message.session.LoginAction;
import com.evleren.operatorpanel.server.agent.message.session.LogoutAction;
import com.evleren.operatorpanel.server.mailbox.Mailboxes;

/**
 * The connection to a voice-mail agent, used by a location whose mailboxes live on another machine:
 * it logs in, asks for every mailbox, keeps them up to date from the agent's broadcasts and sends
 * the voicemail actions. One message is one line of XML (SocketMessage). While started it
 * reconnects every few seconds after a failure.
 */
public final class AgentClient
{
	/**
	 * Used both as the connect timeout and as the pause between attempts.
	 */
	private static final int RETRY_MILLIS = 5000;

	private volatile String host;
	private volatile int port;
	private volatile String userName;
	private volatile String password;
	private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
	/** Context name to a map of mailbox name to Mailboxes. */
	private volatile ConcurrentHashMap contexts = new ConcurrentHashMap();
	private volatile ConnectionState state = ConnectionState.DISCONNECTED;
	private volatile Thread worker;
	private volatile Socket socket;
	private PrintWriter writer;
	/**
	 * Changed only inside synchronized nextActionId, so the first id is 1.
	 */
	private int nextActionId = 0;

	public AgentClient(String host, int port, String userName, String password)
	{
		this.host = host;
		this.port = port;
		this.userName = userName;
		this.password = password;
	}

	/** The new host, port and login are used from the next (re)connect on. */
	public final void setHost(String host)
	{
		this.host = host;
	}

	public final void setPort(int port)
	{
		this.port = port;
	}

	public final void setUser(String userName)
	{
		this.userName = userName;
	}

	public final void setPassword(String password)
	{
		this.password = password;
	}

	public final void addStateListener(ConnectionListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public final void removeStateListener(ConnectionListener listener)
	{
		listeners.remove(listener);
	}

	public final ConnectionState getState()
	{
		return state;
	}

	/** The mailbox as the agent last reported it, or null. */
	public final Mailboxes getMailboxes(String context, String mailBox)
	{
		ConcurrentHashMap boxes = (ConcurrentHashMap) contexts.get(context);
		return (boxes == null) ? null : (Mailboxes) boxes.get(mailBox);
	}

	public final synchronized void start()
	{
		if (worker == null)
		{
			// A second start while a worker exists does nothing.
			worker = new Thread(this::run, "VoiceMailAgentClient:" + host + ":" + port);
			worker.setDaemon(true);
			worker.start();
		}
	}

	public final synchronized void stop()
	{
		Thread running = worker;
		// Clearing worker first makes the loop condition in run false. Closing the socket unblocks
		// a pending read, and the interrupt ends the retry sleep.
		worker = null;
		if (running != null)
		{
			if (state == ConnectionState.CONNECTED)
			{
				// Logout is sent only after the mailbox reply has arrived, since that is when the
				// state becomes CONNECTED.
				send(new LogoutAction());
			}
			closeSocket();
			running.interrupt();
		}
	}

	/** Sends a message to the agent; false when not connected. */
	public final synchronized boolean send(Message message)
	{
		if (writer == null)
		{
			return false;
		}
		writer.println(message.toXml());
		// The writer autoflushes on println, and a write failure shows up as false instead of an
		// exception.
		return !writer.checkError();
	}

	/** A new action id for a message sent to the agent. */
	public final synchronized String nextActionId()
	{
		return String.valueOf(++nextActionId);
	}

	private void run()
	{
		// The loop continues only while this thread is still the registered worker, so after stop
		// it exits at the next check.
		while (worker == Thread.currentThread())
		{
			state = ConnectionState.CONNECTING;
			try
			{
				Socket s = new Socket();
				// The socket is published under the lock so that stop can close it while connect
				// is still blocking.
				synchronized (this)
				{
					if (worker != Thread.currentThread())
					{
						s.close();
					}
					socket = s;
				}
				s.connect(new InetSocketAddress(host, port), RETRY_MILLIS);
				BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				synchronized (this)
				{
					writer = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
				}
				// Both requests go out before anything is read. The state stays CONNECTING until
				// the VoiceMailRequestReply arrives.
				send(new LoginAction(nextActionId(), userName, password, ""));
				send(new VoiceMailRequest(nextActionId()));
				String line;
				while ((line = reader.readLine()) != null)
				{
					// readLine returns null on an orderly close. A parse or handler exception
					// leaves the loop through the catch, the same way an I/O failure does.
					handle(Message.parseMessage(line));
				}
			}
			catch (Exception e)
			{
				DebugLog.log("Voice mail agent connection " + host + ":" + port + " failed: " + e.getMessage(), DebugLog.CORE_LEVEL);
			}
			closeSocket();
			setState(ConnectionState.DISCONNECTED);
			try
			{
				Thread.sleep(RETRY_MILLIS);
			}
			catch (InterruptedException e)
			{
				// An interrupt during the sleep, such as the one stop sends, ends the thread.
				return;
			}
		}
	}

	private void handle(Message message)
	{
		if (message instanceof HeartBeatMessage)
		{
			send(new HeartBeatMessage());
		}
		else if (message instanceof ActionReply)
		{
			ActionReply reply = (ActionReply) message;
			if (!reply.getSuccessful())
			{
				DebugLog.log("Voice mail agent action " + reply.getActionId() + " failed: " + reply.getErrorMessage(), DebugLog.ERROR_LEVEL);
			}
		}
		else if (message instanceof VoiceMailRequestReply)
		{
			// Replaces every mailbox. Listeners added to Mailboxes objects from an earlier reply
			// can no longer be reached through getMailboxes.
			contexts = ((VoiceMailRequestReply) message).getContexts();
			setState(ConnectionState.CONNECTED);
		}
		else if (message instanceof VoiceMailAddedBroadcast)
		{
			VoiceMailAddedBroadcast added = (VoiceMailAddedBroadcast) message;
			Mailboxes box = getMailboxes(added.getMessage().context, added.getMessage().mailBox);
			// A broadcast for a mailbox absent from the last reply is dropped. If valueOf throws
			// on an unknown folder name, that ends the connection through the catch in run.
			if (box != null)
			{
				box.addVoiceMail(MailboxFolder.valueOf(added.getMessage().folder), added.getMessage());
			}
		}
		else if (message instanceof VoiceMailRemovedBroadcast)
		{
			VoiceMailRemovedBroadcast removed = (VoiceMailRemovedBroadcast) message;
			Mailboxes box = getMailboxes(removed.getContext(), removed.getMailBox());
			if (box != null)
			{
				box.removeVoiceMail(MailboxFolder.valueOf(removed.getFolder()), removed.getMessageId());
			}
		}
	}

	private void setState(ConnectionState newState)
	{
		ConnectionState old = state;
		state = newState;
		// Example: CONNECTING to CONNECTED calls onConnected, CONNECTED to DISCONNECTED calls
		// onDisconnected, and CONNECTING to DISCONNECTED calls nobody.
		if (old != newState && (newState == ConnectionState.CONNECTED || old == ConnectionState.CONNECTED))
		{
			for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			{
				ConnectionListener listener = (ConnectionListener) iterator.next();
				if (newState == ConnectionState.CONNECTED)
				{
					listener.onConnected();
				}
				else
				{
					listener.onDisconnected();
				}
			}
		}
	}

	private synchronized void closeSocket()
	{
		// writer is cleared first, so send returns false from this point on.
		writer = null;
		if (socket != null)
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			}
			socket = null;
		}
	}
}
