package com.evleren.operatorpanel.server; class OriginateCallback { }
