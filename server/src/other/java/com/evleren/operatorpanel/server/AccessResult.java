/*
 * Result of an access check: allow, deny, or error.
 */
package com.evleren.operatorpanel.server;

public enum AccessResult
{
  ALLOW, 
  DENY, 
  ERROR;
}
