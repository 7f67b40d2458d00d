package com.evleren.operatorpanel.server; class VoicemailWatcher { }
