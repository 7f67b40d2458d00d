package com.evleren.operatorpanel.server; class AgentListener { }
