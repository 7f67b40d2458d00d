package com.evleren.operatorpanel.server; class TransferExtensionListener { }
