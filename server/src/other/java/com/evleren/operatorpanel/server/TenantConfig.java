/*
 * Holds a single tenant setting as a name and value pair.
 */
package com.evleren.operatorpanel.server;

final class TenantConfig
{
  public String name = null;
  public String value = null;

  public TenantConfig(OperatorLocation operatorLocation, String name, String value)
  {
    this.value = value;
    this.name = name;
  }
}
