package com.evleren.operatorpanel.server; class MeetMeMutedListener { }
