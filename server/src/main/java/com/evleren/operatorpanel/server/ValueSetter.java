/*
 * Callback contract for setting, clearing and updating named values.
 */
package com.evleren.operatorpanel.server;

public interface ValueSetter {

	public void setValue(String name, String value);
	
	public void clearValue(String name);
	
	public void updateValue(String name, String value);
	
}
