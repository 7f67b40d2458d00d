/*
 * Three authentication states a connection can hold: none, admin or client.
 */
package com.evleren.operatorpanel.server;

public enum AuthenticationLevel
{
	UNAUTHENTICATED, ADMIN_AUTHENTICATED, CLIENT_AUTHENTICATED;
}
