package com.evleren.operatorpanel.server; class LocationConnector { }
