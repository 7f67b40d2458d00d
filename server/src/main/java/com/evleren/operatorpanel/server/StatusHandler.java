package com.evleren.operatorpanel.server; class StatusHandler { }
