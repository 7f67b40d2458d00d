package com.evleren.operatorpanel.server; class BargeUserStateListener { }
