/*
 * Turns a view key from the web interface into a newly built AWT component for this device model.
 * It tests the key against a fixed list of string literals in order and returns on the first
 * match. Most matches call static factory methods of shared dialog classes, passing the key or its
 * base name plus flags, enums and option strings that fit the shared dialog to this device.
 * Section keys just get a text panel named after the key. No state is kept between calls, so each
 * call builds a new component, and a key that matches nothing yields null.
 */
package com.renvaza.products.apps.m1000geL2P;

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
 * Maps view keys to the dialog components of this device; keys prefixed with "o_" select offline variants.
 */
public class ResourceView implements ViewResource
{

   /**
    * Returns null for a key that matches none of the literals, so callers must handle a missing
    * view. A null key makes the first equals call throw NullPointerException, which the catch at
    * the end turns into a RuntimeException instead of a null result.
    */
   public Component getView( String key )
   {
      // Every factory call sits inside this try, so any exception a factory throws, checked or
      // unchecked, leaves the method through the single wrapping catch at the end.
      try
      {
         // The mode argument is what separates the online and offline builds of a shared dialog;
         // here only the online mode is built.
         if( key.equals( "managementAccess" ) )
            return L2Dialogs.createManagementAccess( key, WebInterfaceMode.online );

         if( key.equals( "srm" ) )
            return L2Dialogs.createSRMDialog( key );

         if( key.equals( "configurationErrors" ) )
            return L2Dialogs.createErrorDetectionDialog( key );

         // o_system passes the bare name "system" to the offline factory, while its online
         // counterpart is keyed "system.ruggedized_workgroup", so for this dialog the two keys
         // differ by more than the prefix.
         if( key.equals( "o_system" ) )
            return OfflineDialogs.createSystemOfflineDialog( "system" );

         // Keys mapped to a DialogTextPanel get a plain text panel named after the key instead of
         // a configuration dialog. Several of them are prefixes of more specific keys handled
         // separately, for example qosPriority and qosPriorityGlobal.
         if( key.equals( "qosPriority" ) )
            return new DialogTextPanel( key );

         if( key.equals( "qosPriorityGlobal" ) )
            return L2Dialogs.createQosPriorityGlobalDialog( key );

         // The part after the dot only selects this branch. The factory receives the base name
         // "qosPriorityPort" together with the switch family, an unset product version and 1G
         // speed, so the dialog has the same name whichever variant key chose it.
         if( key.equals( "qosPriorityPort.SoHoGE" ) )
            return L2Dialogs.createQosPriorityPortDialog( "qosPriorityPort", SwitchFamily.Prestera_SOHO, ProductVersion.unset, SwitchSpeed.S1G, WebInterfaceMode.online );

         // The arguments are the same as in the online branch above except the mode, which is the
         // only thing that tells the two dialogs apart.
         if( key.equals( "o_qosPriorityPort.SoHoGE" ) )
            return L2Dialogs.createQosPriorityPortDialog( "qosPriorityPort", SwitchFamily.Prestera_SOHO, ProductVersion.unset, SwitchSpeed.S1G, WebInterfaceMode.offline );

         if( key.equals( "qosPriorityVlanMapping" ) )
            return L2Dialogs.createQosPriorityVlanMappingDialog( key );

         if( key.equals( "qosPriorityDSCP" ) )
            return L2Dialogs.createQosPriorityDSCPDialog( key );

         // The option string and the false flag go to the shared PoE factory unchanged; their
         // effect is decided there.
         if( key.equals( "powerOverEthernet" ) )
            return PoEDialogs.createPoEDialog( key, "withPriority", new Boolean( false ) );

         if( key.equals( "dhcpServer" ) )
            return new DialogTextPanel( key );

         if( key.equals( "cli" ) )
            return L2Dialogs.createCLIDialog( key );

         if( key.equals( "industrialProtocols" ) )
            return new DialogTextPanel( key );

         if( key.equals( "ethernetIPProtocol" ) )
            return IndustrialProtocolDialogs.createEthernetIPDialog( key );

         if( key.equals( "profinetIO" ) )
            return IndustrialProtocolDialogs.createProfinetIODialog( key );

         if( key.equals( "acd" ) )
            return L2Dialogs.createACDDialog( key );

         if( key.equals( "selftest" ) )
            return L2Dialogs.createSelfTestDialog( key, WebInterfaceMode.online );

         if( key.equals( "mainPanel" ) )
            return new DialogTextPanel( key );

         if( key.equals( "general" ) )
            return new DialogTextPanel( key );

         if( key.equals( "security" ) )
            return new DialogTextPanel( key );

         if( key.equals( "8021x" ) )
            return new DialogTextPanel( key );

         if( key.equals( "ptp" ) )
            return new DialogTextPanel( key );

         if( key.equals( "traffic" ) )
            return new DialogTextPanel( key );

         if( key.equals( "vlan" ) )
            return new DialogTextPanel( key );

         if( key.equals( "redundance" ) )
            return new DialogTextPanel( key );

         if( key.equals( "spanningTree" ) )
            return new DialogTextPanel( key );

         if( key.equals( "diagnosis" ) )
            return new DialogTextPanel( key );

         if( key.equals( "ports" ) )
            return new DialogTextPanel( key );

         // The system dialog is assembled from three panel objects created on each call, so no
         // panel instance is shared between two views got for this key.
         if( key.equals( "system.ruggedized_workgroup" ) )
            return L2Dialogs.createNewSystemDialog( "system", new SystemDeviceStatusPanel( false ), new RuggedizedWorkgroupDevice(), new SystemInfoPanel() );

         if( key.equals( "dhcpRelayAgent" ) )
            return new DialogTextPanel( key );

         // Option strings such as "withOption82" are passed as plain literals, so a spelling
         // change here is not caught at compile time and reaches the factory as given.
         if( key.equals( "dhcpRelayAgentConfig" ) )
            return DHCPDialogs.createDhcpRelayAgentConfig( key, "withOption82" );

         if( key.equals( "dhcpRelayAgentServer" ) )
            return DHCPDialogs.createDhcpRelayAgentServer( key );

         if( key.equals( "password" ) )
            return L2Dialogs.createPasswordDialog( key, new ModelPasswordPlatform(), true );

         if( key.equals( "radius" ) )
            return new DialogTextPanel( key );

         if( key.equals( "radiusGlobal" ) )
            return L2Dialogs.createRadiusGlobalDialog( key );

         if( key.equals( "radiusAuthenticationServer" ) )
            return L2Dialogs.createRadiusAuthenticationServerDialog( key );

         // The suffix is dropped again: the dialog is named "8021xGlobal" and gets online mode and
         // a false flag.
         if( key.equals( "8021xGlobal.withOutSafeVlan" ) )
            return L2Dialogs.create8021xGlobalDialog( "8021xGlobal", WebInterfaceMode.online, false );

         if( key.equals( "cableDiagnosis" ) )
            return L2Dialogs.createCableDiagnosisDialog( key );

         if( key.equals( "8021xPortStatistic" ) )
            return L2Dialogs.create8021xPortStatisticDialog( key );

         if( key.equals( "8021xPort" ) )
            return L2Dialogs.create8021xPortDialog( key );

         if( key.equals( "8021xClients" ) )
            return L2Dialogs.create8021xPortClientsDialog( key );

         if( key.equals( "portSecurity" ) )
            return L2Dialogs.createPortSecurityDialog( key );

         // The ".withMED" suffix only picks this branch; the factory is named "lldp" and its two
         // flags are passed as false then true.
         if( key.equals( "lldp.withMED" ) )
            return L2Dialogs.createLLDPDialog( "lldp", false, true );

         if( key.equals( "time" ) )
            return new DialogTextPanel( key );

         if( key.equals( "timeGlobal" ) )
            return L2Dialogs.createTimeGlobalDialog( key, false );

         // The offline time dialog comes from OfflineDialogs, while the online key above uses
         // L2Dialogs with an extra false flag, so the two views are built by different factories.
         if( key.equals( "o_timeGlobal" ) )
            return OfflineDialogs.createOfflineTimeGlobalDialog( "timeGlobal" );

         // The online SNTP dialog gets the "withVLAN" option, but the offline factory below takes
         // only the name.
         if( key.equals( "sntp" ) )
            return L2Dialogs.createSNTPDialog( key, "withVLAN" );

         if( key.equals( "o_sntp" ) )
            return OfflineDialogs.createOfflineSNTPDialog( "sntp" );

         if( key.equals( "systemInfo" ) )
            return L2Dialogs.createSystemInfo( key );

         if( key.equals( "spanningTreeGlobal" ) )
            return L2Dialogs.createStpGlobalDialog( key, false );

         if( key.equals( "o_spanningTreeGlobal" ) )
            return OfflineDialogs.createOfflineStpGlobalDialog( "spanningTreeGlobal" );

         if( key.equals( "spanningTreePort" ) )
            return L2Dialogs.createStpPortDialog( key, false );

         if( key.equals( "spanningTreeMstp" ) )
            return L2Dialogs.createMstpDialog( key );

         if( key.equals( "broadcastLimiter.NG" ) )
            return L2Dialogs.createBroadcastLimiterNGDialog( "broadcastLimiter" );

         if( key.equals( "technicalSupport" ) )
            return L2Dialogs.createTechnicalSupportDialog( key );

         // Offline mode gets only a text panel named "technicalSupport", not the dialog that
         // createTechnicalSupportDialog builds for the online key.
         if( key.equals( "o_technicalSupport" ) )
            return new DialogTextPanel( "technicalSupport" );

         if( key.equals( "programHelp" ) )
            return new DialogTextPanel( key );

         if( key.equals( "index" ) )
            return new DialogTextPanel( key );

         if( key.equals( "o_index" ) )
            return new DialogTextPanel( "index" );

         if( key.equals( "about" ) )
            return new AboutDialog();

         // The online and offline about keys both build the same AboutDialog type, which takes no
         // key or mode.
         if( key.equals( "o_about" ) )
            return new AboutDialog();

         if( key.equals( "bridgeBasic.XCAT" ) )
            return L2Dialogs.createBridgeBasicDialog( "bridgeBasic", SwitchFamily.Prestera_XCAT );

         // The offline VLAN global dialog is built with "withGVRP" only, while its online key
         // below also passes "withDoubleVlanTagging".
         if( key.equals( "o_vlanGlobal" ) )
            return OfflineDialogs.createOfflineVlanGlobalDialog( "vlanGlobal", "withGVRP" );

         if( key.equals( "vlanGlobal.with_doubleVlanTagging" ) )
            return L2Dialogs.createVlanGlobalDialog( "vlanGlobal", "withGVRP", "withDoubleVlanTagging" );

         if( key.equals( "vlanStatic" ) )
            return VlanDialogs.createVlanStaticDialog( key, WebInterfaceMode.online );

         // Unlike the o_ keys that use OfflineDialogs, the static VLAN view reuses one factory and
         // changes only the mode; o_v1SNMPAccess, o_trap, o_authenticationWeb and o_network follow
         // the same pattern.
         if( key.equals( "o_vlanStatic" ) )
            return VlanDialogs.createVlanStaticDialog( "vlanStatic", WebInterfaceMode.offline );

         if( key.equals( "vlanCurrent" ) )
            return VlanDialogs.createVlanCurrentDialog( key );
         if( key.equals( "vlanVoice" ) )
            return L2Dialogs.createVlanVoiceDialog( key );

         // As with the VLAN global pair, the offline port dialog gets "withGVRP" alone, and the
         // online ".with_doubleVlanTagging" key adds the second option.
         if( key.equals( "o_vlanPort" ) )
            return OfflineDialogs.createOfflineVlanPortDialog( "vlanPort", "withGVRP" );

         if( key.equals( "vlanPort.with_doubleVlanTagging" ) )
            return L2Dialogs.createVlanPortDialog( "vlanPort", "withGVRP", "withDoubleVlanTagging" );

         if( key.equals( "multicast" ) )
            return new DialogTextPanel( key );

         // The two true flags are passed as given; this class attaches no meaning to them.
         if( key.equals( "staticAddressTable" ) )
            return L2Dialogs.createStaticAddressTableDialog( key, true, true );

         if( key.equals( "reboot" ) )
            return L2Dialogs.createRebootDialog( key, true );

         if( key.equals( "portUtilization" ) )
            return L2Dialogs.createPortUtilizationDialog( key );

         if( key.equals( "portStatistic" ) )
            return L2Dialogs.createPortStatisticDialog( key );

         if( key.equals( "portConfig" ) )
            return L2Dialogs.createPortConfigDialog( key, "withCableCrossing", "withFlowControl" );

         if( key.equals( "authenticationWeb" ) )
            return L2Dialogs.createAuthenticationDialog( key, "withSSH", WebInterfaceMode.online );

         if( key.equals( "software" ) )
            return L2Dialogs.createSoftwareDialog( key, true, false, ":" );

         // Family and version are both passed as unset here, unlike the QoS port dialog, which
         // names a specific switch family.
         if( key.equals( "portMirroring" ) )
            return L2Dialogs.createPortMirrorDialog( key, SwitchFamily.unset, ProductVersion.unset );

         if( key.equals( "network" ) )
            return L2Dialogs.createNetworkDialog( key, "VLAN", WebInterfaceMode.online );

         // The configuration dialog gets four true flags, all literal, so turning off one of its
         // features means editing the matching position.
         if( key.equals( "configuration" ) )
            return L2Dialogs.createConfigurationDialog( key, true, true, true, true );

         if( key.equals( "trap" ) )
            return L2Dialogs.createTrapDialog( key, "withPortSec", WebInterfaceMode.online );

         if( key.equals( "v1SNMPAccess" ) )
            return L2Dialogs.createV1SNMPAccess( key, WebInterfaceMode.online );

         if( key.equals( "o_v1SNMPAccess" ) )
            return L2Dialogs.createV1SNMPAccess( "v1SNMPAccess", WebInterfaceMode.offline );

         // The offline ring dialog gets four true flags and the online one below gets five. Both
         // are named "hiperring", with the ".RPC" suffix dropped.
         if( key.equals( "o_hiperring.RPC" ) )
            return OfflineDialogs.createOfflineRingRedundanceDialog( "hiperring", true, true, true, true );

         if( key.equals( "hiperring.RPC" ) )
            return L2Dialogs.createRingRedundanceDialog( "hiperring", true, true, true, true, true );

         if( key.equals( "o_ringCoupling" ) )
            return OfflineDialogs.createOfflineRingCouplingDialog( "ringCoupling" );

         // The ".rs" suffix only selects this branch; the dialog is named "ringCoupling", the same
         // as in the offline branch above.
         if( key.equals( "ringCoupling.rs" ) )
            return L2Dialogs.createRingCouplingDialog( "ringCoupling" );

         if( key.equals( "linkAggregation" ) )
            return L2Dialogs.createLagDialog( key );

         if( key.equals( "sfp" ) )
            return L2Dialogs.createSFPDialog( key );

         if( key.equals( "advanced" ) )
            return new DialogTextPanel( key );

         if( key.equals( "report" ) )
            return L2Dialogs.createSwitchDumpDialog( key );

         // Passes a fixed array of nine names, in this order, to the relay state dialog; the array
         // is created again on every call.
         if( key.equals( "relayState.mar" ) )
            return L2Dialogs.createMARRelayStateDialog( "relayState", new String[] { "hmSigConSensePS1State", "hmSigConSensePS2State", "hmSigConSenseTemperature", "hmSigConSenseACARemoval", "hmSigConSenseACANotInSync", "hmSigConSenseLinkFailure", "hmSigConSenseRedNotGuaranteed", "hmSigConSenseSRedNotGuaranteed", "hmSigConSenseControlLine" }, WebInterfaceMode.online );

         // This array has eight names. It matches the relay array above except that it uses the
         // hmDevMonSense prefix instead of hmSigConSense and has no SRedNotGuaranteed entry.
         if( key.equals( "deviceState.rs" ) )
            return L2Dialogs.createDeviceStateDialog( "deviceState", new String[] { "hmDevMonSensePS1State", "hmDevMonSensePS2State", "hmDevMonSenseTemperature", "hmDevMonSenseACARemoval", "hmDevMonSenseACANotInSync", "hmDevMonSenseLinkFailure", "hmDevMonSenseRedNotGuaranteed", "hmDevMonSenseControlLine" }, WebInterfaceMode.online );


         if( key.equals( "ptpglobal" ) )
            return PTPDialogs.createPtpGlobalDialog( key );

         if( key.equals( "ptpv1" ) )
            return new DialogTextPanel( key );

         if( key.equals( "ptpv2" ) )
            return new DialogTextPanel( key );

         if( key.equals( "ptpv2tc" ) )
            return new DialogTextPanel( key );

         if( key.equals( "ptpv1Global" ) )
            return PTPDialogs.createPtpv1Dialog( key );

         if( key.equals( "ptpv2Global" ) )
            return PTPDialogs.createPtpv2Dialog( key );

         // The ".newDelayMechanisms" suffix becomes the true flag, and the dialog is named
         // "ptpv2tcGlobal".
         if( key.equals( "ptpv2tcGlobal.newDelayMechanisms" ) )
            return PTPDialogs.createPtpv2tcDialog( "ptpv2tcGlobal", true );

         if( key.equals( "ptpv1port" ) )
            return PTPDialogs.createPtpv1PortDialog( key );

         if( key.equals( "ptpv2port" ) )
            return PTPDialogs.createPtpv2PortDialog( key );

         if( key.equals( "ptpv2tcport" ) )
            return PTPDialogs.createPtpv2tcPortDialog( key );

         if( key.equals("syslog") )
            return L2Dialogs.createSysLogDialog( key, WebInterfaceMode.online );

         if( key.equals("dhcpServerGlobal" ) )
            return DHCPDialogs.createDhcpServerGlobalDialog( key );

         // The ".withOutVlan" suffix becomes the false flag, and the dialog is named
         // "dhcpServerPool".
         if( key.equals( "dhcpServerPool.withOutVlan" ) )
            return DHCPDialogs.createDhcpServerPoolDialog( "dhcpServerPool", new Boolean( false ) );

         if( key.equals( "dhcpLeaseTable" ) )
            return DHCPDialogs.createDhcpLeaseDialog( key );

         if( key.equals( "igmp" ) )
            return L2Dialogs.createIGMPDialog( key );

         if( key.equals( "o_igmp" ) )
            return OfflineDialogs.createOfflineIGMPDialog( "igmp" );

         // The GMRP dialog gets an unset switch family, and its offline key below uses a separate
         // OfflineDialogs factory.
         if( key.equals( "gmrp" ) )
            return L2Dialogs.createGMRPDialog( key, SwitchFamily.unset );

         if( key.equals( "o_gmrp" ) )
            return OfflineDialogs.createOfflineGMRPDialog( "gmrp" );

         if( key.equals( "systemInformation" ) )
            return L2Dialogs.createSystemInformation( key );

         if( key.equals( "eventLog" ) )
            return L2Dialogs.createEventLog( key );

         // The offline trap dialog keeps the "withPortSec" option of the online one and differs
         // only in mode.
         if( key.equals( "o_trap" ) )
            return L2Dialogs.createTrapDialog( "trap", "withPortSec", WebInterfaceMode.offline );

         if( key.equals( "o_authenticationWeb" ) )
            return L2Dialogs.createAuthenticationDialog( "authenticationWeb", "withSSH", WebInterfaceMode.offline );

         if( key.equals( "o_network" ) )
            return L2Dialogs.createNetworkDialog( "network", "VLAN", WebInterfaceMode.offline );

         if( key.equals( "portMonitor" ) )
            return L2Dialogs.createPortMonitorDialog( key, false );

         if( key.equals( "macNotification" ) )
            return L2Dialogs.createMACNotificationDialog( key );

         if( key.equals( "autoDisable" ) )
            return L2Dialogs.createAutoDisableDialog( key );

         if( key.equals( "loginBanner" ) )
            return L2Dialogs.createLoginBannerDialog( key );

         // This is the last literal tested; a key added after the return below would never be
         // reached.
         if( key.equals( "IEC61850" ) )
            return IndustrialProtocolDialogs.createIEC61850Dialog( key );

         // Reached only when no literal matched. That includes case differences such as "Vlan" for
         // "vlan", because String.equals is case-sensitive.
         return null;

      }
      catch( Exception e )
      {
         // Wrapping keeps the original exception available through getCause, but callers can no
         // longer catch its specific checked type directly.
         throw new RuntimeException( e );
      }
   }
}
