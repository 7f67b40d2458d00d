/*
 * Holds a location group, a host and a label for one connection; the location is fixed at
 * construction while host and label can be replaced through their setters.
 */
package com.evleren.operatorpanel.adminplugin.model;

public final class ConnectionSettings 
{
    private ElementGroup location = null;
    private String host           = null;
    private String label          = null;

    public ConnectionSettings (ElementGroup location,
                               String host,
                               String label) 
    {
        // Arguments are stored as given, so any of them may be null.
        this.location = location;
        this.host     = host;
        this.label    = label;
    }

    public final ElementGroup getLocation() 
    {
        return this.location;
    }

    public final String getHost() 
    {
        return this.host;
    }

    public final void setHost(String host) 
    {
        this.host = host;
    }

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}
}
