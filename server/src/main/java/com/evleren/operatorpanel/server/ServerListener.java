package com.evleren.operatorpanel.server; class ServerListener { }
