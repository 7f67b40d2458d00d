/*
 * Holds one extension's settings, mostly as public mutable fields, all filled by one constructor.
 * toString writes them back as an indented Extension XML element with one ExtensionAgent child per
 * agent string. The ServerSettings reference is read only in toString, where its itspMode decides
 * whether the originationLocationId attribute is written. Each output line ends with
 * ServerSettings.lineSeparator.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A container class for information about a pbx extension appearance.
 */
public final class ExtensionConfig
{
    /**
     * This prefix from TextFormat.tabs(3) starts the opening and closing tag lines; agent lines
     * add one more tab after it.
     */
    private String indent = TextFormat.tabs(3);
    
    public String extensionNumber = null;
    public String name = null;
    public String peerName = null;
    public String alternateOriginationMethod = null;
    public String voiceMailBox = null;
    public String voiceMailBoxContext = null;
    public String cellPhoneNumber = null;
    public String email = null;
    
    /**
     * Stored privately and only written out, as the "DID" attribute.
     */
    private String did = null;
    
    public String originatingContext = null;
    public String redirectingContext = null;
    
    /** The context to direct agent logins to. */
    public String agentLoginContext = null;
    public String agentLoginInterface = null;
    public String agentLoginName = null;
    
    /** The penalty for agent queue login. */
    public int agentLoginPenalty = 0;
    
    public String accountCode = null;
    
    /** The music on hold class to use. */
    public String musicOnHoldClass = null;
    /**
     * Written as the literal "true" or "false".
     */
    public boolean autoAnswer = false;
    public boolean setPenaltyOnAgentLogin = false;
    
    /** The ID of the location this object originated from. */
    public String originationLocationId = null;
    
    /** The equivalent ExtensionAgent string references for this
     * extension. */
    public CopyOnWriteArrayList agentExtensions = null;
    
    /**
     * Used only for the itspMode test in toString, so it must be non-null, and its itspMode must
     * be non-null, before toString is called.
     */
    private ServerSettings server;
    
	/**
	 * Base constructor for the Extension.
	 */
	public ExtensionConfig(ServerSettings server, String extensionNumber, String name, 
        String peerName, String alternateOriginationMethod,
        String voiceMailBox, String voiceMailBoxContext, String cellPhoneNumber, 
        String email, String did, String originatingContext, 
        String redirectingContext, String agentLoginContext,
        String agentLoginInterface, String agentLoginName,
        int agentLoginPenalty, String accountCode, String musicOnHoldClass,
        boolean autoAnswer, boolean setPenaltyOnAgentLogin,
        String originationLocationId, CopyOnWriteArrayList agentExtensions)
	{
		// Every argument is stored as given. Nothing is checked, copied or defaulted, so nulls
		// reach toString unchanged.
		super();
		
        // Initialize our local state
        this.server = server;
        
		this.extensionNumber = extensionNumber;
		this.name = name;
        this.peerName = peerName;
        this.alternateOriginationMethod = alternateOriginationMethod;
        this.voiceMailBox = voiceMailBox;
        this.voiceMailBoxContext = voiceMailBoxContext;
        this.cellPhoneNumber = cellPhoneNumber;
        this.email = email;
        this.did = did;
        this.originatingContext = originatingContext;
        this.redirectingContext = redirectingContext;
        this.agentLoginContext = agentLoginContext;
        this.agentLoginInterface = agentLoginInterface;
        this.agentLoginName = agentLoginName;
        this.agentLoginPenalty = agentLoginPenalty;
        this.accountCode = accountCode;
        this.musicOnHoldClass = musicOnHoldClass;
        this.autoAnswer = autoAnswer;
        this.setPenaltyOnAgentLogin = setPenaltyOnAgentLogin;
        this.originationLocationId = originationLocationId;
        // The list reference is stored, so later changes to the caller's list show up here.
        this.agentExtensions = agentExtensions;
	}
    
    /**
     * Returns a delimited string that represents this object.
     * 
     * @return A delimited string that represents this object.
     */
    @Override
    public final String toString()
    {
        // Every string field goes through escapeXml and must be non-null. originationLocationId is
        // written only when the server has a non-empty defaultLocationId. Lines end with
        // ServerSettings.NEWLINE, not the OS separator.
        String tag = indent + "<Extension extensionNumber=\"" + TextFormat.escapeXml(extensionNumber) + 
            "\" name=\"" + TextFormat.escapeXml(name) + 
            "\" peerName=\"" + TextFormat.escapeXml(peerName) + 
            "\" alternateOriginationMethod=\"" +
            TextFormat.escapeXml(alternateOriginationMethod) + 
            "\" voiceMailBox=\"" + TextFormat.escapeXml(voiceMailBox) + 
            "\" voiceMailBoxContext=\"" + TextFormat.escapeXml(voiceMailBoxContext) + 
            "\" cellPhoneNumber=\"" + TextFormat.escapeXml(cellPhoneNumber) + 
            "\" email=\"" + TextFormat.escapeXml(email) +
            "\" DID=\"" + TextFormat.escapeXml(did) +
            "\" originatingContext=\"" + TextFormat.escapeXml(originatingContext) +
            "\" redirectingContext=\"" + TextFormat.escapeXml(redirectingContext) +
            "\" agentLoginContext=\"" + TextFormat.escapeXml(agentLoginContext) + 
            "\" agentLoginInterface=\"" + TextFormat.escapeXml(agentLoginInterface) + 
            "\" agentLoginName=\"" + TextFormat.escapeXml(agentLoginName) +
            "\" agentLoginPenalty=\"" + String.valueOf(agentLoginPenalty) +
            "\" accountCode=\"" + TextFormat.escapeXml(accountCode) +
            "\" musicOnHoldClass=\"" + TextFormat.escapeXml(musicOnHoldClass) +
            "\" autoAnswer=\"" + String.valueOf(autoAnswer) + 
            "\" setPenaltyOnAgentLogin=\"" + String.valueOf(setPenaltyOnAgentLogin) +
            (!server.itspMode.equals("") ? "\" originationLocationId=\"" + 
              TextFormat.escapeXml(originationLocationId) : "")
            + "\">" + ServerSettings.lineSeparator;
        
        // Append any ExtensionAgent references
        for(int i = 0; i < agentExtensions.size(); i++)
        {
            // One child element per agent extension, in list order. agentExtensions must be
            // non-null. The closing tag is written even when the list is empty.
            tag = tag + indent + "\t<ExtensionAgent>" + 
                TextFormat.escapeXml((String)agentExtensions.get(i)) +
                "</ExtensionAgent>" + 
                ServerSettings.lineSeparator;
        }
            
        // Example: with two agent strings the result is four lines (the opening tag, two
        // ExtensionAgent lines, the closing tag); with an empty list it is two.
        tag = tag + indent + "</Extension>" + ServerSettings.lineSeparator;
        
        return tag;
    }

} // ExtensionConfig class
