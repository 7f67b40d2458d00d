package com.evleren.operatorpanel.server; class MoveVoiceMailTask { }
