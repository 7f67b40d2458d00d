/*
 * States of an update cycle, from checking to installing, plus error.
 */
package com.evleren.operatorpanel.server;

public enum UpdateStatus
{
  NONE, 
  CHECKING_FOR_UPDATES, 
  UPDATE_AVAILABLE, 
  NO_UPDATE_AVAILABLE, 
  DOWNLOADING, 
  DECOMPRESSING, 
  READY_TO_INSTALL, 
  INSTALLING, 
  ERROR;
}
