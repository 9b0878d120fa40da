package com.renvaza.deviceMgmt.wizard.arp;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Component;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;

/**
 * A wizard that creates a static entry of the ARP table
 * (hmAgentSwitchArpEntry): the IP address and the MAC address it maps to.
 */
public class ARPWizard extends AbstractWizard {

    /**
     * Column names of hmAgentSwitchArpEntry, used both to read the table and to write the new
     * entry.
     */
    private final static String HM_AGENT_SWITCH_ARP_IP_ADDRESS = "hmAgentSwitchArpIpAddress";
    private final static String HM_AGENT_SWITCH_ARP_MAC_ADDRESS = "hmAgentSwitchArpMacAddress";
    private final static String HM_AGENT_SWITCH_ARP_TYPE = "hmAgentSwitchArpType";
    private final static String HM_AGENT_SWITCH_ARP_STATUS = "hmAgentSwitchArpStatus";

    private final DefaultMibTable arpTable;

    private StaticEntryDescr staticEntryDescr;

    private String ipAddressText;
    private String macAddressText;

    private InetAddress ipAddress;
    private MacAddress macAddress;

    /**
     * Creates a new ARP wizard.
     *
     * @param parent
     *            Parent {@link Component}
     */
    public ARPWizard(final Component parent) {
        super(parent);
        arpTable = new DefaultMibTable(new String[] {HM_AGENT_SWITCH_ARP_IP_ADDRESS, HM_AGENT_SWITCH_ARP_MAC_ADDRESS,
                HM_AGENT_SWITCH_ARP_TYPE, HM_AGENT_SWITCH_ARP_STATUS});
    }

    @Override
    protected void performPreInitialization() throws Exception {
        // Existing entries are read here so that performPreWrite can reject an IP address that is
        // already present.
        arpTable.setAgent(agent);
        arpTable.refreshTable();
    }

    @Override
    protected boolean performPreView() {
        // The wizard has this single page, and it is shown first.
        staticEntryDescr = new StaticEntryDescr();
        registerWizardPanel(StaticEntryDescr.IDENTIFIER, staticEntryDescr);
        setCurrentPanel(StaticEntryDescr.IDENTIFIER);
        setTitle(Utilities.getString("wizard.title"));
        return true;
    }

    /**
     * Takes the entry of the page.
     *
     * @param ipAddress
     *            the IP address as entered
     * @param macAddress
     *            the MAC address as entered
     */
    void setStaticEntry(String ipAddress, String macAddress) {
        // The raw text is kept; it is parsed and checked in performPreWrite.
        this.ipAddressText = ipAddress;
        this.macAddressText = macAddress;
    }

    /**
     * Checks the entry before it is written: a unicast IP address that has no
     * entry yet and a unicast MAC address.
     */
    @Override
    protected boolean performPreWrite() {
        try {
            // A text that is not an address is handled like a null address in the check below.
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
        // Compared against the table as read in performPreInitialization.
        for (Iterator<MibTableEntry> it = arpTable.getIterator(); it.hasNext();) {
            if (ipAddress.equals(it.next().getValue(HM_AGENT_SWITCH_ARP_IP_ADDRESS))) {
                showErrorMessageDialog(Utilities.getString("message.title.error"),
                        Utilities.getFormattedString("message.entryExists", new Object[] {ipAddressText}));
                return false;
            }
        }
        try {
            // Any RuntimeException while parsing counts as an invalid MAC address.
            macAddress = new MacAddress(macAddressText);
        }
        catch (RuntimeException ex) {
            macAddress = null;
        }
        if (macAddress == null || macAddress.isNullAddress() || macAddress.isMulticastAddress()) {
            showErrorMessageDialog(Utilities.getString("message.title.error"),
                    Utilities.getString("message.invalidMacAddress") + " " + macAddressText);
            return false;
        }
        // ipAddress and macAddress are set only when this returns true; writeSynchron relies on
        // them.
        return true;
    }

    /**
     * Creates the static entry; its index is the IP address.
     */
    @Override
    protected boolean writeSynchron() throws Exception {
        MibTableEntry entry = arpTable.createEntry(new Oid(ipAddress.getHostAddress()));
        // Row status and MAC address go in one write, so the row is created and filled in one
        // step; the type column is not written.
        entry.writeValue(new String[] {HM_AGENT_SWITCH_ARP_STATUS, HM_AGENT_SWITCH_ARP_MAC_ADDRESS},
                new Object[] {SNMPv2_TC.RowStatus.CREATE_AND_GO, macAddress});
        return true;
    }
}
