/*
 * Fixes the interface-index layout for PowerMICE devices: seven four-port module slots, then a CPU
 * port, then link-aggregation and router-interface ranges.
 */
package com.renvaza.deviceMgmt.utils;

public class PowerMICEIfIndexConverter extends MultipleModuleConverter 
{
    public static final IfIndexConverter INSTANCE = new PowerMICEIfIndexConverter();
    private PowerMICEIfIndexConverter()
    {
        // 4 ports per module
        portsPerModule = 4;
        moduleCapacity = 7;

        
        endIndexPhysicalPort = portsPerModule * moduleCapacity; //28
        // Indexes 29 to 32 are left unassigned by this layout.
        cpuPortIfIndex = endIndexPhysicalPort + 5;  //33
        startIndexLinkAggregation = cpuPortIfIndex + 1;  //34
        endIndexLinkAggregation = startIndexLinkAggregation + 6; //40
        startIndexRouterInterface = endIndexLinkAggregation + 1; //41
        routerInterfaceModuleNo = 9;
    }

    
}
