/*
 * Holds the server's configuration as static state. load normalises the base path, then runs
 * initialize to build and load the settings, permission, extension directory, session and contact
 * stores in that order. It then configures log4j from logs/logconfig.xml under the base path and
 * points LicenseUtils at the same directory. Other classes read basePath and these stores
 * directly, so load must run first.
 */
package com.evleren.operatorpanel.server;

import java.io.File;

import org.apache.log4j.xml.DOMConfigurator;

public final class ServerConfig {

	/**
	 * Configuration file base path 
	 */
	public static String basePath  = "";

	/**
	 * Server settings loader
	 */
	public static ServerSettings settingsLoader = null;

	public static PermissionStore databaseConfig = null;

	public static ExtensionDirectoryRegistry securityConfig = null;

	public static SessionStore tenantConfig = null;

	public static ContactList agentConfig = null;

	public static boolean verbose = false;

	/**
	 * Check and load configuration files 
	 */
    public static boolean load(String configPath, boolean verboseFlag){
    	
    	System.out.println("Loading Configuration");
    	
    	basePath = configPath;
    	
    	// Example: "conf" becomes "conf" plus the platform separator. An empty path stays empty,
    	// so files resolve against the working directory.
    	if ((!configPath.equals("")) && (basePath.charAt(basePath.length() - 1) != File.separatorChar)){
    		basePath += File.separatorChar;
    	}
    	
    	verbose = verboseFlag;
    	// Logging and license setup run even when loading failed; the result is only returned to
    	// the caller.
    	boolean isLoaded = initialize();
    	
		String logConfig = ServerConfig.basePath + "logs" + System.getProperty("file.separator") + "logconfig.xml";
		
		DOMConfigurator.configure(logConfig);
	
		LicenseUtils.licenseDir = basePath;
    
    	System.out.println("Configuration Loaded");
    	System.out.println("");
    	
    	return isLoaded;
    }
       
    public static boolean initialize(){
    	settingsLoader = new ServerSettings();
    	
    	boolean loaded = settingsLoader.load();
    	
    	databaseConfig = new PermissionStore();

    	// Because && short-circuits, after the first failed load each later store is still created
    	// but its load is skipped.
    	loaded = loaded && databaseConfig.load();

    	securityConfig = new ExtensionDirectoryRegistry();

    	loaded = loaded && securityConfig.load();

    	tenantConfig = new SessionStore();

    	loaded = loaded && tenantConfig.load();

    	agentConfig = new ContactList();

    	loaded = loaded && agentConfig.load();

    	return loaded;
    }
}
