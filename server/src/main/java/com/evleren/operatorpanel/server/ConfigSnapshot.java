/*
 * Copies five string fields from a Contact into a holder whose name is fixed and whose other four
 * fields can be changed through setters. The mapping is id to name, firstName to address, lastName
 * to port, phoneNumber to context and note to extension.
 */
package com.evleren.operatorpanel.server;

public final class ConfigSnapshot {
	private String name;
	
	private String address;
	
	private String port;
	
	private String context;
	
	private String extension;
	
	public ConfigSnapshot(Contact ag){
		this.name = ag.id;
		this.address = ag.firstName;
		this.port = ag.lastName;
		this.context = ag.phoneNumber;
		this.extension = ag.note;		
	}

	public final String getName() {
		return name;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getPort() {
		return port;
	}

	public final void setPort(String port) {
		this.port = port;
	}

	public final String getContext() {
		return context;
	}

	public final void setContext(String context) {
		this.context = context;
	}

	public final String getExtension() {
		return extension;
	}

	public final void setExtension(String extension) {
		this.extension = extension;
	}
}
