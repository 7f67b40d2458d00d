package com.evleren.operatorpanel.server.mailbox; public class Mailboxes { }
