package com.evleren.operatorpanel.server; class OriginateResponseHandler { }
