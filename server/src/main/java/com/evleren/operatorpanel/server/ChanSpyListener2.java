package com.evleren.operatorpanel.server; class ChanSpyListener2 { }
