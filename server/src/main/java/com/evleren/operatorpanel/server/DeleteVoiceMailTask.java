package com.evleren.operatorpanel.server; class DeleteVoiceMailTask { }
