package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * Thrown when there is no connection to the asterisk central server
 * 
 */

public class NoConnectionException extends Exception
{

}
