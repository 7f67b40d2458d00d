package com.evleren.operatorpanel.server; class QueueEntryListener { }
