package com.evleren.operatorpanel.server.agent; public class AgentClient { }
