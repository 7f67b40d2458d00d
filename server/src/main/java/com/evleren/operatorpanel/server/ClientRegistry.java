package com.evleren.operatorpanel.server; class ClientRegistry { }
