/*
 * Plain key/value string pair; the VoiceMailbox constructor argument is not kept.
 */
package com.evleren.operatorpanel.server;

final class KeyValue
{
  public String key = null;
  public String value = null;

  /**
   * Constructor
   */
  public KeyValue(VoiceMailbox VoiceMailboxI, String key, String value) {
    this.key = key;
    this.value = value;
  }
}
