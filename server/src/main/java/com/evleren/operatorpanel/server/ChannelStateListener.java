package com.evleren.operatorpanel.server; class ChannelStateListener { }
