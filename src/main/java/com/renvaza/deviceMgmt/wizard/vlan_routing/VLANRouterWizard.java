package com.renvaza.deviceMgmt.wizard.vlan_routing;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.network.mib.constants.HM_MMP4_ROUTING_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Component;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;

/**
 * A wizard that makes a router interface of a VLAN: it creates the VLAN
 * routing entry (hmAgentSwitchIpVlanEntry) and sets IP address, netmask and
 * the modes of the router interface the device makes for it
 * (hmAgentSwitchIpInterfaceEntry).
 */
public class VLANRouterWizard extends AbstractWizard {

    private final static String HM_AGENT_SWITCH_IP_VLAN_ID = "hmAgentSwitchIpVlanId";
    private final static String HM_AGENT_SWITCH_IP_VLAN_IF_INDEX = "hmAgentSwitchIpVlanIfIndex";
    private final static String HM_AGENT_SWITCH_IP_VLAN_ROUTING_STATUS = "hmAgentSwitchIpVlanRoutingStatus";

    private final static String HM_AGENT_SWITCH_IP_INTERFACE_IP_ADDRESS = "hmAgentSwitchIpInterfaceIpAddress";
    private final static String HM_AGENT_SWITCH_IP_INTERFACE_NET_MASK = "hmAgentSwitchIpInterfaceNetMask";
    private final static String HM_AGENT_SWITCH_IP_INTERFACE_ROUTING_MODE = "hmAgentSwitchIpInterfaceRoutingMode";
    private final static String HM_AGENT_SWITCH_IP_INTERFACE_PROXY_ARP_MODE = "hmAgentSwitchIpInterfaceProxyARPMode";
    private final static String HM_AGENT_SWITCH_IP_INTERFACE_NETDIRECTEDBC_MODE =
            "hmAgentSwitchIpInterfaceNetdirectedBCMode";

    /**
     * The VLAN IDs of IEEE 802.1Q.
     */
    private static final int MIN_VLAN_ID = 1;
    /**
     * Both ends are allowed; 0 and 4095 are reserved VLAN IDs.
     */
    private static final int MAX_VLAN_ID = 4094;

    /**
     * How often and how long to wait for the router interface of a new VLAN
     * routing entry.
     */
    private static final int POLLING_COUNT = 5;
    /**
     * The wait is in milliseconds; with POLLING_COUNT 5, the wizard waits at most 5 x 500 ms = 2.5
     * s for the ifIndex.
     */
    private static final int POLLING_TIME = 500;

    private final DefaultMibTable vlanTable;
    private final DefaultMibTable interfaceTable;

    private VlanDescr vlanDescr;
    private InterfaceDescr interfaceDescr;

    private Integer vlanId;

    private String ipAddressText;
    private String netMaskText;
    private InetAddress ipAddress;
    private InetAddress netMask;
    private boolean routing;
    private boolean proxyArp;
    private boolean netDirectedBC;

    /**
     * Creates a new VLAN router wizard.
     *
     * @param parent
     *            Parent {@link Component}
     */
    public VLANRouterWizard(final Component parent) {
        super(parent);
        // The tables have no agent yet; performPreInitialization sets it before the first refresh.
        vlanTable = new DefaultMibTable(new String[] {HM_AGENT_SWITCH_IP_VLAN_ID, HM_AGENT_SWITCH_IP_VLAN_IF_INDEX,
                HM_AGENT_SWITCH_IP_VLAN_ROUTING_STATUS});
        interfaceTable = new DefaultMibTable(new String[] {HM_AGENT_SWITCH_IP_INTERFACE_IP_ADDRESS,
                HM_AGENT_SWITCH_IP_INTERFACE_NET_MASK});
    }

    @Override
    protected void performPreInitialization() throws Exception {
        vlanTable.setAgent(agent);
        // Both tables are read only once, here. setVlanId and performPreWrite check against this
        // snapshot, so rows made later on the device are not seen.
        vlanTable.refreshTable();
        interfaceTable.setAgent(agent);
        interfaceTable.refreshTable();
    }

    @Override
    protected boolean performPreView() {
        vlanDescr = new VlanDescr();
        interfaceDescr = new InterfaceDescr();
        registerWizardPanel(VlanDescr.IDENTIFIER, vlanDescr);
        registerWizardPanel(InterfaceDescr.IDENTIFIER, interfaceDescr);
        // The wizard starts on the VLAN page; the interface page is reached only through
        // VlanDescr's Next.
        setCurrentPanel(VlanDescr.IDENTIFIER);
        setTitle(Utilities.getString("wizard.title"));
        return true;
    }

    /**
     * Takes the VLAN of the first page: a VLAN ID that is not routed yet.
     *
     * @param text
     *            the VLAN ID as entered
     * @return false (with a message) if the VLAN ID is refused
     */
    boolean setVlanId(String text) {
        Integer id;
        try {
            // Empty text, letters, or a number beyond int range throw NumberFormatException and
            // get the same range message as 0 or 5000.
            id = Integer.valueOf(text);
        }
        catch (NumberFormatException ex) {
            id = null;
        }
        if (id == null || id.intValue() < MIN_VLAN_ID || id.intValue() > MAX_VLAN_ID) {
            showErrorMessageDialog(Utilities.getString("message.title.error"), Utilities.getFormattedString(
                    "message.invalidVlanId", new Object[] {text, MIN_VLAN_ID, MAX_VLAN_ID}));
            return false;
        }
        for (Iterator<MibTableEntry> it = vlanTable.getIterator(); it.hasNext();) {
            // This matches only if the column value is an Integer, because Integer.equals is false
            // for other Number types.
            if (id.equals(it.next().getValue(HM_AGENT_SWITCH_IP_VLAN_ID))) {
                showErrorMessageDialog(Utilities.getString("message.title.error"),
                        Utilities.getFormattedString("message.vlanRouted", new Object[] {id}));
                return false;
            }
        }
        vlanId = id;
        return true;
    }

    /**
     * @return the VLAN of the first page
     */
    Integer getVlanId() {
        return vlanId;
    }

    /**
     * Takes the settings of the router interface.
     */
    void setInterface(String ipAddress, String netMask, boolean routing, boolean proxyArp, boolean netDirectedBC) {
        // The raw text is kept here and parsed in performPreWrite, so an error shows when the
        // wizard is finished.
        this.ipAddressText = ipAddress;
        this.netMaskText = netMask;
        this.routing = routing;
        this.proxyArp = proxyArp;
        this.netDirectedBC = netDirectedBC;
    }

    /**
     * Checks the router interface before it is written: an IP address, a
     * netmask, and a subnet that no other router interface is in (the rule of
     * the routing interface page).
     */
    @Override
    protected boolean performPreWrite() {
        try {
            ipAddress = InetAddressUtility.getFromHostAddress(ipAddressText);
        }
        catch (UnknownHostException ex) {
            ipAddress = null;
        }
        if (ipAddress == null || InetAddressUtility.isNullOrMulticastOrSpecialBroadcastAddress(ipAddress)) {
            showErrorMessageDialog(Utilities.getString("message.title.error"),
                    Utilities.getString("message.invalidIpAddress") + " " + ipAddressText);
            return false;
        }
        try {
            netMask = InetAddressUtility.getFromHostAddress(netMaskText);
            // This is called only so that an IllegalArgumentException refuses the mask; the suffix
            // itself is not used.
            InetAddressUtility.getSuffixFromNetmask(netMask);
        }
        catch (UnknownHostException ex) {
            netMask = null;
        }
        catch (IllegalArgumentException ex) {
            netMask = null;
        }
        // The NULL_ADDRESS mask is refused just like an unparsable one.
        if (netMask == null || netMask.equals(InetAddressUtility.NULL_ADDRESS)) {
            showErrorMessageDialog(Utilities.getString("message.title.error"),
                    Utilities.getString("message.invalidNetMask") + " " + netMaskText);
            return false;
        }
        InetAddressUtility.NetInfo netInfo = InetAddressUtility.getNetworkInfo(ipAddress, netMask);
        for (Iterator<MibTableEntry> it = interfaceTable.getIterator(); it.hasNext();) {
            InetAddress address = (InetAddress) it.next().getValue(HM_AGENT_SWITCH_IP_INTERFACE_IP_ADDRESS);
            // Interfaces without an address are skipped. The check runs from the new subnet's side
            // only: an existing address that lies inside it is refused.
            if (address != null && !address.equals(InetAddressUtility.NULL_ADDRESS) && netInfo.isInSubnet(address)) {
                showErrorMessageDialog(Utilities.getString("message.title.error"), Utilities.getFormattedString(
                        "message.subnetInUse", new Object[] {address.getHostAddress()}));
                return false;
            }
        }
        return true;
    }

    /**
     * Creates the VLAN routing entry, waits for the router interface the
     * device makes for it and sets the interface; the routing mode is written
     * before the rest, as the routing interface page does.
     */
    @Override
    protected boolean writeSynchron() throws Exception {
        // The VLAN ID is the row index, and CREATE_AND_GO creates and activates the row in a
        // single set.
        MibTableEntry vlanEntry = vlanTable.createEntry(new Oid(vlanId.intValue()));
        vlanEntry.writeValue(HM_AGENT_SWITCH_IP_VLAN_ROUTING_STATUS, SNMPv2_TC.RowStatus.CREATE_AND_GO);

        Integer ifIndex = null;
        // The device assigns the ifIndex of the new router interface after the row is created;
        // null or 0 means it is not assigned yet.
        for (int tries = 0; tries < POLLING_COUNT; tries++) {
            ifIndex = (Integer) vlanEntry.reloadValue(HM_AGENT_SWITCH_IP_VLAN_IF_INDEX);
            if (ifIndex != null && ifIndex.intValue() != 0) {
                break;
            }
            // A failed try sleeps even on the last round, so a missing interface costs the full
            // 2.5 s.
            Thread.sleep(POLLING_TIME);
        }
        if (ifIndex == null || ifIndex.intValue() == 0) {
            // The VLAN routing entry written above stays on the device; nothing here removes it.
            throw new IllegalStateException(Utilities.getFormattedString("message.noInterface", new Object[] {vlanId}));
        }

        // This is a table of its own because interfaceTable lacks the mode columns.
        DefaultMibTable table = new DefaultMibTable(agent, new String[] {HM_AGENT_SWITCH_IP_INTERFACE_ROUTING_MODE,
                HM_AGENT_SWITCH_IP_INTERFACE_IP_ADDRESS, HM_AGENT_SWITCH_IP_INTERFACE_NET_MASK,
                HM_AGENT_SWITCH_IP_INTERFACE_PROXY_ARP_MODE, HM_AGENT_SWITCH_IP_INTERFACE_NETDIRECTEDBC_MODE});
        MibTableEntry entry = table.createEntry(new Oid(ifIndex.intValue()));
        // The routing mode is written alone and before the address and netmask; keep this order
        // when adding columns.
        entry.writeValue(HM_AGENT_SWITCH_IP_INTERFACE_ROUTING_MODE,
                routing ? HM_MMP4_ROUTING_MIB.HM_AGENT_SWITCH_IP_INTERFACE_ROUTING_MODE.ENABLE
                        : HM_MMP4_ROUTING_MIB.HM_AGENT_SWITCH_IP_INTERFACE_ROUTING_MODE.DISABLE);
        // The values follow the order of the names array one to one.
        entry.writeValue(new String[] {HM_AGENT_SWITCH_IP_INTERFACE_IP_ADDRESS, HM_AGENT_SWITCH_IP_INTERFACE_NET_MASK,
                HM_AGENT_SWITCH_IP_INTERFACE_PROXY_ARP_MODE, HM_AGENT_SWITCH_IP_INTERFACE_NETDIRECTEDBC_MODE},
                new Object[] {ipAddress, netMask,
                        proxyArp ? HM_MMP4_ROUTING_MIB.HM_AGENT_SWITCH_IP_INTERFACE_PROXY_ARP_MODE.ENABLE
                                : HM_MMP4_ROUTING_MIB.HM_AGENT_SWITCH_IP_INTERFACE_PROXY_ARP_MODE.DISABLE,
                        netDirectedBC ? HM_MMP4_ROUTING_MIB.HM_AGENT_SWITCH_IP_INTERFACE_NETDIRECTEDBC_MODE.ENABLE
                                : HM_MMP4_ROUTING_MIB.HM_AGENT_SWITCH_IP_INTERFACE_NETDIRECTEDBC_MODE.DISABLE});
        return true;
    }
}
