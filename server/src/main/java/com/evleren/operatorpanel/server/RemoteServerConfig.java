package com.evleren.operatorpanel.server;

/**
 * Contains the configuration information for a remote server instance.
 */
public final class RemoteServerConfig
{
	/** This remote server instance's host. */
	public String host = null;

	/** This remote server instance's port. */
	public int port = -1;

	/** This remote server instance's username. */
	public String login = null;

	/** This remote server instance's password. */
	public String password = null;

	/** Indentation put at the left of the entity for formatting. */
	private String prefix = TextFormat.tabs(1);


	/**
	 * Constructor
	 */
	public RemoteServerConfig(final ServerSettings settings, final String host, final int port,
		final String login, final String password)
	{
		this.host = host;
		this.port = port;
		this.login = login;
		this.password = password;
	}


	/**
	 * Converts this remote server to a string represented in XML.
     */
    @Override
    public final String toString()
	{
        // host, login and password go through TextUtil.escapeXml, while port is an int and is
        // written directly, as -1 if never set. Output starts with one tab and ends with a
        // newline, so entries can be concatenated.
        return new StringBuilder().append(prefix).append("<RemoteServer")
            .append(" host=\"").append(TextFormat.escapeXml(host)).append("\"")
            .append(" port=\"").append(port).append("\"")
            .append(" login=\"").append(TextFormat.escapeXml(login)).append("\"")
            .append(" password=\"").append(TextFormat.escapeXml(password)).append("\"")
            .append("/>").append(ServerSettings.lineSeparator).toString();
	}

}
