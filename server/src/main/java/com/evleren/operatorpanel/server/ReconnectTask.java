package com.evleren.operatorpanel.server; class ReconnectTask { }
