package com.renvaza.network.mib;

/**
 * This error occurs due to wrong or missing information within the MIB file.
 */
public class SemanticMIBException
    extends MibException
{
  /** 
   * Creates the exception with the given message.
   */
  public SemanticMIBException( String msg )
  {
    // Carries only the message; no underlying cause is attached.
    super( msg );
  }
}
