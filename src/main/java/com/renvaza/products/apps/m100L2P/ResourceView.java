/*
 * Turns a string resource ID into a component by testing the ID against a fixed list of exact
 * strings, one after another, and returning the result of the first match. Most branches call
 * static factory methods on dialog helper classes, passing a panel name plus variant flags; many
 * others return a plain DialogTextPanel named after the ID. IDs starting with "o_" select offline
 * builds, either through OfflineDialogs or by passing WebInterfaceMode.offline, while the name
 * handed on drops the prefix and any dotted variant suffix. Unknown IDs yield null, and any
 * failure during construction surfaces as an unchecked exception.
 */
package com.renvaza.products.apps.m100L2P;

import com.renvaza.deviceMgmt.dialog.AboutDialog;
import com.renvaza.deviceMgmt.dialog.ModelPasswordPlatform;
import com.renvaza.deviceMgmt.dialog2.DHCPDialogs;
import com.renvaza.deviceMgmt.dialog2.DialogTextPanel;
import com.renvaza.deviceMgmt.dialog2.IndustrialProtocolDialogs;
import com.renvaza.deviceMgmt.dialog2.L2Dialogs;
import com.renvaza.deviceMgmt.dialog2.OfflineDialogs;
import com.renvaza.deviceMgmt.dialog2.PTPDialogs;
import com.renvaza.deviceMgmt.dialog2.PoEDialogs;
import com.renvaza.deviceMgmt.dialog2.SystemDeviceStatusPanel;
import com.renvaza.deviceMgmt.dialog2.SystemInfoPanel;
import com.renvaza.deviceMgmt.dialog2.VlanDialogs;
import com.renvaza.deviceMgmt.dialog2.deviceView.RuggedizedWorkgroupDevice;
import com.renvaza.deviceMgmt.products.WebIf.ViewResource;
import com.renvaza.deviceMgmt.utils.ProductVersion;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.deviceMgmt.utils.SwitchSpeed;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.awt.Component;

/**
 * Holds no fields, so every call to getView runs the matching factory or constructor again;
 * nothing is cached here between calls.
 */
public class ResourceView implements ViewResource {
	/** returns a Component for a resource ID. */
	public Component getView(String resID) {
		// Every factory and constructor call sits inside this try, so an exception from any of
		// them reaches the catch below, checked or not. A NullPointerException from resID.equals
		// when resID is null reaches it too.
		try {
			// Matching uses String.equals, so it is exact and case-sensitive: "ManagementAccess",
			// or an ID with trailing spaces, falls through every test and ends in null. No ID
			// string is tested twice, so the order of the tests does not change which branch wins.
			if (resID.equals("managementAccess"))
				return L2Dialogs.createManagementAccess("managementAccess", WebInterfaceMode.online);
			
			if (resID.equals("configurationErrors"))
				return L2Dialogs.createErrorDetectionDialog("configurationErrors");
            
			// The "o_" prefix selects the offline variant; "o_system" builds the offline system
			// dialog but passes the bare name "system".
			if (resID.equals("o_system"))
				return OfflineDialogs.createSystemOfflineDialog("system");			
			
			if (resID.equals("qosPriority"))
				return new DialogTextPanel("qosPriority");
			
			// A dotted suffix chooses a variant and is not passed on: "qosPriorityGlobal.SoHo"
			// creates the panel named "qosPriorityGlobal".
			if (resID.equals("qosPriorityGlobal.SoHo"))
				return L2Dialogs.createQosPriorityGlobalSoHoDialog("qosPriorityGlobal");
			
			// The online and offline QoS port branches call the same factory with the same family,
			// version and speed arguments, version and speed both unset; only the WebInterfaceMode
			// differs.
			if (resID.equals("qosPriorityPort.SoHo"))
				return L2Dialogs.createQosPriorityPortDialog("qosPriorityPort",SwitchFamily.Prestera_SOHO ,ProductVersion.unset,SwitchSpeed.unset,WebInterfaceMode.online);
        
			if (resID.equals("o_qosPriorityPort.SoHo"))
				return L2Dialogs.createQosPriorityPortDialog("qosPriorityPort",SwitchFamily.Prestera_SOHO ,ProductVersion.unset,SwitchSpeed.unset,WebInterfaceMode.offline);
        
			if (resID.equals("qosPriorityVlanMapping"))
				return L2Dialogs.createQosPriorityVlanMappingDialog("qosPriorityVlanMapping");
			
			if (resID.equals("qosPriorityDSCP"))
				return L2Dialogs.createQosPriorityDSCPDialog("qosPriorityDSCP");
						
			if (resID.equals("powerOverEthernetPlus"))
				return new DialogTextPanel("powerOverEthernetPlus");			
			
			if (resID.equals("powerOverEthernetPlusGlobal"))
				return PoEDialogs.createPoEPGlobalDialog("powerOverEthernetPlusGlobal");			
		
			if (resID.equals("powerOverEthernetPlusPort"))
				return PoEDialogs.createPoEPortDialogPlus("powerOverEthernetPlusPort", "withPriority");
			
			
			if (resID.equals("dhcpServer"))
				return new DialogTextPanel("dhcpServer");
			
			
			if (resID.equals("cli"))
                return L2Dialogs.createCLIDialog("cli");
			
			if (resID.equals("industrialProtocols"))
                return new DialogTextPanel("industrialProtocols");
			if (resID.equals("ethernetIPProtocol"))
                return IndustrialProtocolDialogs.createEthernetIPDialog("ethernetIPProtocol");
			
			if (resID.equals("profinetIO"))
                return IndustrialProtocolDialogs.createProfinetIODialog("profinetIO");
			 
			
			if (resID.equals("acd"))
				return L2Dialogs.createACDDialog("acd");
			
			// Only the online self-test is matched; an "o_selftest" ID finds no branch and ends in
			// null.
			if (resID.equals("selftest"))
				return L2Dialogs.createSelfTestDialog("selftest",WebInterfaceMode.online);
			
			if (resID.equals("servicemode"))
				return L2Dialogs.createServiceModeDialog("servicemode");
			
            // IDs from "mainPanel" down to "ports" return a DialogTextPanel built from the ID
            // itself, with no factory call.
            if (resID.equals("mainPanel")) 
                return new DialogTextPanel("mainPanel");
            if (resID.equals("general")) 
                return new DialogTextPanel("general");
            if (resID.equals("security")) 
                return new DialogTextPanel("security");
            if (resID.equals("8021x")) 
                return new DialogTextPanel("8021x");
            if (resID.equals("traffic")) 
                return new DialogTextPanel("traffic");
            if (resID.equals("vlan")) 
                return new DialogTextPanel("vlan");
            if (resID.equals("redundance")) 
                return new DialogTextPanel("redundance");
            if (resID.equals("spanningTree"))
                return new DialogTextPanel("spanningTree");
						if (resID.equals("diagnosis"))
								return new DialogTextPanel("diagnosis");
            if (resID.equals("ports"))
                return new DialogTextPanel("ports");
            
            // The system dialog is assembled from three parts built here: a status panel
            // constructed with false, a RuggedizedWorkgroupDevice and a SystemInfoPanel. It is
            // created under the name "system".
            if (resID.equals("system.ruggedized_workgroup")) 
                return L2Dialogs.createNewSystemDialog("system",new SystemDeviceStatusPanel(false), new RuggedizedWorkgroupDevice(), new SystemInfoPanel());
            
            if (resID.equals("dhcpRelayAgent"))
                return new DialogTextPanel("dhcpRelayAgent");
            if (resID.equals("dhcpRelayAgentConfig"))
                return DHCPDialogs.createDhcpRelayAgentConfig("dhcpRelayAgentConfig","withOption82");
            if (resID.equals("dhcpRelayAgentServer"))
                return DHCPDialogs.createDhcpRelayAgentServer("dhcpRelayAgentServer");
           
			if (resID.equals("password"))
				return L2Dialogs.createPasswordDialog("password", new ModelPasswordPlatform(), true);

			if (resID.equals("radius"))
				return new DialogTextPanel("radius");
			
            if (resID.equals("radiusGlobal"))
                return L2Dialogs.createRadiusGlobalDialog("radiusGlobal");
            if (resID.equals("radiusAuthenticationServer"))
                return L2Dialogs.createRadiusAuthenticationServerDialog("radiusAuthenticationServer");
            
            if (resID.equals("8021xGlobal"))
            	return L2Dialogs.create8021xGlobalDialog("8021xGlobal", WebInterfaceMode.online, true);
            
			if (resID.equals("cableDiagnosis"))
				return L2Dialogs.createCableDiagnosisDialog("cableDiagnosis");
			
			if (resID.equals("8021xPortStatistic"))
				return L2Dialogs.create8021xPortStatisticDialog("8021xPortStatistic");
			
			if (resID.equals("8021xPort"))
				return L2Dialogs.create8021xPortDialog("8021xPort");
			
			if (resID.equals("8021xClients"))
				return L2Dialogs.create8021xPortClientsDialog("8021xClients");
			
			if (resID.equals("portSecurity"))
				return L2Dialogs.createPortSecurityDialog("portSecurity");
						
			// "lldp.withMED" passes false then true as the two flags, and the suffix is dropped so
			// the panel is named "lldp".
			if (resID.equals("lldp.withMED"))
				return L2Dialogs.createLLDPDialog("lldp", false, true);
            
            if (resID.equals("time"))
                return new DialogTextPanel("time");
            			
			if (resID.equals("timeGlobal"))
				return L2Dialogs.createTimeGlobalDialog("timeGlobal",false);
        
			// Offline time settings come from OfflineDialogs rather than from the online factory
			// with an offline mode flag; "o_sntp" and "o_spanningTreeGlobal" follow the same
			// pattern.
			if (resID.equals("o_timeGlobal"))
				return OfflineDialogs.createOfflineTimeGlobalDialog("timeGlobal");			
        
			if (resID.equals("sntp"))
				return L2Dialogs.createSNTPDialog("sntp","withVLAN");
        
			if (resID.equals("o_sntp"))
				return OfflineDialogs.createOfflineSNTPDialog("sntp");
			
			if (resID.equals("ptp.OnOff"))
				return PTPDialogs.createPtpOnOffDialog("ptp");
			    			
			if (resID.equals("systemInfo"))
				return L2Dialogs.createSystemInfo("systemInfo");
            
			if (resID.equals("spanningTreeGlobal"))
				return L2Dialogs.createStpGlobalDialog("spanningTreeGlobal",false);
			
			if (resID.equals("o_spanningTreeGlobal"))
				return OfflineDialogs.createOfflineStpGlobalDialog("spanningTreeGlobal");			
						
			if (resID.equals("spanningTreePort"))
				return L2Dialogs.createStpPortDialog("spanningTreePort",false);

			if (resID.equals("spanningTreeMstp"))
				return L2Dialogs.createMstpDialog("spanningTreeMstp");

			if (resID.equals("broadcastLimiter.NG"))
				return L2Dialogs.createBroadcastLimiterNGDialog("broadcastLimiter");

			if (resID.equals("technicalSupport"))
				return L2Dialogs.createTechnicalSupportDialog("technicalSupport");
			// Unlike "technicalSupport", "o_technicalSupport" returns only a DialogTextPanel, not
			// the dialog from createTechnicalSupportDialog.
			if (resID.equals("o_technicalSupport"))
				return new DialogTextPanel("technicalSupport");

			if (resID.equals("programHelp"))
				return new DialogTextPanel("programHelp");

			if (resID.equals("index"))
				return new DialogTextPanel("index");
			// "index" and "o_index" give the same text panel, just as "about" and "o_about" both
			// give a new AboutDialog, so these IDs produce the same result in either mode.
			if (resID.equals("o_index"))
				return new DialogTextPanel("index");

			if (resID.equals("about"))
				return new AboutDialog();
			if (resID.equals("o_about"))
				return new AboutDialog();

        	if (resID.equals("bridgeBasic"))
				return L2Dialogs.createBridgeBasicDialog("bridgeBasic",SwitchFamily.Prestera_SOHO);
            
        	// "o_vlanGlobal" passes only "withGVRP", while the online
        	// "vlanGlobal.with_doubleVlanTagging" adds "withDoubleVlanTagging". A bare
        	// "vlanGlobal" matches neither and returns null.
        	if (resID.equals("o_vlanGlobal"))
				return OfflineDialogs.createOfflineVlanGlobalDialog("vlanGlobal","withGVRP");			
			
            if (resID.equals("vlanGlobal.with_doubleVlanTagging"))
                return L2Dialogs.createVlanGlobalDialog("vlanGlobal","withGVRP","withDoubleVlanTagging");

			// Static VLAN settings use one VlanDialogs factory for both modes and choose by
			// WebInterfaceMode rather than going through OfflineDialogs.
			if (resID.equals("vlanStatic"))
				return VlanDialogs.createVlanStaticDialog("vlanStatic", WebInterfaceMode.online);
			if (resID.equals("o_vlanStatic"))
				return VlanDialogs.createVlanStaticDialog("vlanStatic", WebInterfaceMode.offline);
			
			if (resID.equals("vlanCurrent"))
				return VlanDialogs.createVlanCurrentDialog("vlanCurrent");
            
			if (resID.equals("vlanVoice"))
				return L2Dialogs.createVlanVoiceDialog("vlanVoice");
		
			if (resID.equals("o_vlanPort"))
				return OfflineDialogs.createOfflineVlanPortDialog("vlanPort", "withGVRP");
        
            if (resID.equals("vlanPort.with_doubleVlanTagging"))
                return L2Dialogs.createVlanPortDialog("vlanPort","withGVRP","withDoubleVlanTagging");
        
			if (resID.equals("multicast"))
				return new DialogTextPanel("multicast");
      
			if (resID.equals("staticAddressTable"))
				return L2Dialogs.createStaticAddressTableDialog("staticAddressTable",true,true);
        
			if (resID.equals("reboot"))
				return L2Dialogs.createRebootDialog("reboot", true);
			
			if (resID.equals("portUtilization"))
				return L2Dialogs.createPortUtilizationDialog("portUtilization");
			
			if (resID.equals("portStatistic"))
				return L2Dialogs.createPortStatisticDialog("portStatistic");
			
			if (resID.equals("portConfig"))
				return L2Dialogs.createPortConfigDialog("portConfig","withCableCrossing","withFlowControl");
			
			if(resID.equals("authenticationWeb"))
                return L2Dialogs.createAuthenticationDialog("authenticationWeb","withSSH", WebInterfaceMode.online);
            
            if(resID.equals("software"))
                return L2Dialogs.createSoftwareDialog("software", true, false, ":");
            
			if(resID.equals("portMirroring"))
                return L2Dialogs.createPortMirrorDialog("portMirroring",SwitchFamily.unset, ProductVersion.unset);
            
            if(resID.equals("network"))
                return L2Dialogs.createNetworkDialog("network","VLAN", WebInterfaceMode.online);
            
            if (resID.equals("configuration"))
                return L2Dialogs.createConfigurationDialog("configuration",true,true,true,true);
    		
			if (resID.equals("trap"))
				return L2Dialogs.createTrapDialog("trap","withPortSec",WebInterfaceMode.online);
            
            if (resID.equals("v1SNMPAccess"))
                return L2Dialogs.createV1SNMPAccess("v1SNMPAccess",WebInterfaceMode.online);
	
			if (resID.equals("o_v1SNMPAccess"))
                return L2Dialogs.createV1SNMPAccess("v1SNMPAccess",WebInterfaceMode.offline);            
              
			// The online ring redundancy dialog takes five positional booleans (true, true, false,
			// true, true) and the offline one takes four (false, true, true, true), so the order
			// within each list matters.
			if (resID.equals("hiperring"))
				return L2Dialogs.createRingRedundanceDialog("hiperring",true,true,false,true,true);    
		
			if (resID.equals("o_hiperring"))
				return OfflineDialogs.createOfflineRingRedundanceDialog("hiperring",false,true,true,true);
            			
			if (resID.equals("o_ringCoupling"))
				return OfflineDialogs.createOfflineRingCouplingDialog("ringCoupling");
			
			if (resID.equals("ringCoupling.rs"))
				return L2Dialogs.createRingCouplingDialog("ringCoupling");
        
			if (resID.equals("linkAggregation.RS_MICE"))
				return L2Dialogs.createLagDialog("linkAggregation");
        
			if(resID.equals("sfp"))
				return L2Dialogs.createSFPDialog("sfp");
        
			if (resID.equals("advanced"))
				return new DialogTextPanel("advanced");
        
			if (resID.equals("report"))
				return L2Dialogs.createSwitchDumpDialog("report");
			
			// The eight condition names go in as one array. This list and the one for
			// "deviceState.rs" below match entry for entry, apart from the "hmSigConSense" versus
			// "hmDevMonSense" prefix.
			if (resID.equals("relayState.1"))
		        return L2Dialogs.createRelayStateDialog("relayState",
		                        new String[]{"hmSigConSensePS1State", "hmSigConSensePS2State",
                                             "hmSigConSenseTemperature", "hmSigConSenseACARemoval",
                                             "hmSigConSenseACANotInSync", "hmSigConSenseLinkFailure",
                                             "hmSigConSenseRedNotGuaranteed","hmSigConSenseControlLine"},
                                             WebInterfaceMode.online);
            if (resID.equals("deviceState.rs"))
                return L2Dialogs.createDeviceStateDialog("deviceState",
						new String[]{"hmDevMonSensePS1State", "hmDevMonSensePS2State",
                                     "hmDevMonSenseTemperature", "hmDevMonSenseACARemoval",
                                     "hmDevMonSenseACANotInSync", "hmDevMonSenseLinkFailure",
                                     "hmDevMonSenseRedNotGuaranteed","hmDevMonSenseControlLine"},
                                     WebInterfaceMode.online);
            
            if (resID.equals("syslog"))
                return L2Dialogs.createSysLogDialog("syslog", WebInterfaceMode.online);
			
            if (resID.equals("dhcpServerGlobal"))
                return DHCPDialogs.createDhcpServerGlobalDialog("dhcpServerGlobal");
            if (resID.equals("dhcpServerPool"))
                return DHCPDialogs.createDhcpServerPoolDialog("dhcpServerPool", new Boolean(true));
            if (resID.equals("dhcpLeaseTable"))
                return DHCPDialogs.createDhcpLeaseDialog("dhcpLeaseTable");
            
            if (resID.equals("igmp"))
                return L2Dialogs.createIGMPDialog("igmp");
			if (resID.equals("o_igmp"))
                return OfflineDialogs.createOfflineIGMPDialog("igmp");
			
			if (resID.equals("gmrp"))
                return L2Dialogs.createGMRPDialog("gmrp",SwitchFamily.unset);
			
			if (resID.equals("o_gmrp"))
                return OfflineDialogs.createOfflineGMRPDialog("gmrp");
            
            if (resID.equals("systemInformation"))
                return L2Dialogs.createSystemInformation("systemInformation");
            
            if (resID.equals("eventLog"))
                return L2Dialogs.createEventLog("eventLog");
            
            // The offline trap, web authentication and network branches reuse the online L2Dialogs
            // factories with the same extra arguments, switching only to WebInterfaceMode.offline.
            if (resID.equals("o_trap"))
				return L2Dialogs.createTrapDialog("trap","withPortSec",WebInterfaceMode.offline);
            
            if(resID.equals("o_authenticationWeb"))
                return L2Dialogs.createAuthenticationDialog("authenticationWeb","withSSH",WebInterfaceMode.offline);
            
            if(resID.equals("o_network"))
                return L2Dialogs.createNetworkDialog("network","VLAN",WebInterfaceMode.offline);
            
            if (resID.equals("portMonitor"))
                return L2Dialogs.createPortMonitorDialog("portMonitor",false);
			
            if (resID.equals("macNotification"))
                return L2Dialogs.createMACNotificationDialog("macNotification");
			
			if (resID.equals("autoDisable"))
				return L2Dialogs.createAutoDisableDialog("autoDisable");
			
			if (resID.equals("loginBanner"))
				return L2Dialogs.createLoginBannerDialog("loginBanner");
			
			if (resID.equals("moduleManagement"))
				return L2Dialogs.createModuleManagementDialog("moduleManagement");
						
		}
		catch (Exception e)
		{
			// The caught exception becomes the cause of an unchecked RuntimeException, so getView
			// declares no checked exceptions, yet the original failure stays reachable through
			// getCause().
			throw new RuntimeException(e);
		}
		
		// Reached when no test matched, for example "system" or "vlanPort" without their dotted
		// suffixes; callers get null rather than an exception and must check for it.
		return null;
	}			
}
