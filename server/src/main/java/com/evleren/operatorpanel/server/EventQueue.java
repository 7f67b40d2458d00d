package com.evleren.operatorpanel.server; class EventQueue { }
