/*
 * Base for facts that rules are checked against: holds the agent used to query a device, its
 * socket address and the XML elements set by callers, with loadFacts left to subclasses.
 */
package com.renvaza.detection.rules;

import com.renvaza.detection.rules.xml.AbstractXMLElement;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFact
{
  private List<AbstractXMLElement> elements = new ArrayList<AbstractXMLElement>();

  private SNMPAgent snmpAgent;

  /**
   * Wildcard address on port 161, kept when a constructor without an address is used.
   */
  private InetSocketAddress address = new InetSocketAddress(161);

  /**
   * Package-private constructors limit subclasses to this package.
   */
  AbstractFact()
  {
  }

  AbstractFact(SNMPAgent snmpAgent)
  {
    this.snmpAgent = snmpAgent;
  }

  AbstractFact(SNMPAgent snmpAgent, InetSocketAddress address)
  {
    this(snmpAgent);
    this.address = address;
  }

  public abstract void loadFacts() throws Exception;

  public final void setElements(List<AbstractXMLElement> elements)
  {
    this.elements = elements;
  }

  public final List<AbstractXMLElement> getElements()
  {
    return elements;
  }

  public final void setAgent(SNMPAgent snmpAgent)
  {
    this.snmpAgent = snmpAgent;
  }

  public final SNMPAgent getAgent()
  {
    return this.snmpAgent;
  }

  public final InetSocketAddress getAddress()
  {
    return address;
  }
}
