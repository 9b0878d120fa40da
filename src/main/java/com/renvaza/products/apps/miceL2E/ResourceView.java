/*
 * Maps an item name to the AWT Component that shows it, serving as the ViewResource for this
 * package. getView compares the name against a fixed chain of string literals. On a match it
 * builds a component: either a plain DialogTextPanel keyed by the name, or a dialog from a static
 * factory whose arguments pick the variant. Names with an "o_" prefix mostly get the same page
 * built with WebInterfaceMode.offline or from an OfflineDialogs factory. The class keeps no state,
 * so nothing is cached between calls.
 */
package com.renvaza.products.apps.miceL2E;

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
 * With no fields, one instance can serve any number of getView calls, and the empty constructor
 * needs no setup.
 */
public class ResourceView implements ViewResource {

	public ResourceView() {

	}

	/**
	 * Returns the component for itemName, or null when the name matches none of the literals, so
	 * callers must handle null. Matching is exact and case-sensitive through String.equals, and
	 * the chain stops at the first match. A new page name needs its own else-if branch before the
	 * catch.
	 */
	public Component getView(String itemName) {
		// Everything is inside the try. A null itemName makes equals throw NullPointerException,
		// and any exception from a factory is caught and rethrown below as a RuntimeException, so
		// getView declares no checked exceptions.
		try {

			// The offline factory gets the name without the "o_" prefix, as most offline branches
			// below do, so the base name must match the online page's name.
			if (itemName.equals("o_system"))
				return (OfflineDialogs.createSystemOfflineDialog("system"));
			else if (itemName.equals("qosPriority")) {
				// Bare section names such as this one, and the others further down, get only a
				// DialogTextPanel keyed by the name rather than a factory-built dialog.
				return (new DialogTextPanel("qosPriority"));
			}

			else if (itemName.equals("qosPriorityGlobal.SoHo")) {
				// The ".SoHo" suffix only selects the branch; the dialog is named
				// "qosPriorityGlobal" without it, and the same pattern holds for the other
				// suffixed names below.
				return (L2Dialogs
						.createQosPriorityGlobalSoHoDialog("qosPriorityGlobal"));
			} else if (itemName.equals("qosPriorityPort.SoHo")) {
				// The online and offline QoS port pages share one factory and differ only in the
				// WebInterfaceMode argument. The family is fixed to Prestera_SOHO, while version
				// and speed stay unset.
				return (L2Dialogs.createQosPriorityPortDialog(
						"qosPriorityPort", SwitchFamily.Prestera_SOHO, ProductVersion.unset, SwitchSpeed.unset, WebInterfaceMode.online));
			} else if (itemName.equals("o_qosPriorityPort.SoHo")) {
				return (L2Dialogs.createQosPriorityPortDialog(
						"qosPriorityPort", SwitchFamily.Prestera_SOHO, ProductVersion.unset, SwitchSpeed.unset, WebInterfaceMode.offline));

			}

			else if (itemName.equals("qosPriorityVlanMapping"))
				return (L2Dialogs
						.createQosPriorityVlanMappingDialog("qosPriorityVlanMapping"));

			else if (itemName.equals("qosPriorityDSCP")) {
				return L2Dialogs.createQosPriorityDSCPDialog("qosPriorityDSCP");

			}

			else if (itemName.equals("powerOverEthernet.without_priority")) {
				return (PoEDialogs.createPoEDialog("powerOverEthernet",
						"powerOverEthernet", new Boolean(false)));
			} else if (itemName.equals("cli")) {
				return (L2Dialogs.createCLIDialog("cli"));
			}

			else if (itemName.equals("industrialProtocols")) {
				return new DialogTextPanel("industrialProtocols");
			}

			else if (itemName.equals("ethernetIPProtocol"))
				return (IndustrialProtocolDialogs
						.createEthernetIPDialog("ethernetIPProtocol"));
			else if (itemName.equals("profinetIO"))
				return (IndustrialProtocolDialogs
						.createProfinetIODialog("profinetIO"));

			else if (itemName.equals("acd")) {
				return (L2Dialogs.createACDDialog("acd"));
			}

			else if (itemName.equals("selftest")) {
				// Self test is built only in online mode; there is no "o_selftest" branch, so that
				// name returns null.
				return (L2Dialogs.createSelfTestDialog("selftest",
						WebInterfaceMode.online));
			} else if (itemName.equals("servicemode")) {
				return (L2Dialogs.createServiceModeDialog("servicemode"));
			}

			else if (itemName.equals("mainPanel")) {
				return new DialogTextPanel("mainPanel");
			} else if (itemName.equals("general")) {
				return new DialogTextPanel("general");
			} else if (itemName.equals("security")) {
				return new DialogTextPanel("security");
			} else if (itemName.equals("ptp")) {
				return new DialogTextPanel("ptp");
			} else if (itemName.equals("traffic")) {
				return new DialogTextPanel("traffic");
			} else if (itemName.equals("vlan")) {
				return new DialogTextPanel("vlan");
			} else if (itemName.equals("redundance")) {
				return new DialogTextPanel("redundance");
			} else if (itemName.equals("spanningTree")) {
				return new DialogTextPanel("spanningTree");
			} else if (itemName.equals("diagnosis")) {
				return new DialogTextPanel("diagnosis");
			} else if (itemName.equals("ports")) {
				return new DialogTextPanel("ports");
			}

			else if (itemName.equals("system")) {
				// Each call creates three new panels for the system page, so a returned component
				// never shares them with an earlier result.
				return L2Dialogs.createSystemDialog("system",
						new SystemDeviceStatusPanel(false),
						new MICEImagePanel(), new SystemInfoPanel(),
						false);
			}

			else if (itemName.equals("dhcpRelayAgent")) {
				return new DialogTextPanel("dhcpRelayAgent");
			} else if (itemName.equals("dhcpRelayAgentConfig")) {
				return DHCPDialogs.createDhcpRelayAgentConfig(
						"dhcpRelayAgentConfig", "withOption82");
			} else if (itemName.equals("dhcpRelayAgentServer")) {
				return DHCPDialogs
						.createDhcpRelayAgentServer("dhcpRelayAgentServer");
			} else if (itemName.equals("password.withoutEncryption")) {
				// A new ModelPasswordPlatform is created for every call, and the
				// ".withoutEncryption" suffix maps to the false flag.
				return (L2Dialogs.createPasswordDialog("password",
						new ModelPasswordPlatform(), false));
			} else if (itemName.equals("portSecurity")) {
				return (L2Dialogs.createPortSecurityDialog("portSecurity"));
			} else if (itemName.equals("lldp")) {
				return (L2Dialogs.createLLDPDialog("lldp", false, false));
			} else if (itemName.equals("time")) {
				return new DialogTextPanel("time");
			} else if (itemName.equals("timeGlobal")) {
				return L2Dialogs.createTimeGlobalDialog("timeGlobal", false);
			} else if (itemName.equals("o_timeGlobal")) {
				return OfflineDialogs.createOfflineTimeGlobalDialog("timeGlobal");
			} else if (itemName.equals("sntp")) {
				return L2Dialogs.createSNTPDialog("sntp", "withVLAN");
			} else if (itemName.equals("o_sntp")) {
				return OfflineDialogs.createOfflineSNTPDialog("sntp");
			} else if (itemName.equals("systemInfo")) {
				return L2Dialogs.createSystemInfo("systemInfo");
			} else if (itemName.equals("o_spanningTreeGlobal")) {
				return OfflineDialogs
						.createOfflineStpGlobalDialog("spanningTreeGlobal");
			}

			else if (itemName.equals("spanningTreeGlobal.noMSTP")) {
				// The ".noMSTP" suffix maps to a true flag on the STP global factory. The port
				// page passes false, and the offline STP page uses a separate OfflineDialogs
				// factory.
				return (L2Dialogs.createStpGlobalDialog("spanningTreeGlobal",
						true));
			} else if (itemName.equals("spanningTreePort")) {
				return (L2Dialogs
						.createStpPortDialog("spanningTreePort", false));
			}

			else if (itemName.equals("broadcastLimiter.NG")) {
				return L2Dialogs
						.createBroadcastLimiterNGDialog("broadcastLimiter");
			}

			else if (itemName.equals("technicalSupport")) {
				return L2Dialogs.createTechnicalSupportDialog("technicalSupport");
			} else if (itemName.equals("o_technicalSupport")) {
				// Unlike its online counterpart, the offline technical support entry is only a
				// text panel. "o_index" and "o_about" below return the same kind of component as
				// their online names.
				return new DialogTextPanel("technicalSupport");
			} else if (itemName.equals("programHelp")) {
				return new DialogTextPanel("programHelp");
			} else if (itemName.equals("index")) {
				return new DialogTextPanel("index");
			} else if (itemName.equals("o_index")) {
				return new DialogTextPanel("index");
			} else if (itemName.equals("about")) {
				return new AboutDialog();
			} else if (itemName.equals("o_about")) {
				return new AboutDialog();
			} else if (itemName.equals("bridgeBasic")) {
				return (L2Dialogs.createBridgeBasicDialog("bridgeBasic", SwitchFamily.Prestera_SOHO));
			} else if (itemName.equals("vlanGlobal.without_gvrp")) {
				return (L2Dialogs.createVlanGlobalDialog("vlanGlobal", "withoutGVRP","withOutDoubleVlanTagging"));
			} else if (itemName.equals("o_vlanGlobal")) {
				return (OfflineDialogs.createOfflineVlanGlobalDialog("vlanGlobal", "withGVRP"));
			} else if (itemName.equals("vlanStatic")) {
				return VlanDialogs.createVlanStaticDialog("vlanStatic", WebInterfaceMode.online);
			} else if (itemName.equals("o_vlanStatic")) {
				return VlanDialogs.createVlanStaticDialog("vlanStatic", WebInterfaceMode.offline);
			} else if (itemName.equals("vlanCurrent")) {
				return VlanDialogs.createVlanCurrentDialog("vlanCurrent");
			} else if (itemName.equals("vlanPort.without_gvrp")) {
				return (L2Dialogs.createVlanPortDialog("vlanPort",
						"withoutGVRP", "withoutDoubleVlanTagging"));
			} else if (itemName.equals("o_vlanPort.without_gvrp")) {
				return (OfflineDialogs.createOfflineVlanPortDialog("vlanPort",
						"withoutGVRP"));
			} else if (itemName.equals("multicast")) {
				return new DialogTextPanel("multicast");
			} else if (itemName.equals("staticAddressTable")) {
				return L2Dialogs.createStaticAddressTableDialog(
						"staticAddressTable", true, true);
			} else if (itemName.equals("reboot.withoutDelay")) {
				return (L2Dialogs.createRebootDialog("reboot", false));
			} else if (itemName.equals("portUtilization")) {
				return (L2Dialogs.createPortUtilizationDialog("portUtilization"));
			} else if (itemName.equals("portStatistic")) {
				return (L2Dialogs.createPortStatisticDialog("portStatistic"));
			} else if (itemName.equals("portConfig")) {
				return (L2Dialogs.createPortConfigDialog("portConfig",
						"withCableCrossing", "withFlowControl"));
			}

			else if (itemName.equals("authenticationWeb.withoutEncryption")) {
				return (L2Dialogs.createAuthenticationDialog(
						"authenticationWeb", "withoutSSH",
						WebInterfaceMode.online));

			}

			else if (itemName.equals("software.withoutToggle")) {
				return (L2Dialogs.createSoftwareDialog("software", true,
						false, false, ":"));
			}

			else if (itemName.equals("portMirroring.L2BL2E")) {
				// Port mirroring leaves the family unset and fixes the version to L2B. This is the
				// reverse of the QoS port branches, which fix the family and leave the version
				// unset.
				return L2Dialogs.createPortMirrorDialog("portMirroring",
						SwitchFamily.unset, ProductVersion.L2B);
			}

			else if (itemName.equals("network")) {
				return L2Dialogs.createNetworkDialog("network", "VLAN",
						WebInterfaceMode.online);
			} else if (itemName.equals("configuration.without_ocfupload")) {
				return L2Dialogs.createConfigurationDialog("configuration",
						false, true, false, true, false);
			} else if (itemName.equals("trap")) {
				return L2Dialogs.createTrapDialog("trap", "withPortSec",
						WebInterfaceMode.online);

			}

			else if (itemName.equals("v1SNMPAccess")) {
				return (L2Dialogs.createV1SNMPAccess("v1SNMPAccess",
						WebInterfaceMode.online));
			} else if (itemName.equals("o_v1SNMPAccess")) {
				return (L2Dialogs.createV1SNMPAccess("v1SNMPAccess",
						WebInterfaceMode.offline));

			}

			else if (itemName.equals("hiperring.without_ARC")) {
				return L2Dialogs.createRingRedundanceDialog("hiperring", true,
						true, false, true, false);
			} else if (itemName.equals("o_hiperring")) {
				// The online ring page and its offline counterpart use different factories with
				// different numbers of boolean flags, so a flag cannot be copied from one call to
				// the other by position.
				return (OfflineDialogs.createOfflineRingRedundanceDialog(
						"hiperring", false, true, true, true));
			} else if (itemName.equals("ringCoupling")) {
				return (L2Dialogs.createRingCouplingDialog("ringCoupling"));
			} else if (itemName.equals("o_ringCoupling")) {
				return (OfflineDialogs.createOfflineRingCouplingDialog("ringCoupling"));
			} else if (itemName.equals("sfp")) {
				return (L2Dialogs.createSFPDialog("sfp"));
			} else if (itemName.equals("advanced")) {
				return new DialogTextPanel("advanced");
			}

			else if (itemName.equals("report")) {
				return L2Dialogs.createSwitchDumpDialog("report");
			}

			else if (itemName.equals("relayState")) {
				// The relay state page gets a fixed list of nine names. The device state list
				// below has the same nine suffixes under a different prefix, and both pages are
				// built in online mode only.
				return L2Dialogs
						.createRelayStateDialog(
								"relayState",
								new String[] { "hmSigConSensePS1State",
										"hmSigConSensePS2State",
										"hmSigConSenseTemperature",
										"hmSigConSenseModuleRemoval",
										"hmSigConSenseACARemoval",
										"hmSigConSenseACANotInSync",
										"hmSigConSenseLinkFailure",
										"hmSigConSenseRedNotGuaranteed",
										"hmSigConSenseControlLine" },
								WebInterfaceMode.online);
			}

			else if (itemName.equals("deviceState")) {
				// There is no "o_deviceState" branch, so only the online device state page can be
				// produced.
				return L2Dialogs
						.createDeviceStateDialog(
								"deviceState",
								new String[] { "hmDevMonSensePS1State",
										"hmDevMonSensePS2State",
										"hmDevMonSenseTemperature",
										"hmDevMonSenseModuleRemoval",
										"hmDevMonSenseACARemoval",
										"hmDevMonSenseACANotInSync",
										"hmDevMonSenseLinkFailure",
										"hmDevMonSenseRedNotGuaranteed",
										"hmDevMonSenseControlLine" },
								WebInterfaceMode.online);
			}

			else if (itemName.equals("ptpglobal")) {
				return PTPDialogs.createPtpGlobalDialog("ptpglobal");
			} else if (itemName.equals("ptpv1")) {
				return new DialogTextPanel("ptpv1");
			} else if (itemName.equals("ptpv2")) {
				return new DialogTextPanel("ptpv2");
			} else if (itemName.equals("ptpv2tc")) {
				return new DialogTextPanel("ptpv2tc");
			} else if (itemName.equals("ptpv1Global")) {
				return PTPDialogs.createPtpv1Dialog("ptpv1Global");
			} else if (itemName.equals("ptpv2Global")) {
				return PTPDialogs.createPtpv2Dialog("ptpv2Global");
			} else if (itemName.equals("ptpv2tcGlobal")) {
				// Of the PTP global factories, only the ptpv2tc one takes an extra flag, passed
				// false here.
				return PTPDialogs.createPtpv2tcDialog("ptpv2tcGlobal", false);
			} else if (itemName.equals("ptpv1port")) {
				return PTPDialogs.createPtpv1PortDialog("ptpv1port");
			} else if (itemName.equals("ptpv2port")) {
				return PTPDialogs.createPtpv2PortDialog("ptpv2port");
			} else if (itemName.equals("ptpv2tcport")) {
				return PTPDialogs.createPtpv2tcPortDialog("ptpv2tcport");
			} else if (itemName.equals("syslog")) {
				return L2Dialogs
						.createSysLogDialog("syslog", WebInterfaceMode.online);
			} else if (itemName.equals("igmp")) {
				return (L2Dialogs.createIGMPDialog("igmp"));
			} else if (itemName.equals("o_igmp")) {
				return (OfflineDialogs.createOfflineIGMPDialog("igmp"));
			}

			else if (itemName.equals("systemInformation")) {
				return L2Dialogs.createSystemInformation("systemInformation");
			} else if (itemName.equals("eventLog")) {
				return L2Dialogs.createEventLog("eventLog");
			}

			else if (itemName.equals("o_trap")) {
				// The offline trap page reuses the online trap factory with
				// WebInterfaceMode.offline rather than an OfflineDialogs method, and keeps the
				// "withPortSec" option.
				return L2Dialogs.createTrapDialog("trap", "withPortSec",
						WebInterfaceMode.offline);

			}

			/* -- OFFLINE Dialogs -----------------------------------------------------------------------------*/

			else if (itemName.equals("o_authenticationWeb.withoutSSH")) {
				// The divider above marks a group, yet offline branches also appear earlier in the
				// chain, so branch position carries no online or offline meaning.
				return (L2Dialogs.createAuthenticationDialog(
						"authenticationWeb", "withoutSSH",
						WebInterfaceMode.offline));
			}

			else if (itemName.equals("o_network")) {
				return L2Dialogs.createNetworkDialog("network", "VLAN",
						WebInterfaceMode.offline);
			}

			else if (itemName.equals("dipSwitch.mice")) {
				// The ".mice" suffix of the item name is passed on as the factory's second
				// argument, "mice".
				return L2Dialogs.createDIPSwitchDialog("dipSwitch", "mice");
			} else if (itemName.equals("moduleManagement")) {
				return L2Dialogs.createModuleManagementDialog("moduleManagement");
			}
		} catch (Exception e) {
			// The original exception is kept as the cause, so the stack trace of a failing
			// factory, or of the NullPointerException from a null name, survives.
			throw new RuntimeException(e);
		}

		// This line is reached only when no literal matched, because every matching branch returns
		// from inside the try.
		return (null);
	}

}
