package com.evleren.operatorpanel.server; class CallerIdListener { }
