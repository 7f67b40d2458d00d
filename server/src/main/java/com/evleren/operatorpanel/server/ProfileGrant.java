/*
 * Pairs a MessageBuilder-typed profile with a granted flag; the constructor stores both as given
 * in public, mutable fields.
 */
package com.evleren.operatorpanel.server;

/**
 * Pairs a profile with a granted flag.
 */
final class ProfileGrant {
	
	/** The profile. */
	public MessageBuilder profile = null;
	
	/** The granted flag. */
	public boolean granted = false;
	
	/**
	 * Instantiates a new profile grant.
	 * 
	 * @param owner the owner.
	 * @param profile the profile.
	 * @param granted the granted flag.
	 */
	public ProfileGrant(OperatorPanelHandler owner, MessageBuilder profile, boolean granted) {
		this.profile = profile;
		this.granted = granted;
	}
	
}
