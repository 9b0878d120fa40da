/*
 * Maps a view identifier string to a newly built AWT Component for one device management screen,
 * implementing the ViewResource lookup. getView compares the identifier against a fixed list of
 * exact, case-sensitive strings. On the first match it either constructs a plain DialogTextPanel
 * named after the id or calls a static factory in one of the dialog helper classes with
 * product-specific arguments. Ids beginning with "o_" select an offline screen, and ids with a dot
 * suffix select a variant whose options are passed as arguments while the dialog name drops the
 * suffix. The class holds no state and caches nothing, so calls may come in any order and each
 * result comes straight from its constructor or factory call.
 */
package com.renvaza.products.apps.m100geL3P;

import com.renvaza.deviceMgmt.dialog.AboutDialog;
import com.renvaza.deviceMgmt.dialog.ModelPasswordPlatform;
import com.renvaza.deviceMgmt.dialog2.DHCPDialogs;
import com.renvaza.deviceMgmt.dialog2.DialogTextPanel;
import com.renvaza.deviceMgmt.dialog2.IndustrialProtocolDialogs;
import com.renvaza.deviceMgmt.dialog2.L2Dialogs;
import com.renvaza.deviceMgmt.dialog2.L3Dialogs;
import com.renvaza.deviceMgmt.dialog2.Multinetting;
import com.renvaza.deviceMgmt.dialog2.OfflineDialogs;
import com.renvaza.deviceMgmt.dialog2.PTPDialogs;
import com.renvaza.deviceMgmt.dialog2.PoEDialogs;
import com.renvaza.deviceMgmt.dialog2.SystemDeviceStatusPanel;
import com.renvaza.deviceMgmt.dialog2.SystemInfoPanel;
import com.renvaza.deviceMgmt.dialog2.TrackingDialogs;
import com.renvaza.deviceMgmt.dialog2.VlanDialogs;
import com.renvaza.deviceMgmt.dialog2.deviceView.RuggedizedWorkgroupDevice;
import com.renvaza.deviceMgmt.products.WebIf.ViewResource;
import com.renvaza.deviceMgmt.utils.ProductVersion;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.deviceMgmt.utils.SwitchSpeed;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.awt.Component;

/**
 * Has no fields, so one instance can serve any number of getView calls, and it keeps no reference
 * to any component it returns.
 */
public class ResourceView implements ViewResource {

    /**
     * Returns the component for id, or null when id matches none of the listed strings. Matching
     * is exact: "vlanGlobal" alone matches nothing, and only "vlanGlobal.with_doubleVlanTagging"
     * or "o_vlanGlobal" do. A null id makes the first equals call throw NullPointerException,
     * which the catch below rewraps as a RuntimeException.
     */
    @Override
    public Component getView(String id) {
        // Stays null unless a branch assigns it. There is no final else, so an unknown id falls
        // through to the return with this value.
        Component component = null;
        // Factory methods may throw checked exceptions. Wrapping the whole chain lets getView
        // declare no checked exceptions.
        try {
            // Branches are tested from top to bottom and the first equal string wins. The dialog
            // name passed on is the id itself, or the id without its "o_" prefix or dot suffix;
            // for example, "o_sntp" builds a dialog named "sntp".
            if (id.equals("managementAccess")) {
                component = L2Dialogs.createManagementAccess("managementAccess", WebInterfaceMode.online);
            } else if (id.equals("configurationErrors")) {
                component = L2Dialogs.createErrorDetectionDialog("configurationErrors");
            } else if (id.equals("o_system")) {
                // Offline ids hand the unprefixed name to OfflineDialogs, so the online and
                // offline screens share one name, "system" here. The online one is built by
                // "system.ruggedized_workgroup".
                component = OfflineDialogs.createSystemOfflineDialog("system");
            } else if (id.equals("tracking")) {
                // Ids that head a group, such as tracking, qosPriority, vrrp and ports, get a
                // DialogTextPanel constructed with the same string rather than a settings dialog.
                component = new DialogTextPanel("tracking");
            } else if (id.equals("trackingConfiguration")) {
                component = TrackingDialogs.createTrackingConfigurationDialog("trackingConfiguration");
            } else if (id.equals("trackingApplication")) {
                component = TrackingDialogs.createTrackingApplicationDialog("trackingApplication");
            } else if (id.equals("qosPriority")) {
                component = new DialogTextPanel("qosPriority");
            } else if (id.equals("qosPriorityGlobal")) {
                component = L2Dialogs.createQosPriorityGlobalDialog("qosPriorityGlobal");
            } else if (id.equals("qosPriorityPort.L3EP")) {
                // The L3EP variant fixes the product version to L3 while leaving family and speed
                // unset. The o_ branch below differs only in passing WebInterfaceMode.offline.
                component = L2Dialogs.createQosPriorityPortDialog("qosPriorityPort", SwitchFamily.unset, ProductVersion.L3, SwitchSpeed.unset, WebInterfaceMode.online);
            } else if (id.equals("o_qosPriorityPort.L3EP")) {
                component = L2Dialogs.createQosPriorityPortDialog("qosPriorityPort", SwitchFamily.unset, ProductVersion.L3, SwitchSpeed.unset, WebInterfaceMode.offline);
            } else if (id.equals("qosPriorityQueueManagement")) {
                component = L2Dialogs.createQosPriorityQueueManagementDialog("qosPriorityQueueManagement");
            } else if (id.equals("qosPriorityVlanMapping")) {
                component = L2Dialogs.createQosPriorityVlanMappingDialog("qosPriorityVlanMapping");
            } else if (id.equals("qosPriorityDSCP")) {
                component = L2Dialogs.createQosPriorityDSCPDialog("qosPriorityDSCP");
            } else if (id.equals("powerOverEthernetPlus")) {
                component = new DialogTextPanel("powerOverEthernetPlus");
            } else if (id.equals("powerOverEthernetPlusGlobal")) {
                component = PoEDialogs.createPoEPGlobalDialog("powerOverEthernetPlusGlobal");
            } else if (id.equals("powerOverEthernetPlusPort")) {
                // Options go to the factories as plain strings such as "withPriority", so a
                // misspelling here still compiles and is not caught by the compiler.
                component = PoEDialogs.createPoEPortDialogPlus("powerOverEthernetPlusPort", "withPriority");
            } else if (id.equals("dhcpServer")) {
                component = new DialogTextPanel("dhcpServer");
            } else if (id.equals("cli")) {
                component = L2Dialogs.createCLIDialog("cli");
            } else if (id.equals("industrialProtocols")) {
                component = new DialogTextPanel("industrialProtocols");
            } else if (id.equals("ethernetIPProtocol")) {
                component = IndustrialProtocolDialogs.createEthernetIPDialog("ethernetIPProtocol");
            } else if (id.equals("profinetIO")) {
                component = IndustrialProtocolDialogs.createProfinetIODialog("profinetIO");
            } else if (id.equals("acd")) {
                component = L2Dialogs.createACDDialog("acd");
            } else if (id.equals("selftest")) {
                component = L2Dialogs.createSelfTestDialog("selftest", WebInterfaceMode.online);
            } else if (id.equals("mainPanel")) {
                component = new DialogTextPanel("mainPanel");
            } else if (id.equals("vrrp")) {
                component = new DialogTextPanel("vrrp");
            } else if (id.equals("general")) {
                component = new DialogTextPanel("general");
            } else if (id.equals("security")) {
                component = new DialogTextPanel("security");
            } else if (id.equals("8021x")) {
                component = new DialogTextPanel("8021x");
            } else if (id.equals("ptp")) {
                component = new DialogTextPanel("ptp");
            } else if (id.equals("traffic")) {
                component = new DialogTextPanel("traffic");
            } else if (id.equals("vlan")) {
                component = new DialogTextPanel("vlan");
            } else if (id.equals("redundance")) {
                component = new DialogTextPanel("redundance");
            } else if (id.equals("spanningTree")) {
                component = new DialogTextPanel("spanningTree");
            } else if (id.equals("diagnosis")) {
                component = new DialogTextPanel("diagnosis");
            } else if (id.equals("ports")) {
                component = new DialogTextPanel("ports");
            } else if (id.equals("system.ruggedized_workgroup")) {
                // Assembles the system screen from three parts built here: a
                // SystemDeviceStatusPanel constructed with false, the RuggedizedWorkgroupDevice
                // view and a SystemInfoPanel. The id suffix is what selects this device view.
                component = L2Dialogs.createNewSystemDialog("system", new SystemDeviceStatusPanel(false), new RuggedizedWorkgroupDevice(), new SystemInfoPanel());
            } else if (id.equals("dhcpRelayAgent")) {
                component = new DialogTextPanel("dhcpRelayAgent");
            } else if (id.equals("dhcpRelayAgentConfig")) {
                component = DHCPDialogs.createDhcpRelayAgentConfig("dhcpRelayAgentConfig", "withOption82");
            } else if (id.equals("dhcpRelayAgentServer")) {
                component = DHCPDialogs.createDhcpRelayAgentServer("dhcpRelayAgentServer");
            } else if (id.equals("password")) {
                // A new ModelPasswordPlatform is created on every password request and handed to
                // the dialog together with the flag true.
                component = L2Dialogs.createPasswordDialog("password", new ModelPasswordPlatform(), true);
            } else if (id.equals("radius")) {
                component = new DialogTextPanel("radius");
            } else if (id.equals("radiusGlobal")) {
                component = L2Dialogs.createRadiusGlobalDialog("radiusGlobal");
            } else if (id.equals("radiusAuthenticationServer")) {
                component = L2Dialogs.createRadiusAuthenticationServerDialog("radiusAuthenticationServer");
            } else if (id.equals("8021xGlobal.withOutSafeVlan")) {
                // The withOutSafeVlan suffix maps to the last argument, false, while the dialog
                // itself is still named "8021xGlobal".
                component = L2Dialogs.create8021xGlobalDialog("8021xGlobal", WebInterfaceMode.online, false);
            } else if (id.equals("cableDiagnosis")) {
                component = L2Dialogs.createCableDiagnosisDialog("cableDiagnosis");
            } else if (id.equals("8021xPortStatistic")) {
                component = L2Dialogs.create8021xPortStatisticDialog("8021xPortStatistic");
            } else if (id.equals("8021xPort")) {
                component = L2Dialogs.create8021xPortDialog("8021xPort");
            } else if (id.equals("8021xClients")) {
                component = L2Dialogs.create8021xPortClientsDialog("8021xClients");
            } else if (id.equals("portSecurity")) {
                component = L2Dialogs.createPortSecurityDialog("portSecurity");
            } else if (id.equals("lldp.withMED")) {
                // The withMED variant is expressed only through the false, true argument pair. No
                // other lldp id is listed, so plain "lldp" returns null.
                component = L2Dialogs.createLLDPDialog("lldp", false, true);
            } else if (id.equals("time")) {
                component = new DialogTextPanel("time");
            } else if (id.equals("timeGlobal")) {
                component = L2Dialogs.createTimeGlobalDialog("timeGlobal", false);
            } else if (id.equals("o_timeGlobal")) {
                component = OfflineDialogs.createOfflineTimeGlobalDialog("timeGlobal");
            } else if (id.equals("sntp")) {
                component = L2Dialogs.createSNTPDialog("sntp", "withVLAN");
            } else if (id.equals("o_sntp")) {
                component = OfflineDialogs.createOfflineSNTPDialog("sntp");
            } else if (id.equals("systemInfo")) {
                component = L2Dialogs.createSystemInfo("systemInfo");
            } else if (id.equals("spanningTreeGlobal")) {
                component = L2Dialogs.createStpGlobalDialog("spanningTreeGlobal", false);
            } else if (id.equals("o_spanningTreeGlobal")) {
                component = OfflineDialogs.createOfflineStpGlobalDialog("spanningTreeGlobal");
            } else if (id.equals("spanningTreePort")) {
                component = L2Dialogs.createStpPortDialog("spanningTreePort", false);
            } else if (id.equals("spanningTreeMstp")) {
                component = L2Dialogs.createMstpDialog("spanningTreeMstp");
            } else if (id.equals("broadcastLimiter.NG")) {
                component = L2Dialogs.createBroadcastLimiterNGDialog("broadcastLimiter");
            } else if (id.equals("technicalSupport")) {
                component = L2Dialogs.createTechnicalSupportDialog("technicalSupport");
            } else if (id.equals("o_technicalSupport")) {
                // Unlike most o_ ids, the offline technical support entry gets only a
                // DialogTextPanel named "technicalSupport", not the dialog that the online id
                // builds.
                component = new  DialogTextPanel("technicalSupport");
            } else if (id.equals("programHelp")) {
                component = new  DialogTextPanel("programHelp");
            } else if (id.equals("index")) {
                component = new  DialogTextPanel("index");
            } else if (id.equals("o_index")) {
                // The online and offline ids for index and about build identical components. Both
                // ids must stay listed, or the offline lookup returns null.
                component = new  DialogTextPanel("index");
            } else if (id.equals("about")) {
                component = new AboutDialog();
            } else if (id.equals("o_about")) {
                component = new AboutDialog();
            } else if (id.equals("bridgeBasic.XCAT")) {
                // The XCAT suffix becomes SwitchFamily.Prestera_XCAT. The same family is passed
                // for routingPortsConfiguration.XCAT further down.
                component = L2Dialogs.createBridgeBasicDialog("bridgeBasic", SwitchFamily.Prestera_XCAT);
            } else if (id.equals("o_vlanGlobal")) {
                component = OfflineDialogs.createOfflineVlanGlobalDialog("vlanGlobal", "withGVRP");
            } else if (id.equals("vlanGlobal.with_doubleVlanTagging")) {
                // The online VLAN global and port dialogs receive both withGVRP and
                // withDoubleVlanTagging, while their offline counterparts receive withGVRP only.
                component = L2Dialogs.createVlanGlobalDialog("vlanGlobal", "withGVRP", "withDoubleVlanTagging");
            } else if (id.equals("vlanStatic")) {
                component = VlanDialogs.createVlanStaticDialog("vlanStatic", WebInterfaceMode.online);
            } else if (id.equals("o_vlanStatic")) {
                component = VlanDialogs.createVlanStaticDialog("vlanStatic", WebInterfaceMode.offline);
            } else if (id.equals("vlanCurrent")) {
                component = VlanDialogs.createVlanCurrentDialog("vlanCurrent");
            } else if (id.equals("vlanVoice")) {
                component = L2Dialogs.createVlanVoiceDialog("vlanVoice");
            } else if (id.equals("o_vlanPort")) {
                component = OfflineDialogs.createOfflineVlanPortDialog("vlanPort", "withGVRP");
            } else if (id.equals("vlanPort.with_doubleVlanTagging")) {
                component = L2Dialogs.createVlanPortDialog("vlanPort", "withGVRP", "withDoubleVlanTagging");
            } else if (id.equals("multicast")) {
                component = new DialogTextPanel("multicast");
            } else if (id.equals("staticAddressTable")) {
                component = L2Dialogs.createStaticAddressTableDialog("staticAddressTable", true, true);
            } else if (id.equals("reboot")) {
                component = L2Dialogs.createRebootDialog("reboot", true);
            } else if (id.equals("portUtilization")) {
                component = L2Dialogs.createPortUtilizationDialog("portUtilization");
            } else if (id.equals("portStatistic")) {
                component = L2Dialogs.createPortStatisticDialog("portStatistic");
            } else if (id.equals("portConfig")) {
                component = L2Dialogs.createPortConfigDialog("portConfig", "withCableCrossing", "withFlowControl");
            } else if (id.equals("authenticationWeb")) {
                component = L2Dialogs.createAuthenticationDialog("authenticationWeb", "withSSH", WebInterfaceMode.online);
            } else if ((id.equals("software"))) {
                // The extra parentheses around the test have no effect. The arguments true, false
                // and ":" go to the software dialog unchanged.
                component = L2Dialogs.createSoftwareDialog("software", true, false, ":");
            } else if (id.equals("portMirroring")) {
                component = L2Dialogs.createPortMirrorDialog("portMirroring", SwitchFamily.unset, ProductVersion.unset);
            } else if (id.equals("network")) {
                component = L2Dialogs.createNetworkDialog("network", "VLAN", WebInterfaceMode.online);
            } else if (id.equals("configuration")) {
                component = L2Dialogs.createConfigurationDialog("configuration", true, true, true, true);
            } else if (id.equals("trap")) {
                component = L2Dialogs.createTrapDialog("trap", "withPortSec", WebInterfaceMode.online);
            } else if (id.equals("v1SNMPAccess")) {
                component = L2Dialogs.createV1SNMPAccess("v1SNMPAccess", WebInterfaceMode.online);
            } else if (id.equals("o_v1SNMPAccess")) {
                component = L2Dialogs.createV1SNMPAccess("v1SNMPAccess", WebInterfaceMode.offline);
            } else if (id.equals("hiperring")) {
                // The online and offline ring redundancy dialogs take different flag lists. Online
                // takes five booleans (true, true, false, true, true) and offline takes four
                // (false, true, true, true), so changing one does not change the other.
                component = L2Dialogs.createRingRedundanceDialog("hiperring", true, true, false, true, true);
            } else if (id.equals("o_hiperring")) {
                component = OfflineDialogs.createOfflineRingRedundanceDialog("hiperring", false, true, true, true);
            } else if (id.equals("o_ringCoupling")) {
                component = OfflineDialogs.createOfflineRingCouplingDialog("ringCoupling");
            } else if (id.equals("ringCoupling.rs")) {
                component = L2Dialogs.createRingCouplingDialog("ringCoupling");
            } else if (id.equals("linkAggregation")) {
                component = L2Dialogs.createLagDialog("linkAggregation");
            } else if (id.equals("sfp")) {
                component = L2Dialogs.createSFPDialog("sfp");
            } else if (id.equals("vrrpTracking")) {
                // Layer 3 screens such as VRRP, routing tables, RIP, ARP and router discovery come
                // from L3Dialogs. The exception is secondaryAddresses, which is built by
                // Multinetting.
                component = L3Dialogs.createVrrpTrackingDialog("vrrpTracking");
            } else if (id.equals("vrrpStatistic")) {
                component = L3Dialogs.createVrrpStatisticDialog("vrrpStatistic");
            } else if (id.equals("vrrpConfiguration")) {
                component = L3Dialogs.createVrrpConfigurationDialog("vrrpConfiguration");
            } else if (id.equals("vrrpDomain")) {
                component = L3Dialogs.createVrrpDomainDialog("vrrpDomain");
            } else if (id.equals("routingTableCurrent")) {
                component = L3Dialogs.createRoutingTableCurrentDialog("routingTableCurrent");
            } else if (id.equals("routingTableStatic")) {
                component = L3Dialogs.createRoutingTableStaticDialog("routingTableStatic");
            } else if (id.equals("routerPreferences")) {
                component = L3Dialogs.createRouterPreferencesDialog("routerPreferences");
            } else if (id.equals("routingGlobal")) {
                component = L3Dialogs.createRoutingGlobal("routingGlobal");
            } else if (id.equals("ripRedist")) {
                component = L3Dialogs.createRipRedistDialog("ripRedist");
            } else if (id.equals("routerDiscovery")) {
                component = L3Dialogs.createRouterDiscoveryDialog("routerDiscovery");
            } else if (id.equals("arp")) {
                component = L3Dialogs.createARPDialog("arp");
            } else if (id.equals("ripPortStatistic")) {
                component = L3Dialogs.createRipPortStatistic("ripPortStatistic");
            } else if (id.equals("ripPortConfig")) {
                component = L3Dialogs.createRipPortConfigDialog("ripPortConfig");
            } else if (id.equals("secondaryAddresses")) {
                component = Multinetting.createSecondaryAddressesDialog("secondaryAddresses");
            } else if (id.equals("routingPortsConfiguration.XCAT")) {
                component = L3Dialogs.createRoutingPortsConfiguration("routingPortsConfiguration", SwitchFamily.Prestera_XCAT);
            } else if (id.equals("routingPorts")) {
                component = new DialogTextPanel("routingPorts");
            } else if (id.equals("routing")) {
                component = new DialogTextPanel("routing");
            } else if (id.equals("rip")) {
                component = new DialogTextPanel("rip");
            } else if (id.equals("routertable")) {
                component = new DialogTextPanel("routertable");
            } else if (id.equals("advanced")) {
                component = new DialogTextPanel("advanced");
            } else if (id.equals("report")) {
                component = L2Dialogs.createSwitchDumpDialog("report");
            } else if (id.equals("relayState.mar")) {
                // A fresh array is built per call and passed in this order. It holds nine
                // hmSigConSense keys, while the device state list below holds eight hmDevMonSense
                // keys with no counterpart to SRedNotGuaranteed, so the two arrays are not
                // interchangeable.
                String[] items = { "hmSigConSensePS1State", "hmSigConSensePS2State", "hmSigConSenseTemperature", "hmSigConSenseACARemoval", "hmSigConSenseACANotInSync", "hmSigConSenseLinkFailure", "hmSigConSenseRedNotGuaranteed", "hmSigConSenseSRedNotGuaranteed", "hmSigConSenseControlLine" };
                component = L2Dialogs.createMARRelayStateDialog("relayState", items, WebInterfaceMode.online);
            } else if (id.equals("deviceState.rs")) {
                String[] items = { "hmDevMonSensePS1State", "hmDevMonSensePS2State", "hmDevMonSenseTemperature", "hmDevMonSenseACARemoval", "hmDevMonSenseACANotInSync", "hmDevMonSenseLinkFailure", "hmDevMonSenseRedNotGuaranteed", "hmDevMonSenseControlLine" };
                component = L2Dialogs.createDeviceStateDialog("deviceState", items, WebInterfaceMode.online);
            } else if (id.equals("ptpglobal")) {
                component = PTPDialogs.createPtpGlobalDialog("ptpglobal");
            } else if (id.equals("ptpv1")) {
                component = new DialogTextPanel("ptpv1");
            } else if (id.equals("ptpv2")) {
                component = new DialogTextPanel("ptpv2");
            } else if (id.equals("ptpv2tc")) {
                component = new DialogTextPanel("ptpv2tc");
            } else if (id.equals("ptpv1Global")) {
                component = PTPDialogs.createPtpv1Dialog("ptpv1Global");
            } else if (id.equals("ptpv2Global")) {
                component = PTPDialogs.createPtpv2Dialog("ptpv2Global");
            } else if (id.equals("ptpv2tcGlobal.newDelayMechanisms")) {
                // The newDelayMechanisms suffix is carried only by the true argument. The
                // transparent clock port dialog below takes no such flag.
                component = PTPDialogs.createPtpv2tcDialog("ptpv2tcGlobal", true);
            } else if (id.equals("ptpv1port")) {
                component = PTPDialogs.createPtpv1PortDialog("ptpv1port");
            } else if (id.equals("ptpv2port")) {
                component = PTPDialogs.createPtpv2PortDialog("ptpv2port");
            } else if (id.equals("ptpv2tcport")) {
                component = PTPDialogs.createPtpv2tcPortDialog("ptpv2tcport");
            } else if (id.equals("syslog")) {
                component = L2Dialogs.createSysLogDialog("syslog", WebInterfaceMode.online);
            } else if (id.equals("dhcpServerGlobal")) {
                component = DHCPDialogs.createDhcpServerGlobalDialog("dhcpServerGlobal");
            } else if (id.equals("dhcpServerPool.withOutVlan")) {
                // The withOutVlan variant passes false as a boxed Boolean object rather than as a
                // primitive.
                component = DHCPDialogs.createDhcpServerPoolDialog("dhcpServerPool", new Boolean(false));
            } else if (id.equals("dhcpLeaseTable")) {
                component = DHCPDialogs.createDhcpLeaseDialog("dhcpLeaseTable");
            } else if (id.equals("igmp")) {
                component = L2Dialogs.createIGMPDialog("igmp");
            } else if (id.equals("o_igmp")) {
                component = OfflineDialogs.createOfflineIGMPDialog("igmp");
            } else if (id.equals("gmrp")) {
                component = L2Dialogs.createGMRPDialog("gmrp", SwitchFamily.unset);
            } else if (id.equals("o_gmrp")) {
                component = OfflineDialogs.createOfflineGMRPDialog("gmrp");
            } else if (id.equals("systemInformation")) {
                component = L2Dialogs.createSystemInformation("systemInformation");
            } else if (id.equals("eventLog")) {
                component = L2Dialogs.createEventLog("eventLog");
            } else if (id.equals("o_trap")) {
                // The offline trap, authentication and network screens reuse the L2Dialogs
                // factories with WebInterfaceMode.offline instead of going through OfflineDialogs.
                component = L2Dialogs.createTrapDialog("trap", "withPortSec", WebInterfaceMode.offline);
            } else if (id.equals("o_authenticationWeb")) {
                component = L2Dialogs.createAuthenticationDialog("authenticationWeb", "withSSH", WebInterfaceMode.offline);
            } else if (id.equals("o_network")) {
                component = L2Dialogs.createNetworkDialog("network", "VLAN", WebInterfaceMode.offline);
            } else if (id.equals("portMonitor.with10gbit")) {
                // The with10gbit suffix is encoded as the single true flag passed to the port
                // monitor factory.
                component = L2Dialogs.createPortMonitorDialog("portMonitor", true);
            } else if (id.equals("macNotification")) {
                component = L2Dialogs.createMACNotificationDialog("macNotification");
            } else if (id.equals("autoDisable")) {
                component = L2Dialogs.createAutoDisableDialog("autoDisable");
            } else if (id.equals("loginBanner")) {
                // This is the last branch, so an id not matched by this point leaves component
                // null.
                component = L2Dialogs.createLoginBannerDialog("loginBanner");
            }
        } catch (Exception e) {
            // Any exception from a constructor, a factory or the null-id comparison is rethrown
            // unchecked with the original as its cause. Callers therefore see a RuntimeException
            // rather than a null result.
            throw new RuntimeException(e);
        }
        // Null here means the id was not recognised. Callers must check for it, since no exception
        // signals an unknown id.
        return component;
    }
}
