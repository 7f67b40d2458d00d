package com.evleren.operatorpanel.voicemailplugin.views;

/** Enumerator for voice mail filter values. */
public enum VoiceMailViewFilter {
  /** Show only the INBOX Voice Mails. */
  INBOX,
  /** Show only the WORK Voice Mails. */
  WORK,
  /** Show only the FAMILY Voice Mails. */
  FAMILY,
  /** Show only the FRIENDS Voice Mails. */
  FRIENDS,
  /** Show all the Voice Mails. */
  ALL
}
