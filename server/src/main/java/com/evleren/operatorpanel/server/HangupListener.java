package com.evleren.operatorpanel.server; class HangupListener { }
