/*
 * Names configuration fields as plain constants that carry no values or behaviour of their own.
 * Declaration order fixes each ordinal(), so inserting a constant in the middle shifts every later
 * ordinal. valueOf matches names case-sensitively and throws IllegalArgumentException for unknown
 * text, while name() returns the exact spelling, such as CELL_PHONE.
 */
package com.evleren.operatorpanel.server;

enum ConfigKey
{
    /**
     * The first ten constants follow the order of the ten string settings that ButtonConfigThread
     * passes to OperatorService.updateServerSettings, from clientPort through remotePassword.
     * USERNAME and PASSWORD sit in the positions of the admin user name and password.
     */
    CLIENT_PORT,
    
    CLI_PORT,
    
    HTTP_PORT,
    
    USERNAME,
    
    PASSWORD,
    
    UPDATE_SITE_URL,
    
    REMOTE_HOST,
    
    REMOTE_PORT,
    
    REMOTE_LOGIN,
    
    REMOTE_PASSWORD,
    
    /**
     * These twelve constants match, one for one and in the same order, the button flags that
     * ButtonConfigThread stores in its map. For example, HOLD_EXTENSION_BUTTON_ENABLED corresponds
     * to holdExtensionButtonEnabled and DO_NOT_DISTURB_EXTENSION_BUTTON_ENABLED to
     * doNotDisturbExtensionButtonEnabled.
     */
    HOLD_EXTENSION_BUTTON_ENABLED,
    
    PARK_EXTENSION_BUTTON_ENABLED,
    
    RECORD_EXTENSION_BUTTON_ENABLED,
    
    HANGUP_EXTENSION_BUTTON_ENABLED,
    
    CELL_PHONE_EXTENSION_BUTTON_ENABLED,
    
    VOICE_MAIL_EXTENSION_BUTTON_ENABLED,
    
    AGENT_EXTENSION_BUTTON_ENABLED,
    
    EMAIL_EXTENSION_BUTTON_ENABLED,
    
    CHAT_EXTENSION_BUTTON_ENABLED,
    
    MUTE_EXTENSION_BUTTON_ENABLED,
    
    BARGE_EXTENSION_BUTTON_ENABLED,
    
    DO_NOT_DISTURB_EXTENSION_BUTTON_ENABLED,
    
    NAME,
    
    ADMIN_PASSWORD,
    
    ASTERISK_HOST,
    
    ASTERISK_PORT,
    
    ASTERISK_LOGIN,
    
    ASTERISK_PASSWORD,
    
    ORIGINATE_TIMEOUT,
    
    JABBER_HOST,
    
    JABBER_DOMAIN,
    
    JABBER_RESOURCE,
    
    JABBER_PORT,
    
    MASK_JABBER_USER_NAME_WITH_PROFILE,
    
    LOG_JABBER_MESSAGES,
    
    DEVICE_USER_MODE,
    
    RELOAD_ON_DIAL_PLAN_RELOAD,
    
    VOICE_MAIL_DIRECTORY,
    
    FORCE_CLIENT_UPDATE,
    
    ORIGINATING_CONTEXT,
    
    REDIRECTING_CONTEXT,
    
    AGENT_LOGIN_CONTEXT,
    
    MUSIC_ON_HOLD_CLASS,
    
    RECORD_FILE_NAME,
    
    RECORD_FILE_EXTENSION,
    
    MIX_MODE,
    
    PAGE_STATUS_ENABLED,
    
    PAGE_CONTEXT,
    
    OUTSIDE_LINE_NUMBER,
    
    RINGING_STATUS_ENABLED,
    
    EXTENSION_VAL,
    
    CELL_PHONE,
    
    EMAIL,
    
    PEER,
    
    ALT_ORIGINATION_METHOD,
    
    VOICE_MAIL,
    
    VOICE_MAIL_CONTEXT,
    
    AUTO_ANSWER,
    
    AGENT_LOGIN_INTERFACE,
    
    AGENT_LOGIN_NAME,
    
    AGENT_LOGIN_PENALTY,
    
    JABBER_USER_NAME,
    
    JABBER_PASSWORD,
    
    CAN_VIEW_EVERYONE_DIRECTORY,
    
    CHAN_SPY_BARGE,
    
    EDITION,
    
    UNREGISTERED_COLOR,
    
    REGISTERED_COLOR,
    
    RINGING_COLOR,
    
    PENDING_COLOR,
    
    LOCAL_LINKED_COLOR,
    
    OUTSIDE_LINKED_COLOR,
    
    QUEUE_LINKED_COLOR,
    
    QUEUE_VAL,
    
    CONTEXT,
    
    PREDEFINED,
    
    ROOM_NUMBER,
    
    ANNOUNCE_USER_COUNT,
    
    MUSIC_ON_HOLD_FOR_SINGLE_USER,
    
    EXIT_ROOM_VIA_POUND,
    
    PRESENT_MENU_VIA_STAR,
    
    ANNOUNCE_USER_JOIN_LEAVE,
    
    DISABLE_JOIN_LEAVE_NOTIFICATION,
    
    RECORD,
    
    PEER_ORIGINATE,
    
    TYPE,
    
    CALL_VOICE_MAIL,
    
    HOLD_CALLS,
    
    TRANSFER_CALL_TO_VOICE_MAIL,
    
    MUTE,
    
    HANGUP,
    
    SET_USER_STATUS_NOTE,
    
    CALL_CELL_PHONE,
    
    ADD_EXTENSION_DIRECTORY,
    
    SET_USER_STATUS,
    
    TRANSFER_CALL_TO_CELL_PHONE,
    
    AGENT_LOGIN,
    
    ADD_TEMP_MEETME_ROOM,
    
    LISTEN_TO_VOICE_MAIL,
    
    DELETE_VOICE_MAIL,
    
    MOVE_VOICE_MAIL,
    
    PAUSE_MEMBER,
    
    TRANSFER_TO,
    
    STEAL_CALL,
    
    ORIGINATE_TO,
    
    BARGE,
    
    CHAT,
    
    VIEW_CALLS,
    
    VIEW_CALLER_ID,
    
    FORWARD_VOICE_MAIL_TO,
    
    PARK_CALL,
    
    SET_PARKED_CALL_NOTE,
    
    UNPARK_CALL,
    
    DYNAMIC_LOGIN,
    
    DISPLAY,
    
    MUTE_USERS,
    
    KICK_USERS;
}
