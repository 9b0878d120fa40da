/*
 * Maps a string key to a newly built AWT Component, so a holder of the ViewResource interface can
 * ask for any of this product's panels by name. The single method walks one long chain of exact
 * string comparisons. The first matching key either calls a factory in one of the dialog helper
 * classes with this product's fixed options, or builds a plain text panel or an about panel. A dot
 * suffix or an o_ prefix on a key selects a variant, and where a name is passed on it is the key
 * without that prefix or suffix. The class keeps no state, so calls may come in any order, and a
 * key that matches nothing yields null.
 */
package com.renvaza.products.apps.m4002xgL2P;

import com.renvaza.deviceMgmt.dialog.AboutDialog;
import com.renvaza.deviceMgmt.dialog.MACHImagePanel;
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
import com.renvaza.deviceMgmt.products.WebIf.ViewResource;
import com.renvaza.deviceMgmt.utils.ProductVersion;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.deviceMgmt.utils.SwitchSpeed;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.awt.Component;

/**
 * Declares no fields, so one instance can serve any number of lookups. Nothing is cached here:
 * each call runs the matching constructor or factory again.
 */
public class ResourceView implements ViewResource {

    /**
     * The key must be non-null and must match exactly, because equals is case-sensitive; a near
     * miss such as "Vlan" falls through every branch and returns null. For example,
     * "qosPriorityPort.L2P" and "o_qosPriorityPort.L2P" both reach createQosPriorityPortDialog
     * with the name "qosPriorityPort", ProductVersion.L2P and unset family and speed. They differ
     * only in passing WebInterfaceMode.online or offline.
     */
    public Component getView(String str) {
        // Stays null unless a branch assigns it, which is how an unknown key reaches the caller as
        // a null result rather than an exception.
        Component retValue = null;
        // Wraps every factory call and constructor so that any exception, checked or unchecked,
        // leaves through the single catch below. This means getView needs no throws clause.
        try {
            // Branches are tested top to bottom and only the first match runs, so if a key were
            // ever listed twice the later branch would never be reached. The o_ prefix does not
            // always mean an offline build: "o_index" and "o_about" produce the same components as
            // "index" and "about". "o_technicalSupport" gives a plain DialogTextPanel instead of
            // the technical support dialog.
            if (str.equals("managementAccess"))
                retValue = L2Dialogs.createManagementAccess("managementAccess", WebInterfaceMode.online);
            else if (str.equals("srm"))
                retValue = L2Dialogs.createSRMDialog("srm");
            else if (str.equals("configurationErrors"))
                retValue = L2Dialogs.createErrorDetectionDialog("configurationErrors");
            else if (str.equals("o_system"))
                retValue = OfflineDialogs.createSystemOfflineDialog("system");
            else if (str.equals("qosPriority"))
                retValue = new DialogTextPanel("qosPriority");
            else if (str.equals("qosPriorityGlobal"))
                retValue = L2Dialogs.createQosPriorityGlobalDialog("qosPriorityGlobal");
            else if (str.equals("qosPriorityPort.L2P"))
                retValue = L2Dialogs.createQosPriorityPortDialog("qosPriorityPort",SwitchFamily.unset, ProductVersion.L2P, SwitchSpeed.unset,WebInterfaceMode.online);
            else if (str.equals("o_qosPriorityPort.L2P"))
                retValue = L2Dialogs.createQosPriorityPortDialog("qosPriorityPort",SwitchFamily.unset, ProductVersion.L2P, SwitchSpeed.unset,WebInterfaceMode.offline);
            else if (str.equals("qosPriorityVlanMapping"))
                retValue = L2Dialogs.createQosPriorityVlanMappingDialog("qosPriorityVlanMapping");
            else if (str.equals("qosPriorityDSCP"))
                 retValue = L2Dialogs.createQosPriorityDSCPDialog("qosPriorityDSCP");
            else if (str.equals("powerOverEthernet"))
                retValue = PoEDialogs.createPoEDialog("powerOverEthernet","withPriority",new Boolean(false));
            else if (str.equals("dhcpServer"))
                retValue = new DialogTextPanel("dhcpServer");
            else if (str.equals("cli"))
                retValue = L2Dialogs.createCLIDialog("cli");
            else if (str.equals("industrialProtocols"))
                retValue = new DialogTextPanel("industrialProtocols");
            else if (str.equals("ethernetIPProtocol"))
                retValue = IndustrialProtocolDialogs.createEthernetIPDialog("ethernetIPProtocol");
            else if (str.equals("profinetIO"))
                retValue = IndustrialProtocolDialogs.createProfinetIODialog("profinetIO");
            else if (str.equals("acd"))
                retValue = L2Dialogs.createACDDialog("acd");
            else if (str.equals("selftest"))
                retValue = L2Dialogs.createSelfTestDialog("selftest",WebInterfaceMode.online);
            else if (str.equals("mainPanel"))
                retValue = new DialogTextPanel("mainPanel");
            else if (str.equals("general"))
                retValue = new DialogTextPanel("general");
            else if (str.equals("security"))
                retValue = new DialogTextPanel("security");
            else if (str.equals("8021x"))
                retValue = new DialogTextPanel("8021x");
            else if (str.equals("traffic"))
                retValue = new DialogTextPanel("traffic");
            else if (str.equals("vlan"))
                retValue = new DialogTextPanel("vlan");
            else if (str.equals("redundance"))
                retValue = new DialogTextPanel("redundance");
            else if (str.equals("spanningTree"))
                retValue = new DialogTextPanel("spanningTree");
            else if (str.equals("diagnosis"))
                retValue = new DialogTextPanel("diagnosis");
            else if (str.equals("ports"))
                retValue = new DialogTextPanel("ports");
            else if (str.equals("system.mach")){
                // The status and info panels are built before the call because createSystemDialog
                // takes them as arguments, together with a new MACHImagePanel. This branch is the
                // only one that assembles its dialog from separately built parts.
                SystemDeviceStatusPanel sdsp = new SystemDeviceStatusPanel(true);
                // Built here and handed over as an argument; nothing in this class keeps a
                // reference to it after the call returns.
                SystemInfoPanel sip = new SystemInfoPanel();
                // The key "system.mach" still passes the bare name "system", the same name that
                // "o_system" passes to the offline system dialog. The two keys therefore give the
                // online and offline forms of one page.
                retValue = L2Dialogs.createSystemDialog("system",sdsp,new MACHImagePanel(),sip, true);}
            else if (str.equals("dhcpRelayAgent"))
                retValue = new DialogTextPanel("dhcpRelayAgent");
            else if (str.equals("dhcpRelayAgentConfig"))
                retValue =  DHCPDialogs.createDhcpRelayAgentConfig("dhcpRelayAgentConfig","withOption82");
			else if (str.equals("dhcpRelayAgentServer"))
                retValue =DHCPDialogs.createDhcpRelayAgentServer("dhcpRelayAgentServer");
			else if (str.equals("password"))
                retValue = L2Dialogs.createPasswordDialog("password",new ModelPasswordPlatform(),true);
 			else if (str.equals("radius"))
                retValue = new DialogTextPanel("radius");
            else if (str.equals("radiusGlobal"))
                retValue = L2Dialogs.createRadiusGlobalDialog("radiusGlobal");
 			else if (str.equals("radiusAuthenticationServer"))
                retValue =  L2Dialogs.createRadiusAuthenticationServerDialog("radiusAuthenticationServer");
            else if (str.equals("8021xGlobal"))
                retValue =  L2Dialogs.create8021xGlobalDialog("8021xGlobal",WebInterfaceMode.online,true);
            else if (str.equals("cableDiagnosis"))
                retValue =  L2Dialogs.createCableDiagnosisDialog("cableDiagnosis");
            else if (str.equals("8021xPortStatistic"))
                retValue =  L2Dialogs.create8021xPortStatisticDialog("8021xPortStatistic");
            else if (str.equals("8021xPort"))
                retValue =  L2Dialogs.create8021xPortDialog("8021xPort");
            else if (str.equals("8021xClients"))
                retValue = L2Dialogs.create8021xPortClientsDialog("8021xClients");
            else if (str.equals("portSecurity"))
                retValue = L2Dialogs.createPortSecurityDialog("portSecurity");
            else if (str.equals("lldp.withMED"))
                retValue = L2Dialogs.createLLDPDialog("lldp",false,true);
             else if (str.equals("time"))
                retValue = new DialogTextPanel("time");
            else if (str.equals("timeGlobal"))
                retValue = L2Dialogs.createTimeGlobalDialog("timeGlobal",false);
            else if (str.equals("o_timeGlobal"))
                retValue = OfflineDialogs.createOfflineTimeGlobalDialog("timeGlobal");
            else if (str.equals("sntp"))
                retValue = L2Dialogs.createSNTPDialog("sntp", "withVLAN");
            else if (str.equals("o_sntp"))
                retValue = OfflineDialogs.createOfflineSNTPDialog("sntp");
            else if (str.equals("ptp.OnOff"))
                 retValue = PTPDialogs.createPtpOnOffDialog("ptp");
            else if(str.equals("systemInfo"))
                retValue = L2Dialogs.createSystemInfo("systemInfo");
            else if (str.equals("spanningTreeGlobal"))
                retValue =  L2Dialogs.createStpGlobalDialog("spanningTreeGlobal",false);
            else if(str.equals("o_spanningTreeGlobal"))
                retValue = OfflineDialogs.createOfflineStpGlobalDialog("spanningTreeGlobal");
            else if (str.equals("spanningTreePort"))
                retValue =  L2Dialogs.createStpPortDialog("spanningTreePort",false);
            else if (str.equals("spanningTreeMstp"))
            	retValue =  L2Dialogs.createMstpDialog("spanningTreeMstp");
            else if(str.equals("broadcastLimiter"))
                retValue =  L2Dialogs.createBroadcastLimiterDialog("broadcastLimiter",WebInterfaceMode.online);
            else if (str.equals("technicalSupport"))
            	retValue = L2Dialogs.createTechnicalSupportDialog("technicalSupport");
            else if (str.equals("o_technicalSupport"))
            	retValue =new DialogTextPanel("technicalSupport");
            else if (str.equals("programHelp"))
                retValue = new DialogTextPanel("programHelp");
            else if (str.equals("index"))
            	retValue = new DialogTextPanel("index");
            else if (str.equals("o_index"))
                retValue = new DialogTextPanel("index");
            else if (str.equals("about"))
                retValue =  new AboutDialog();
            else if (str.equals("o_about"))
            	retValue = new AboutDialog();
            else if (str.equals("bridgeBasic.DX"))
                retValue=L2Dialogs.createBridgeBasicDialog("bridgeBasic",SwitchFamily.Prestera_DX);
            else if (str.equals("o_vlanGlobal"))
                retValue=OfflineDialogs.createOfflineVlanGlobalDialog("vlanGlobal","withGVRP");
            else if (str.equals("vlanGlobal.with_doubleVlanTagging"))
                retValue=L2Dialogs.createVlanGlobalDialog("vlanGlobal","withGVRP","withDoubleVlanTagging");
            else if (str.equals("vlanStatic"))
                retValue=VlanDialogs.createVlanStaticDialog("vlanStatic",WebInterfaceMode.online);
            else if (str.equals("o_vlanStatic"))
                retValue=VlanDialogs.createVlanStaticDialog("vlanStatic",WebInterfaceMode.offline);
            else if (str.equals("vlanCurrent"))
                retValue=VlanDialogs.createVlanCurrentDialog("vlanCurrent");
            else if (str.equals("vlanVoice"))
                retValue=L2Dialogs.createVlanVoiceDialog("vlanVoice");
            else if (str.equals("o_vlanPort"))
                retValue=OfflineDialogs.createOfflineVlanPortDialog("vlanPort","withGVRP");
            else if (str.equals("vlanPort.with_doubleVlanTagging"))
                retValue=L2Dialogs.createVlanPortDialog("vlanPort","withGVRP","withDoubleVlanTagging");
            else if (str.equals("multicast"))
            	retValue =new DialogTextPanel("multicast");
            else if (str.equals("staticAddressTable"))
                retValue= L2Dialogs.createStaticAddressTableDialog("staticAddressTable",true, true);
 	    else if(str.equals("reboot"))
                retValue= L2Dialogs.createRebootDialog("reboot",true);
            else if(str.equals("portUtilization"))
                retValue= L2Dialogs.createPortUtilizationDialog("portUtilization");
            else if(str.equals("portStatistic"))
                retValue= L2Dialogs.createPortStatisticDialog("portStatistic");

            else if(str.equals("portConfig"))
                retValue= L2Dialogs.createPortConfigDialog("portConfig", "withCableCrossing", "withFlowControl");
            else if(str.equals("authenticationWeb"))
                retValue= L2Dialogs.createAuthenticationDialog("authenticationWeb", "withSSH",WebInterfaceMode.online);
            else if(str.equals("software"))
                retValue= L2Dialogs.createSoftwareDialog("software",true, false,":");
            else if(str.equals("portMirroring"))
                retValue= L2Dialogs.createPortMirrorDialog("portMirroring", SwitchFamily.unset, ProductVersion.unset);
            else if(str.equals("network"))
                retValue= L2Dialogs.createNetworkDialog("network", "VLAN",WebInterfaceMode.online);
            else if(str.equals("configuration"))
                retValue= L2Dialogs.createConfigurationDialog("configuration", true, true, true, true);
            else if(str.equals("trap"))
                retValue= L2Dialogs.createTrapDialog("trap", "withPortSec", WebInterfaceMode.online);
            else if(str.equals("v1SNMPAccess"))
                retValue= L2Dialogs.createV1SNMPAccess("v1SNMPAccess", WebInterfaceMode.online);
            else if(str.equals("o_v1SNMPAccess"))
                retValue= L2Dialogs.createV1SNMPAccess("v1SNMPAccess", WebInterfaceMode.offline);
            else if(str.equals("hiperring"))
                retValue= L2Dialogs.createRingRedundanceDialog("hiperring", true, true, false, true, true);
            else if(str.equals("o_hiperring"))
                retValue= OfflineDialogs.createOfflineRingRedundanceDialog("hiperring", false, true, true, true);
            else if(str.equals("ringCoupling"))
                retValue= L2Dialogs.createRingCouplingDialog("ringCoupling");
            else if(str.equals("o_ringCoupling"))
                retValue= OfflineDialogs.createOfflineRingCouplingDialog("ringCoupling");
            else if(str.equals("linkAggregation"))
                retValue= L2Dialogs.createLagDialog("linkAggregation");
            else if(str.equals("sfp"))
                retValue= L2Dialogs.createSFPDialog("sfp");
            else if (str.equals("advanced"))
               retValue = new DialogTextPanel("advanced");
            else if (str.equals("report"))
                retValue =L2Dialogs.createSwitchDumpDialog("report" );
            else if (str.equals("relayState.mach"))
            	retValue =   L2Dialogs.createRelayStateDialog("relayState",new String[] {"hmSigConSensePS1State","hmSigConSensePS2State","hmSigConSensePS5State","hmSigConSensePS6State","hmSigConSensePS7State","hmSigConSensePS8State","hmSigConSenseTemperature","hmSigConSenseModuleRemoval","hmSigConSenseACARemoval","hmSigConSenseACANotInSync","hmSigConSenseLinkFailure","hmSigConSenseRedNotGuaranteed","hmSigConSenseControlLine","hmSigConSenseFan1State"},WebInterfaceMode.online);
            else if (str.equals("deviceState.mach"))
            	retValue =   L2Dialogs.createDeviceStateDialog("deviceState",new String[] {"hmDevMonSensePS1State","hmDevMonSensePS2State","hmDevMonSensePS5State","hmDevMonSensePS6State","hmDevMonSensePS7State","hmDevMonSensePS8State","hmDevMonSenseTemperature","hmDevMonSenseModuleRemoval","hmDevMonSenseACARemoval","hmDevMonSenseACANotInSync","hmDevMonSenseLinkFailure","hmDevMonSenseRedNotGuaranteed","hmDevMonSenseControlLine","hmDevMonSenseFan1State"},WebInterfaceMode.online);
            else if (str.equals("syslog"))
            	retValue = L2Dialogs.createSysLogDialog("syslog",WebInterfaceMode.online);
            else if (str.equals("dhcpServerGlobal"))
            	retValue = DHCPDialogs.createDhcpServerGlobalDialog("dhcpServerGlobal");
            else if (str.equals("dhcpServerPool.withOutVlan"))
            	retValue = DHCPDialogs.createDhcpServerPoolDialog("dhcpServerPool",new Boolean(false));
            else if (str.equals("dhcpLeaseTable"))
            	retValue = DHCPDialogs.createDhcpLeaseDialog("dhcpLeaseTable");
            else if (str.equals("igmp"))
            	retValue = L2Dialogs.createIGMPDialog("igmp");
            else  if (str.equals("o_igmp"))
            	retValue=OfflineDialogs.createOfflineIGMPDialog("igmp");
            else if (str.equals("gmrp.DX"))
            	retValue = L2Dialogs.createGMRPDialog("gmrp",SwitchFamily.Prestera_DX);
            else if (str.equals("o_gmrp"))
            	retValue =OfflineDialogs.createOfflineGMRPDialog("gmrp");
            else if (str.equals("systemInformation"))
            	retValue = L2Dialogs.createSystemInformation("systemInformation");
            else if (str.equals("eventLog"))
            	retValue = L2Dialogs.createEventLog("eventLog");
            else if (str.equals("o_trap"))
            	retValue = L2Dialogs.createTrapDialog("trap", "withPortSec",WebInterfaceMode.offline);
            else if (str.equals("o_authenticationWeb"))
            	retValue = L2Dialogs.createAuthenticationDialog("authenticationWeb", "withSSH",WebInterfaceMode.offline);
             else if (str.equals("o_network"))
            	retValue= L2Dialogs.createNetworkDialog("network", "VLAN",WebInterfaceMode.offline);
            else if (str.equals("portMonitor.with10gbit"))
            	retValue = L2Dialogs.createPortMonitorDialog("portMonitor", true);
            else if (str.equals("macNotification"))
                retValue = L2Dialogs.createMACNotificationDialog("macNotification");
            else if (str.equals("autoDisable"))
                retValue = L2Dialogs.createAutoDisableDialog("autoDisable");
            else if (str.equals("loginBanner"))
                retValue = L2Dialogs.createLoginBannerDialog("loginBanner");
            else if (str.equals("moduleManagement"))
                retValue = L2Dialogs.createModuleManagementDialog("moduleManagement");
        } catch (Exception e) {
            // The original exception is kept as the cause. A null key ends up here too, since
            // str.equals throws a NullPointerException inside the try. Callers therefore see a
            // RuntimeException wrapping it, not a bare NullPointerException.
            throw new RuntimeException(e);
        }
        // Returns the component from the one branch that matched, or null when none did; callers
        // must handle the null case themselves.
        return retValue;
    }
}
