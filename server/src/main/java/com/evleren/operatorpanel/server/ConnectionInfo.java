/*
 * Holds the settings for one connection: host, domain, resource, port, user name and password. It
 * derives a user address from them, compares two settings field by field, and prints them.
 */
package com.evleren.operatorpanel.server;

public final class ConnectionInfo
{
	public String host = null;
	public String domain = null;
	public String resource = null;
	public int port = -1;
	public String userName = null;
	public String password = null;
	
	public ConnectionInfo(Profile owner, String host, String domain, String resource, int port, String userName, String password)
	{
		super();
		this.host = host;
		this.domain = domain;
		this.resource = resource;
		this.port = port;
		this.userName = userName;
		this. password = password;
	}
	
	public final String getAddress()
	{
		String result = "";
		// An address is built only when a user name is set and at least one of host or domain is
		// non-empty; otherwise the result is empty.
		if(!this.userName.equals("") && !(this.host.equals("") && this.domain.equals("")))
		{
			// A user name that already contains @ is used as is. Otherwise the domain wins over
			// the host: user u with domain d gives u@d, and with an empty domain and host h gives
			// u@h.
			if(this.userName.contains("@"))
			{
				result = this.userName;
			}
			else
			{
				result = this.userName + "@" + (!this.domain.equals("")?this.domain:this.host);
			}
		}
		return(result);
	}
	
	public final boolean matches(ConnectionInfo con)
	{
		// All six fields must be equal; they must be non-null here, or equals throws.
		return(
			this.host.equals(con.host) && 
			this.domain.equals(con.domain) &&
			this.resource.equals(con.resource) &&
			this.port == con.port &&
			this.userName.equals(con.userName) &&
			this.password.equals(con.password)
		);
	}
	
	@Override
	public final String toString()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append("{Host:").append(this.host).append(" ");
		builder.append("Domain:").append(this.domain).append(" ");
		builder.append("Resource:").append(this.resource).append(" ");
		builder.append("Port:").append(this.port).append(" ");
		builder.append("UserName:").append(this.userName).append(" ");
		builder.append("Password:").append(this.password).append("}");
		return(builder.toString());
	}
}
