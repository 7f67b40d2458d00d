/*
 * Holds every setting of one profile as public fields: its login, its Jabber account, its view and
 * barge rights, its edition, the seven alarm colours for extension states and its list of
 * extension numbers. toString writes them back as a Profile element with one ProfileExtension
 * child per number. Text attributes are escaped, while the port, the booleans and the enums are
 * written as their plain text. Every line ends with ServerSettings.lineSeparator, so the output
 * follows the platform's line ending.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The settings of one profile (a &lt;Profile&gt; element of extensions.xml, read by
 * ServerSettings.parseProfile and written back by toString).
 */
public final class ProfileConfig
{
	public String login;
	public String password;
	public String jabberHost;
	public String jabberDomain;
	public String jabberResource;
	public int jabberPort;
	public String jabberUserName;
	public String jabberPassword;
	public boolean canViewEveryone;
	public boolean chanSpyBarge;
	public AccountType edition;
	public AlarmColor unregisteredColor;
	public AlarmColor registeredColor;
	public AlarmColor ringingColor;
	public AlarmColor pendingColor;
	public AlarmColor localLinkedColor;
	public AlarmColor outsideLinkedColor;
	public AlarmColor queueLinkedColor;
	/** The numbers of the profile's extensions. */
	public CopyOnWriteArrayList profileExtensions;
	/**
	 * Three tabs per instance; each ProfileExtension line adds one more tab after it.
	 */
	private String indent = TextFormat.tabs(3);

	/**
	 * The owner settings object is not kept. The extension list is stored as passed, so later
	 * changes to it show up in the next toString.
	 */
	public ProfileConfig(ServerSettings owner, String login, String password, String jabberHost, String jabberDomain,
			String jabberResource, int jabberPort, String jabberUserName, String jabberPassword, boolean canViewEveryone,
			boolean chanSpyBarge, AccountType edition, AlarmColor unregisteredColor, AlarmColor registeredColor,
			AlarmColor ringingColor, AlarmColor pendingColor, AlarmColor localLinkedColor, AlarmColor outsideLinkedColor,
			AlarmColor queueLinkedColor, CopyOnWriteArrayList profileExtensions)
	{
		this.login = login;
		this.password = password;
		this.jabberHost = jabberHost;
		this.jabberDomain = jabberDomain;
		this.jabberResource = jabberResource;
		this.jabberPort = jabberPort;
		this.jabberUserName = jabberUserName;
		this.jabberPassword = jabberPassword;
		this.canViewEveryone = canViewEveryone;
		this.chanSpyBarge = chanSpyBarge;
		this.edition = edition;
		this.unregisteredColor = unregisteredColor;
		this.registeredColor = registeredColor;
		this.ringingColor = ringingColor;
		this.pendingColor = pendingColor;
		this.localLinkedColor = localLinkedColor;
		this.outsideLinkedColor = outsideLinkedColor;
		this.queueLinkedColor = queueLinkedColor;
		this.profileExtensions = profileExtensions;
	}

	@Override
	public final String toString()
	{
		// Booleans, the port and the enum fields are appended through their text form without
		// escaping, so a null colour or edition prints as the text null. Only the String fields
		// pass through escapeXml.
		StringBuilder xml = new StringBuilder(indent).append("<Profile login=\"").append(TextFormat.escapeXml(login))
				.append("\" password=\"").append(TextFormat.escapeXml(password))
				.append("\" jabberHost=\"").append(TextFormat.escapeXml(jabberHost))
				.append("\" jabberDomain=\"").append(TextFormat.escapeXml(jabberDomain))
				.append("\" jabberResource=\"").append(TextFormat.escapeXml(jabberResource))
				.append("\" jabberPort=\"").append(jabberPort)
				.append("\" jabberUserName=\"").append(TextFormat.escapeXml(jabberUserName))
				.append("\" jabberPassword=\"").append(TextFormat.escapeXml(jabberPassword))
				.append("\" canViewEveryone=\"").append(canViewEveryone)
				.append("\" chanSpyBarge=\"").append(chanSpyBarge)
				.append("\" edition=\"").append(edition)
				.append("\" unregisteredColor=\"").append(unregisteredColor)
				.append("\" registeredColor=\"").append(registeredColor)
				.append("\" ringingColor=\"").append(ringingColor)
				.append("\" pendingColor=\"").append(pendingColor)
				.append("\" localLinkedColor=\"").append(localLinkedColor)
				.append("\" outsideLinkedColor=\"").append(outsideLinkedColor)
				.append("\" queueLinkedColor=\"").append(queueLinkedColor).append("\">")
				.append(ServerSettings.lineSeparator);
		// Every element must be a String, or the cast throws ClassCastException. With an empty
		// list, the closing tag follows the opening line directly.
		for (Object extension : profileExtensions)
		{
			// Example: extensions 100 and 101 give two lines, each indented three tabs plus one.
			xml.append(indent).append("\t<ProfileExtension>").append(TextFormat.escapeXml((String) extension))
					.append("</ProfileExtension>").append(ServerSettings.lineSeparator);
		}
		// The closing tag uses the same indent as the opening tag.
		return xml.append(indent).append("</Profile>").append(ServerSettings.lineSeparator).toString();
	}
}
