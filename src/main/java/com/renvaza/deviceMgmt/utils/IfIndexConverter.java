/*
 * Declares conversions between interface indexes and module and port numbers or strings, plus
 * queries that classify an index as a physical, link-aggregation or CPU port. The nested
 * PhysicalPortFilter adapts any converter to the Filter type. It keeps a table entry only when
 * that entry's ifIndex maps to a physical port.
 */
package com.renvaza.deviceMgmt.utils;

import com.renvaza.deviceMgmt.basedialog.filter.Filter;
import com.renvaza.network.snmp.table.MibTableEntry;

import javax.swing.text.JTextComponent;

public interface IfIndexConverter
{

  public static class PhysicalPortFilter extends Filter
  {

    private IfIndexConverter converter;

    public PhysicalPortFilter(IfIndexConverter converter)
    {
      this.converter = converter;
    }

    /**
     * Reads the entry's ifIndex column and defers to isPhysicalPort, so which rows pass depends
     * entirely on the converter given to the constructor.
     */
    public boolean include(MibTableEntry entry)
    {
      return (converter.isPhysicalPort(entry.getIntegerValue("ifIndex")));
    }

  }

  public abstract PhysicalPortFilter createPhysicalPortFilter();

  public abstract int getIfIndex(int moduleNo, int portNo);

  public abstract int getIfIndex(String moduleString, String portString);

  public abstract int getIfIndex(JTextComponent moduleField, JTextComponent portField);

  public abstract int getIfIndex(String portString);

  public abstract int getIfIndex(String moduleString, char separator);

  public abstract String getModuleString(int ifIndex);

  public abstract int getModuleNo(int ifIndex);

  public abstract int getPhysicalModuleCount();

  public abstract String getPortString(int ifIndex);

  public abstract int getPortNo(int ifIndex);

  public abstract String getPortID(int ifIndex);

  public abstract int getOffsetForLinkAggregation();

  public abstract int getLastIndexForLinkAggregation();

  public abstract boolean isPhysicalPort(int ifIndex);

  public abstract boolean isLinkAggregationPort(int ifIndex);

  public abstract boolean isCPUPort(int ifIndex);

  public abstract Integer getPhysicalModuleNo();

  public abstract Integer getLinkAggregationModuleNo();

  public abstract int getMaxPortsPerModule();

}
