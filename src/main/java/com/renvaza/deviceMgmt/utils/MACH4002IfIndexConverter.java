package com.renvaza.deviceMgmt.utils;

/**
 * The <code>MACH4002IfIndexConverter</code> provides information about module
 * and port numbers or port names and vice versa.
 */
public class MACH4002IfIndexConverter extends MultipleModuleConverter
{

  /**
   * Single shared instance, since the constructor is private.
   */
  public static final MACH4002IfIndexConverter INSTANCE = new MACH4002IfIndexConverter();

  /**
   * Constructs a new <code>MACH4002IfIndexConverter</code>.
   */
  private MACH4002IfIndexConverter()
  {
    portsPerModule = 16;
    moduleCapacity = 6;
    // Physical indexes end at 16 * 6 = 96.
    endIndexPhysicalPort = portsPerModule * moduleCapacity;
    cpuPortIfIndex = 129;
    // Link aggregation uses 130 to 136 and router interfaces start at 137, all derived from the
    // CPU index 129.
    startIndexLinkAggregation = cpuPortIfIndex + 1;
    endIndexLinkAggregation = startIndexLinkAggregation + 6; // 6 LAGs
    startIndexRouterInterface = endIndexLinkAggregation + 1;
    routerInterfaceModuleNo = 9;
  }

  /*
   * (non-Javadoc)
   * @see
   * com.renvaza.deviceMgmt.utils.IfIndexConverter#isPhysicalPort(int)
   */
  public boolean isPhysicalPort(int ifIndex)
  {
    // ports 9 - 16, 25 - 32, 41 - 48, 57 - 64 and 73 - 80 are not physical ports
    return (ifIndex <= endIndexPhysicalPort && (ifIndex <= 8 || ifIndex > 16) && (ifIndex <= 24 || ifIndex > 32) && (ifIndex <= 40 || ifIndex > 48) && (ifIndex <= 56 || ifIndex > 64) && (ifIndex <= 72 || ifIndex > 80));
  }

}
