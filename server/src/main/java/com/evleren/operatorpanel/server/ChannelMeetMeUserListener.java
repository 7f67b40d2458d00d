package com.evleren.operatorpanel.server; class ChannelMeetMeUserListener { }
