/*
 * Serves one local connection on its own thread, reading newline-separated lines and turning each
 * completed request into an originated call through the core model. The fields profileName and
 * number build up across lines until a blank line, and then both are reset, so one connection may
 * carry several requests in sequence. The socket is always closed when the stream ends or reading
 * fails.
 */
package com.evleren.operatorpanel.dialapiplugin;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Thread worker that responds to Dial API requests using the Core Plugin model.
 */
public final class DialRequestHandler extends Thread
{
	/** The connection socket, to which a request may be made */
	private Socket socket;
	/** The reader used to interpret the Dial API request message */
	private BufferedReader reader;
	/** The name of the user profile within the request */
	private String profileName = null;
	/** The number dialed to be originated within the request */
	private String number = null;

	/**
	 * Constructor
	 * @param socket The connection socket, to which a request may be made
	 */
	public DialRequestHandler(Socket socket) {
		this.socket = socket;
	}

	/**
	 * Handles dial requests.  Each request consists of "profile:" and "number:" lines
	 * terminated by an empty line; the number is then originated on the currently selected
	 * extension of the profile specified in the request.
	 */
	public final void run() {
		try {
			reader = new BufferedReader(new InputStreamReader( socket.getInputStream() ));
			String readStr = null;
			while ( ( readStr = reader.readLine() ) != null ) {
				// Each prefix is removed wherever it appears in the line, so "number:123" yields
				// "123". A later line with the same prefix overwrites the earlier value, and lines
				// matching no case are ignored.
				if ( readStr.startsWith("profile:") )
					profileName = readStr.replace("profile:", "");
				else if ( readStr.startsWith("number:") )
					number = readStr.replace("number:", "");
				else if ( readStr.equals("") ) {
					// A blank line dials nothing if either value is missing, the profile is
					// unknown, or no originating extension is selected, but the pending values are
					// still cleared.
					if ( profileName != null && number != null ) {
						Profile profile = CoreProxy.getCore().getProfile( profileName );
						if ( profile != null ) {
							Extension e = profile.getSelectedOriginatingExtension();
							if ( e != null )
								profile.originateInsideAction( e.getExtension(), number, false );
						}
					}
					profileName = null;
					number = null;
				}
			}
		} catch (IOException e) {
			PluginLogger.logError("Failed to create buffered reader for dial API connection", e);
		} finally {
			try { socket.close(); }
			catch (IOException e) { PluginLogger.logError("Failed to close dial API request socket", e); }
		}
	}
}
