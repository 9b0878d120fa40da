package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 *
 * Common base interface for <b>all</b> entry models, like aggregationlink, address tables etc.
 * It defines methods for create/remove entry and for the maximum entry count.
 *
 */
public interface SNMPEntryModel
{
  String getMaxEntryAttributeName();

  void setMaxEntryAttributeName(String attributeName);

  Integer getMaxEntryCount();

  void setMaxEntryCount(Integer maxEntryCount);

  /**
   * The returned Oid may differ from the one passed in. NoMoreEntriesAllowedException is declared
   * apart from SnmpException, so callers can handle a refused creation on its own.
   */
  Oid create(SNMPAgent agent, Oid oid) throws InterruptedException, SnmpException, NoMoreEntriesAllowedException, MibTableEntryException;

  void remove(SNMPAgent agent, Oid oid) throws InterruptedException, SnmpException;

  String getAttributeName();
}
