package com.renvaza.deviceMgmt.utils;

/**
 * The <code>MACH100IfIndexCoverter</code> provides information about module and
 * port numbers or port names and vice versa.
 */
public class MACH100IfIndexConverter extends MultipleModuleConverter
{

  public static final MACH100IfIndexConverter INSTANCE = new MACH100IfIndexConverter();

  /**
   * Constructs a new <code>MACH100IfIndexConverter</code>.
   */
  public MACH100IfIndexConverter()
  {
    portsPerModule = 8;
    moduleCapacity = 4;
    // Physical ports 1 to 32 (8 per module times 4 modules), CPU port 41, link aggregations 42 to
    // 48, router interfaces from 49 on, using module number 9.
    endIndexPhysicalPort = portsPerModule * moduleCapacity;
    cpuPortIfIndex = 41;
    startIndexLinkAggregation = cpuPortIfIndex + 1;
    endIndexLinkAggregation = startIndexLinkAggregation + 6; // 6 LAGs
    startIndexRouterInterface = endIndexLinkAggregation + 1;
    routerInterfaceModuleNo = 9;
  }

}
