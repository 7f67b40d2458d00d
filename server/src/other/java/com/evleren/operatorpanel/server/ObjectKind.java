/*
 * Kinds of object: server, location, tenant, extension, profile, queue, meetme, permission group,
 * status, and the per-item permissions.
 */
package com.evleren.operatorpanel.server;

enum ObjectKind
{
  SERVER, 
  LOCATION, 
  TENANT, 
  EXTENSION, 
  PROFILE, 
  QUEUE, 
  MEETME, 
  PERMISSION_GROUP, 
  STATUS, 
  LOCAL_EXTENSION_PERMISSION, 
  REMOTE_EXTENSION_PERMISSION, 
  PARKING_LOT_PERMISSION, 
  QUEUE_PERMISSION, 
  MEETME_PERMISSION;
}
