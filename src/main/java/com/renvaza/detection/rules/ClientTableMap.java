package com.renvaza.detection.rules;

import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.JoinedMibTable;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects MIB variable names for one master (server) table and for named client tables, then
 * joins them into a single JoinedMibTable in createServerTable.
 */
public class ClientTableMap
{
  private String masterTableName;

  private SNMPAgent snmpAgent;

  private String ruleId;

  /**
   * One client table: its MIB variables, plus the optional key and the value used to join it to
   * the master table.
   */
  static class Clients
  {
    private Set<String> mibNames = new HashSet<String>();

    private String key;

    private String value;

    protected void addMibVariable(String name)
    {
      this.mibNames.add(name);
    }
    protected void setKey(String key)
    {
      this.key = key;
    }
    protected void setValue(String value)
    {
      this.value = value;
    }
    protected Set<String> getMibNames()
    {
      return this.mibNames;
    }
    protected String getKey()
    {
      return this.key;
    }
    protected String getValue()
    {
      return this.value;
    }
  }

  /**
   * Contains the value name plus an object of Clients,
   * which contains mibNames, value and key
   */
  private Map<String, Clients> valueMap = new HashMap<String, Clients>();

  /**
   * A set, so a variable added twice appears once. Column order follows HashSet iteration, not
   * insertion order.
   */
  private Set<String> serverTable = new HashSet<String>();

  private String[] serverArray;

  private JoinedMibTable joinedMibTable;

  /**
   * Default Constructor
   * @param masterTableName required Name of serverTableName
   * @param agent required agent, which contains informtion from device
   */
  public ClientTableMap(String masterTableName, SNMPAgent agent)
  {
    this.masterTableName = masterTableName;
    this.snmpAgent = agent;
  }

  /**
   * Constructor when overhead is needed
   * @param masterTableName required Name of serverTableName
   * @param agent required agent, which contains informtion from device
   * @param ruledId optional RuleId
   */
  public ClientTableMap(String masterTableName, SNMPAgent agent, String ruledId)
  {
    this (masterTableName, agent);
    this.ruleId = ruledId;
  }

  public String getRuleId()
  {
    return this.ruleId;
  }

  /**
   * Adds a MibVariable to the clientTable
   * @param parentName Name of the table which the value wants to be added (serverTable and clientTable)
   * @param mibName Name of the mibVar, which will be added
   */
  public void addMibVar(String parentName, String mibName)
  {
    // Variables for the master table need no registration. Any other parent must first be
    // registered by createValue, or addMibVar throws.
    if (parentName.equals(masterTableName))
    {
      serverTable.add(mibName);
    }
    else // must be in valueMap
    {
      if (!valueMap.containsKey(parentName)) throw new RuntimeException("Wrong clientTable var for " + mibName + " or value already in the table");

      Clients clients = valueMap.get(parentName);
      clients.addMibVariable(mibName);
    }
  }

  /**
   * If a new clientTable is needed, this method will help you to do this.
   * This is helpful, if the clientTable has a key
   * @param parentName parentName is the name of the ClientTable
   * @param key key could be empty or the name of the key/index
   * @param value the name of the value which will be unsed in other MibVariables of table to make a condition
   */
  public void createValue(String parentName, String key, String value)
  {
    // The first registration for a parent wins. Later calls with the same name keep the original
    // key and value.
    if (!valueMap.containsKey(parentName))
    {
      Clients clients = new Clients();
      clients.setKey(key);
      clients.setValue(value);

      valueMap.put(parentName, clients);
    }
  }

  /**
   * Call after all addMibVar calls. getJoinedMibTable returns null until then, and each call
   * builds fresh tables from the current sets.
   */
  public void createServerTable()
  {
    JoinedMibTable.ClientTable[] returnArray = null;

    List<JoinedMibTable.ClientTable> defaultMibTables = new ArrayList<JoinedMibTable.ClientTable>();
    serverArray = new String[this.serverTable.size()];
    this.serverTable.toArray(serverArray);

    DefaultMibTable masterTable = new DefaultMibTable(snmpAgent, serverArray);

    for (String parentName : this.valueMap.keySet())
    {
      Clients clients = valueMap.get(parentName);

      // Client tables with no variables are left out of the join.
      if (clients.getMibNames().size() == 0) continue;

      String[] tempArray = new  String[clients.getMibNames().size()];
      clients.getMibNames().toArray(tempArray);

      DefaultMibTable tempTable = new DefaultMibTable(snmpAgent, tempArray);

      // An empty key picks the ClientTable constructor without a key. A null key throws
      // NullPointerException.
      JoinedMibTable.ClientTable tempClientTable = null;

      // if we have a key, we create a tempclientTable with it
      // else we don't need a key

      if (clients.getKey().equals(""))
        tempClientTable = new JoinedMibTable.ClientTable(tempTable, clients.getValue());
      else
        tempClientTable = new JoinedMibTable.ClientTable(tempTable, clients.getKey(), clients.getValue());

      defaultMibTables.add(tempClientTable);
    }

    returnArray = new JoinedMibTable.ClientTable[defaultMibTables.size()];
    defaultMibTables.toArray(returnArray);

    // The joined table gets an empty name.
    joinedMibTable = new JoinedMibTable("", masterTable, returnArray);
  }

  public String getServerTableName()
  {
    return this.masterTableName;
  }

  public InetAddress getAddress()
  {
    // Needs a non-null agent.
    return this.snmpAgent.getInetAddress();
  }

  public JoinedMibTable getJoinedMibTable()
  {
    return this.joinedMibTable;
  }
}
