package com.evleren.operatorpanel.server; class DelayedShutdownThread { }
