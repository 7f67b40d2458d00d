package com.evleren.operatorpanel.adminplugin.model;

/**
 * Enumeration of possible message types.
 */
enum CommunicationType
{
/** Handshake message type. */
HANDSHAKE,
/** Request message type. */
REQUEST,
/** Reply message type. */
REQUEST_REPLY,
/** Broadcast message type. */
BROADCAST
}
