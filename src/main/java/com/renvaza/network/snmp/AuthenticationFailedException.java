/*
 * An SnmpException subtype for failed authentication, built with or without a message.
 */
package com.renvaza.network.snmp;

public class AuthenticationFailedException extends SnmpException
{
  public AuthenticationFailedException()
  {
  }

  public AuthenticationFailedException(String message)
  {
    super(message);
  }
}
