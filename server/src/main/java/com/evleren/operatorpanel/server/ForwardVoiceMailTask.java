package com.evleren.operatorpanel.server; class ForwardVoiceMailTask { }
