/*
 * Resolves a view key string to a freshly built AWT Component for the management interface.
 * getView compares the key against a fixed set of names, one branch per name. Each branch either
 * builds a DialogTextPanel from a single name or calls a static factory in one of the dialog
 * helper classes, with feature flags and strings fixed for this product. Keys starting with "o_"
 * select offline variants: the same factory with WebInterfaceMode.offline, an OfflineDialogs
 * factory, a text panel or the same AboutDialog. Construction failures come back as
 * RuntimeException, and an unknown key yields null.
 */
package com.renvaza.products.apps.miceL2P;

import com.renvaza.deviceMgmt.dialog.AboutDialog;
import com.renvaza.deviceMgmt.dialog.MICEImagePanel;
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
 * Holds no fields and keeps no cache, so two calls with the same key produce two separate
 * component instances created by the branch that matches.
 */
public class ResourceView implements ViewResource {

	public ResourceView() {
	}

	@Override
	public Component getView(String name) {
		try {
			// The first factory argument is the resource name the dialog is built under, not
			// always the key. Dotted suffixes and the "o_" prefix are dropped, so
			// "qosPriorityGlobal.SoHo" builds "qosPriorityGlobal" and "o_sntp" builds "sntp".
			if (name.equals("managementAccess")) {
				return L2Dialogs.createManagementAccess(name, WebInterfaceMode.online);
			} else if (name.equals("configurationErrors")) {
				return L2Dialogs.createErrorDetectionDialog(name);
			} else if (name.equals("o_system")) {
				// The offline system dialog is created under "system", the same name the online
				// system dialog below uses. Both variants therefore share one resource name and
				// differ only in the factory class.
				return OfflineDialogs.createSystemOfflineDialog("system");
			} else if (name.equals("qosPriority")) {
				// Many category keys get nothing more than a DialogTextPanel constructed from the
				// key. Adding such a category only needs another branch of this shape.
				return new DialogTextPanel("qosPriority");
			} else if (name.equals("qosPriorityGlobal.SoHo")) {
				return L2Dialogs.createQosPriorityGlobalSoHoDialog("qosPriorityGlobal");
			} else if (name.equals("qosPriorityPort.SoHo")) {
				// The online and offline port priority dialogs come from one factory with
				// identical arguments apart from the WebInterfaceMode. Version and speed are
				// passed as unset, with the SOHO family fixed.
				return L2Dialogs.createQosPriorityPortDialog("qosPriorityPort", SwitchFamily.Prestera_SOHO, ProductVersion.unset, SwitchSpeed.unset,
						WebInterfaceMode.online);
			} else if (name.equals("o_qosPriorityPort.SoHo")) {
				return L2Dialogs.createQosPriorityPortDialog("qosPriorityPort", SwitchFamily.Prestera_SOHO, ProductVersion.unset, SwitchSpeed.unset,
						WebInterfaceMode.offline);
			} else if (name.equals("qosPriorityVlanMapping")) {
				return L2Dialogs.createQosPriorityVlanMappingDialog("qosPriorityVlanMapping");
			} else if (name.equals("qosPriorityDSCP")) {
				return L2Dialogs.createQosPriorityDSCPDialog("qosPriorityDSCP");
			} else if (name.equals("powerOverEthernet.without_priority")) {
				// The flag is passed as a boxed Boolean object, matching the factory's parameter
				// type; the dhcpServerPool branch does the same with true.
				return PoEDialogs.createPoEDialog("powerOverEthernet", "powerOverEthernet", new Boolean(false));
			} else if (name.equals("dhcpServer")) {
				return new DialogTextPanel("dhcpServer");
			} else if (name.equals("cli")) {
				return L2Dialogs.createCLIDialog("cli");
			} else if (name.equals("industrialProtocols")) {
				return new DialogTextPanel("industrialProtocols");
			} else if (name.equals("ethernetIPProtocol")) {
				return IndustrialProtocolDialogs.createEthernetIPDialog("ethernetIPProtocol");
			} else if (name.equals("profinetIO")) {
				return IndustrialProtocolDialogs.createProfinetIODialog("profinetIO");
			} else if (name.equals("acd")) {
				return L2Dialogs.createACDDialog("acd");
			} else if (name.equals("selftest")) {
				return L2Dialogs.createSelfTestDialog("selftest", WebInterfaceMode.online);
			} else if (name.equals("servicemode")) {
				return L2Dialogs.createServiceModeDialog("servicemode");
			} else if (name.equals("mainPanel")) {
				return new DialogTextPanel("mainPanel");
			} else if (name.equals("general")) {
				return new DialogTextPanel("general");
			} else if (name.equals("security")) {
				return new DialogTextPanel("security");
			} else if (name.equals("8021x")) {
				return new DialogTextPanel("8021x");
			} else if (name.equals("ptp")) {
				return new DialogTextPanel("ptp");
			} else if (name.equals("traffic")) {
				return new DialogTextPanel("traffic");
			} else if (name.equals("vlan")) {
				return new DialogTextPanel("vlan");
			} else if (name.equals("redundance")) {
				return new DialogTextPanel("redundance");
			} else if (name.equals("spanningTree")) {
				return new DialogTextPanel("spanningTree");
			} else if (name.equals("diagnosis")) {
				return new DialogTextPanel("diagnosis");
			} else if (name.equals("ports")) {
				return new DialogTextPanel("ports");
			} else if (name.equals("system")) {
				// Three new panels are created on every call and handed to the factory together
				// with a final false flag. Nothing here reuses panels between system dialogs.
				return L2Dialogs.createSystemDialog("system", new SystemDeviceStatusPanel(false), new MICEImagePanel(), new SystemInfoPanel(), false);
			} else if (name.equals("dhcpRelayAgent")) {
				return new DialogTextPanel("dhcpRelayAgent");
			} else if (name.equals("dhcpRelayAgentConfig")) {
				return DHCPDialogs.createDhcpRelayAgentConfig("dhcpRelayAgentConfig", "withOption82");
			} else if (name.equals("dhcpRelayAgentServer")) {
				return DHCPDialogs.createDhcpRelayAgentServer("dhcpRelayAgentServer");
			} else if (name.equals("password")) {
				return L2Dialogs.createPasswordDialog("password", new ModelPasswordPlatform(), true);
			} else if (name.equals("radius")) {
				return new DialogTextPanel("radius");
			} else if (name.equals("radiusGlobal")) {
				return L2Dialogs.createRadiusGlobalDialog("radiusGlobal");
			} else if (name.equals("radiusAuthenticationServer")) {
				return L2Dialogs.createRadiusAuthenticationServerDialog("radiusAuthenticationServer");
			} else if (name.equals("8021xGlobal")) {
				return L2Dialogs.create8021xGlobalDialog("8021xGlobal", WebInterfaceMode.online, true);
			} else if (name.equals("cableDiagnosis")) {
				return L2Dialogs.createCableDiagnosisDialog("cableDiagnosis");
			} else if (name.equals("8021xPortStatistic")) {
				return L2Dialogs.create8021xPortStatisticDialog("8021xPortStatistic");
			} else if (name.equals("8021xPort")) {
				return L2Dialogs.create8021xPortDialog("8021xPort");
			} else if (name.equals("8021xClients")) {
				return L2Dialogs.create8021xPortClientsDialog("8021xClients");
			} else if (name.equals("portSecurity")) {
				return L2Dialogs.createPortSecurityDialog("portSecurity");
			} else if (name.equals("lldp.withMED")) {
				// The ".withMED" suffix is stripped from the resource name; the factory receives
				// "lldp" plus the two boolean flags instead.
				return L2Dialogs.createLLDPDialog("lldp", false, true);
			} else if (name.equals("time")) {
				return new DialogTextPanel("time");
			} else if (name.equals("timeGlobal")) {
				return L2Dialogs.createTimeGlobalDialog("timeGlobal", false);
			} else if (name.equals("o_timeGlobal")) {
				return OfflineDialogs.createOfflineTimeGlobalDialog("timeGlobal");
			} else if (name.equals("sntp")) {
				return L2Dialogs.createSNTPDialog("sntp", "withVLAN");
			} else if (name.equals("o_sntp")) {
				return OfflineDialogs.createOfflineSNTPDialog("sntp");
			} else if (name.equals("systemInfo")) {
				return L2Dialogs.createSystemInfo("systemInfo");
			} else if (name.equals("spanningTreeGlobal")) {
				return L2Dialogs.createStpGlobalDialog("spanningTreeGlobal", false);
			} else if (name.equals("o_spanningTreeGlobal")) {
				return OfflineDialogs.createOfflineStpGlobalDialog("spanningTreeGlobal");
			} else if (name.equals("spanningTreePort")) {
				return L2Dialogs.createStpPortDialog("spanningTreePort", false);
			} else if (name.equals("spanningTreeMstp")) {
				return L2Dialogs.createMstpDialog("spanningTreeMstp");
			} else if (name.equals("broadcastLimiter.NG")) {
				return L2Dialogs.createBroadcastLimiterNGDialog("broadcastLimiter");
			} else if (name.equals("technicalSupport")) {
				return L2Dialogs.createTechnicalSupportDialog("technicalSupport");
			} else if (name.equals("o_technicalSupport")) {
				// Offline, technical support is only a DialogTextPanel, whereas the online key
				// builds the full technical support dialog.
				return new DialogTextPanel("technicalSupport");
			} else if (name.equals("programHelp")) {
				return new DialogTextPanel("programHelp");
			} else if (name.equals("index")) {
				return new DialogTextPanel("index");
			} else if (name.equals("o_index")) {
				// "index" and "o_index" produce identical panels, so online and offline index
				// views cannot be told apart by the returned component.
				return new DialogTextPanel("index");
			}
			// The else chain ends above and a new if starts here. Since every earlier branch
			// returns, control only reaches this point when none of the previous keys matched, so
			// behaviour is the same as one continuous chain.
			if (name.equals("about")) {
				return new AboutDialog();
			}
			// The following else-if branches hang off this if. They run whenever the key is not
			// "o_about", which is correct only because every earlier match has already returned.
			if (name.equals("o_about")) {
				return new AboutDialog();
			}

			else if (name.equals("bridgeBasic")) {
				// The bridge dialog is tied to the SOHO family, while portMirroring and gmrp below
				// pass SwitchFamily.unset.
				return L2Dialogs.createBridgeBasicDialog("bridgeBasic", SwitchFamily.Prestera_SOHO);
			}

			else if (name.equals("o_vlanGlobal")) {
				// The offline VLAN global dialog gets only "withGVRP"; the online key additionally
				// passes "withDoubleVlanTagging", so the two modes expose different feature sets.
				return OfflineDialogs.createOfflineVlanGlobalDialog("vlanGlobal", "withGVRP");
			}

			else if (name.equals("vlanGlobal.with_doubleVlanTagging")) {
				return L2Dialogs.createVlanGlobalDialog("vlanGlobal", "withGVRP", "withDoubleVlanTagging");
			}
			
			else if (name.equals("vlanStatic")) {
				// The static VLAN dialog uses the same factory for online and offline, switched
				// only by WebInterfaceMode.
				return VlanDialogs.createVlanStaticDialog("vlanStatic", WebInterfaceMode.online);
			}
			
			else if (name.equals("o_vlanStatic")) {
				return VlanDialogs.createVlanStaticDialog("vlanStatic", WebInterfaceMode.offline);
			}
			
			else if (name.equals("vlanCurrent")) {
				return VlanDialogs.createVlanCurrentDialog("vlanCurrent");
			}

			else if (name.equals("vlanVoice")) {
				return L2Dialogs.createVlanVoiceDialog("vlanVoice");
			}

			else if (name.equals("o_vlanPort")) {
				return OfflineDialogs.createOfflineVlanPortDialog("vlanPort", "withGVRP");
			}

			else if (name.equals("vlanPort.with_doubleVlanTagging")) {
				return L2Dialogs.createVlanPortDialog("vlanPort", "withGVRP", "withDoubleVlanTagging");
			}
			
			else if (name.equals("multicast")) {
				return new DialogTextPanel("multicast");
			}
			
			else if (name.equals("staticAddressTable")) {
				return L2Dialogs.createStaticAddressTableDialog("staticAddressTable",true, true);
			}
			
			else if (name.equals("reboot")) {
				return L2Dialogs.createRebootDialog("reboot", true);
			}
			
			else if (name.equals("portUtilization")) {
				return L2Dialogs.createPortUtilizationDialog("portUtilization");
			}
			
			else if (name.equals("portStatistic")) {
				return L2Dialogs.createPortStatisticDialog("portStatistic");
			}
			
			else if (name.equals("portConfig")) {
				return L2Dialogs.createPortConfigDialog("portConfig", "withCableCrossing", "withFlowControl");				
			}

			else if (name.equals("authenticationWeb")) {
				return L2Dialogs.createAuthenticationDialog("authenticationWeb", "withSSH", WebInterfaceMode.online);
			}

			else if (name.equals("software")) {
				return L2Dialogs.createSoftwareDialog("software", true, false, ":");
			}

			else if (name.equals("portMirroring")) {
				return L2Dialogs.createPortMirrorDialog("portMirroring", SwitchFamily.unset, ProductVersion.unset);
			}

			else if (name.equals("network")) {
				return L2Dialogs.createNetworkDialog("network", "VLAN", WebInterfaceMode.online);
			}

			else if (name.equals("configuration")) {
				return L2Dialogs.createConfigurationDialog("configuration", true, true, true, true);
			}

			else if (name.equals("trap")) {
				return L2Dialogs.createTrapDialog("trap", "withPortSec", WebInterfaceMode.online);
			}

			else if (name.equals("v1SNMPAccess")) {
				// The name is passed directly here, which equals "v1SNMPAccess". The offline
				// branch must pass the literal, because its key carries the "o_" prefix.
				return L2Dialogs.createV1SNMPAccess(name, WebInterfaceMode.online);
			}

			else if (name.equals("o_v1SNMPAccess")) {
				return L2Dialogs.createV1SNMPAccess("v1SNMPAccess", WebInterfaceMode.offline);
			}

			else if (name.equals("hiperring")) {
				// The online ring dialog takes five boolean flags, while the offline factory takes
				// four. The two calls are not interchangeable when adjusting flags.
				return L2Dialogs.createRingRedundanceDialog("hiperring",true, true, false, true, true);
			}

			else if (name.equals("o_hiperring")) {
				return OfflineDialogs.createOfflineRingRedundanceDialog("hiperring",false, true, true, true);
			}

			else if (name.equals("ringCoupling")) {
				return L2Dialogs.createRingCouplingDialog("ringCoupling");
			}

			else if (name.equals("o_ringCoupling")) {
				return OfflineDialogs.createOfflineRingCouplingDialog("ringCoupling");
			}

			else if (name.equals("linkAggregation.RS_MICE")) {
				return L2Dialogs.createLagDialog("linkAggregation");
			}

			else if (name.equals("sfp")) {
				return L2Dialogs.createSFPDialog("sfp");
			}

			else if (name.equals("advanced")) {
				return new DialogTextPanel("advanced");
			}

			else if (name.equals("report")) {
				return L2Dialogs.createSwitchDumpDialog("report");
			}

			else if (name.equals("relayState")) {
				// A new array of nine sensor names is built per call. Its entries line up one for
				// one with the device-state list below, differing only in the hmSigConSense versus
				// hmDevMonSense prefix, so keep both lists in the same order when editing.
				String[] signalSensor = { "hmSigConSensePS1State", "hmSigConSensePS2State", "hmSigConSenseTemperature", "hmSigConSenseModuleRemoval",
						"hmSigConSenseACARemoval", "hmSigConSenseACANotInSync", "hmSigConSenseLinkFailure", "hmSigConSenseRedNotGuaranteed",
						"hmSigConSenseControlLine" };

				return L2Dialogs.createRelayStateDialog("relayState", signalSensor, WebInterfaceMode.online);
			}

			else if (name.equals("deviceState")) {
				// Same nine sensor suffixes, in the same order, as the relay-state list above,
				// here with the hmDevMonSense prefix.
				String[] devSensor = { "hmDevMonSensePS1State", "hmDevMonSensePS2State", "hmDevMonSenseTemperature", "hmDevMonSenseModuleRemoval",
						"hmDevMonSenseACARemoval", "hmDevMonSenseACANotInSync", "hmDevMonSenseLinkFailure", "hmDevMonSenseRedNotGuaranteed",
						"hmDevMonSenseControlLine" };

				return L2Dialogs.createDeviceStateDialog("deviceState", devSensor, WebInterfaceMode.online);
			}

			else if (name.equals("ptpglobal")) {
				return PTPDialogs.createPtpGlobalDialog("ptpglobal");
			}

			else if (name.equals("ptpv1")) {
				return new DialogTextPanel("ptpv1");
			}

			else if (name.equals("ptpv2")) {
				return new DialogTextPanel("ptpv2");
			}

			else if (name.equals("ptpv2tc")) {
				return new DialogTextPanel("ptpv2tc");
			} else if (name.equals("ptpv1Global")) {
				return PTPDialogs.createPtpv1Dialog("ptpv1Global");
			} else if (name.equals("ptpv2Global")) {
				return PTPDialogs.createPtpv2Dialog("ptpv2Global");
			} else if (name.equals("ptpv2tcGlobal")) {
				// Unlike the v1 and v2 global PTP factories, the transparent-clock factory takes
				// an extra boolean, passed as false.
				return PTPDialogs.createPtpv2tcDialog("ptpv2tcGlobal", false);
			} else if (name.equals("ptpv1port")) {
				return PTPDialogs.createPtpv1PortDialog("ptpv1port");
			} else if (name.equals("ptpv2port")) {
				return PTPDialogs.createPtpv2PortDialog("ptpv2port");
			}

			else if (name.equals("ptpv2tcport")) {
				return PTPDialogs.createPtpv2tcPortDialog("ptpv2tcport");

			}

			else if (name.equals("syslog")) {
				// Syslog is only offered online; there is no "o_syslog" key, so an offline request
				// for it returns null.
				return L2Dialogs.createSysLogDialog("syslog", WebInterfaceMode.online);
			}

			else if (name.equals("dhcpServerGlobal")) {
				return DHCPDialogs.createDhcpServerGlobalDialog("dhcpServerGlobal");
			}

			else if (name.equals("dhcpServerPool")) {
				return DHCPDialogs.createDhcpServerPoolDialog("dhcpServerPool", new Boolean(true));
			}

			else if (name.equals("dhcpLeaseTable")) {
				return DHCPDialogs.createDhcpLeaseDialog("dhcpLeaseTable");
			}

			else if (name.equals("igmp")) {
				return L2Dialogs.createIGMPDialog("igmp");
			}

			else if (name.equals("o_igmp")) {
				return OfflineDialogs.createOfflineIGMPDialog("igmp");
			}

			else if (name.equals("gmrp")) {
				return L2Dialogs.createGMRPDialog("gmrp", SwitchFamily.unset);
			}

			else if (name.equals("o_gmrp")) {
				return OfflineDialogs.createOfflineGMRPDialog("gmrp");
			}

			else if (name.equals("systemInformation")) {
				return L2Dialogs.createSystemInformation("systemInformation");
			}

			else if (name.equals("eventLog")) {
				return L2Dialogs.createEventLog("eventLog");
			}

			else if (name.equals("o_trap")) {
				// The offline trap, authentication and network views reuse the L2Dialogs factories
				// with WebInterfaceMode.offline. They do not use OfflineDialogs, unlike the
				// offline VLAN, ring and IGMP views.
				return L2Dialogs.createTrapDialog("trap", "withPortSec", WebInterfaceMode.offline);
			}

			else if (name.equals("o_authenticationWeb")) {
				return L2Dialogs.createAuthenticationDialog("authenticationWeb", "withSSH", WebInterfaceMode.offline);
			}

			else if (name.equals("o_network")) {
				return L2Dialogs.createNetworkDialog("network", "VLAN", WebInterfaceMode.offline);
			}

			else if (name.equals("digitalIOModule")) {
				return L2Dialogs.createIOModuleDialog("digitalIOModule");
			}

			else if (name.equals("portMonitor")) {
				return L2Dialogs.createPortMonitorDialog("portMonitor", false);
			}

			else if (name.equals("dipSwitch.mice")) {
				// The ".mice" suffix becomes a separate "mice" argument, while the resource name
				// stays "dipSwitch".
				return L2Dialogs.createDIPSwitchDialog("dipSwitch", "mice");
			}

			else if (name.equals("macNotification")) {
				return L2Dialogs.createMACNotificationDialog("macNotification");
			}

			else if (name.equals("autoDisable")) {
				return L2Dialogs.createAutoDisableDialog("autoDisable");
			}

			else if (name.equals("loginBanner")) {
				return L2Dialogs.createLoginBannerDialog("loginBanner");
			}

			else if (name.equals("moduleManagement")) {
				return L2Dialogs.createModuleManagementDialog("moduleManagement");
			}

		} catch (Exception ex) {
			// Factory exceptions, checked or not, are rethrown wrapped with the original as cause.
			// This lets the method keep its exception-free signature while still failing loudly.
			throw new RuntimeException(ex);
		}
		// Reached only when no key matched; callers receive null and must handle a missing view
		// themselves.
		return null;
	}
}
