/*
 * Shows and edits a device's network settings as one SNMP record: system name, local IP address,
 * netmask, gateway, HiDiscovery status and, depending on the constructor arguments, the physical
 * address and a VLAN ID. A radio-button panel chooses among DHCP, BOOTP and local addressing.
 * updateElements loads that choice from two extra attributes added in getAttrNames, and
 * getWriteableElements writes it back as a pair of enable flags. Before a write, preAction1 checks
 * the three address fields and cancels the action on bad input. After the parent's write,
 * doAction1 sends an hmNetAction ACTIVATE when the dialog is online.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This class is the Network Panel.
 */
@SuppressWarnings("serial")
public class NetworkPanel extends RecordContainer {
    /**
     * Radio buttons for the addressing mode. The panel is placed in the layout under index 100,
     * and getWriteableElements and updateElements read its selection.
     */
    private ModePanel modePanel = new ModePanel();
    /**
     * Decides whether the physical address frame is shown and whether a write is followed by the
     * activation step.
     */
    private WebInterfaceMode mode;

    /**
     * Constructs a Network Panel
     */
    public NetworkPanel(String vlan, WebInterfaceMode mode) {
        this.mode = mode;
        // Each frame lists the positions, in the element list built below, of the elements it
        // shows. 100 is the index later given to the mode panel, so the first frame holds the
        // radio buttons. The DHCP frame shows element 0, the local frame elements 1 to 3 and the
        // HiDiscovery frame element 4.
        FrameLayoutManager flm = new FrameLayoutManager(
                new FrameLayoutManager.Frame[] { new FrameLayoutManager.Frame(
                        Dialog2Utilities.getString("dialog.network.frame.mode"),
                        new GridBagConstraintsExt(new Point(0, 0), new Dimension(1, 3),
                                GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.both),
                        Integer.valueOf(100)),
                        new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.network.frame.DHCP"),
                                new GridBagConstraintsExt(new Point(1, 1), GridBagConstraintsExt.Fill.horizontal),
                                Integer.valueOf(0)),
                        new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.network.frame.local"),
                                new GridBagConstraintsExt(new Point(1, 2), GridBagConstraintsExt.Fill.horizontal),
                                Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3)),
                                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.network.frame.HiDiscovery"),
                                        new GridBagConstraintsExt(new Point(1, 3),
                                                GridBagConstraintsExt.Fill.horizontal),
                                                Integer.valueOf(4)) });
        setLayoutManager(flm);
        setTableName("hmNetwork");
        // Values are addressed at instance 0, matching the "0" given to each client table below.
        setInstance(new Oid(0));

        addClientTable("system", "0");
        addClientTable("hmSystemTable", "0");
        addClientTable("hmNetwork", "0");
        addClientTable("hmNetHiDiscoveryGroup", "0");

        // Positions in this list matter because frames, editors and itemStateChanged refer to
        // elements by number. Reordering the adds would break them.
        List<BaseElement> elements = new ArrayList<BaseElement>();

        // 0 sysName
        elements.add(Dialog2Utilities.createElement("sysName"));
        // 1 hmNetLocalIPAddr
        elements.add(Dialog2Utilities.createElement("hmNetLocalIPAddr"));
        // 2 hmNetMask
        elements.add(Dialog2Utilities.createElement("hmNetMask"));
        // 3 hmNetGatewayIPAddr
        elements.add(Dialog2Utilities.createElement("hmNetGatewayIPAddr"));
        // 4 hmNetHiDiscoveryStatus
        elements.add(Dialog2Utilities.createElementUnvisibleLabel("hmNetHiDiscoveryStatus"));
        // Counts the optional elements added before the VLAN element, so its position can be
        // computed: online with VLAN gives offSet 1 and puts the VLAN at position 6, while offline
        // puts it at 5.
        int offSet = 0;
        if (mode.isOnline()) {
            // 5 hmNetLocalPhysAddr
            elements.add(Dialog2Utilities.createElement("hmNetLocalPhysAddr"));
            flm.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.network.frame.BOOTP_DHCP"),
                    new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.horizontal),
                    Integer.valueOf(5)));
            offSet++;
        }
        // Any other vlan string leaves both the VLAN element and its frame out.
        if (vlan.equals("VLAN")) {
            // 5 or 6 Vlan
            elements.add(Dialog2Utilities.createElement("hmNetVlanID"));
            flm.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.network.frame.VLAN"),
                    new GridBagConstraintsExt(new Point(0, 3)), Integer.valueOf(5 + offSet)));
        }
        // setAttributeName takes an array, so the list is copied into one. The editors set
        // afterwards use the same positions.
        BaseElement[] elementsArray = new BaseElement[elements.size()];
        elements.toArray(elementsArray);
        setAttributeName(elementsArray);

        // Position 4 is the HiDiscovery status.
        setEditor(4, new Dialog2Utilities.HiDiscoveryEditor());
        if (vlan.equals("VLAN")) {
            // The VLAN editor is a text field whose format comes from MIBFormat for hmNetVlanID.
            setEditor(5 + offSet, new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hmNetVlanID")));
        }
        // Index 100 ties the mode panel to the first frame, which lists 100 as its content.
        GridBagConstraintsExt gb = new GridBagConstraintsExt(new Point(0, 0));
        gb.index = 100;
        flm.add(modePanel, gb);

        // sysName is shown read-only in this panel. Every other element keeps the parent's
        // read-write decision.
        setMIBElementModifier(new MIBElementModifier() {
            @Override
            protected boolean isReadWriteable(Element element) {
                if (element.getObjectTypeName().equals("sysName")) {
                    return false;
                } else {
                    return super.isReadWriteable(element);
                }
            }
        });
    }

    @Override
    public void preAction1(SNMPContainer.Action action) {
        // Only writes are checked. For any other operation the method returns without calling the
        // parent's preAction1.
        if (action.getOperation().equals(Operation.WRITE)) {

            InetAddress ipAddr = null;
            InetAddress netMask = null;
            InetAddress gateWay = null;
            // Holds the text being parsed at each step, so the error message names the value that
            // failed to resolve.
            String address = null;
            try {
                // Editors 1, 2 and 3 are the IP address, netmask and gateway. Each field's text is
                // resolved with InetAddress.getByName, which accepts a literal address or a host
                // name.
                address = ((JTextField) getEditor(1).getComponent()).getText();
                ipAddr = InetAddress.getByName(address);
                address = ((JTextField) getEditor(2).getComponent()).getText();
                netMask = InetAddress.getByName(address);
                address = ((JTextField) getEditor(3).getComponent()).getText();
                gateWay = InetAddress.getByName(address);
            } catch (UnknownHostException ex) {
                OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getFormattedString("dialog.network.errorMessage.invalidHost", new Object[] { address }), Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
                // Clearing doAction stops the write, and the parent's preAction1 is skipped as
                // well.
                action.setDoAction(false);
                return;
            }
            // Derives the local subnet from address and mask, so the gateway can be tested against
            // it.
            InetAddressUtility.NetInfo nf = InetAddressUtility.getNetworkInfo(ipAddr, netMask);

            // getHostAddress gives the numeric text form, which is compared with 0.0.0.0. Only
            // other values reach the subnet test.
            String gtStr = gateWay.getHostAddress();
            // an unset gateway (0.0.0.0) is accepted, otherwise it must lie in the local subnet
            if (!gtStr.equals("0.0.0.0") && !gtStr.startsWith("localhost") && !nf.isInSubnet(gateWay)) {
                OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getString("dialog.network.errorMessage.gatewayAnIpNotInSameNet"), Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
                action.setDoAction(false);
                return;
            }
            // The parent's checks run only after all three addresses resolved and the gateway test
            // passed.
            super.preAction1(action);
        }
    }

    @Override
    public void doAction1(SNMPContainer.Action action) throws Exception {
        // The parent's write runs first. If it throws, the activation below is not sent.
        super.doAction1(action);
        if (action.getOperation().equals(Operation.WRITE) && mode.isOnline()) {
            // Sets the hmNetAction scalar on the agent to ACTIVATE, only for writes in online
            // mode.
            MibTableUtilities.setScalarVariable(getAgent(), "hmNetAction", HMPRIV_MGMT_SNMP_MIB.HM_NET_ACTION.ACTIVATE);
        }
    }

    @Override
    protected TableEntryList getWriteableElements() {
        // The two enable flags are appended to the parent's list, so they are written together
        // with the other values.
        TableEntryList tl = super.getWriteableElements();
        // Each branch writes both flags, so at most one of DHCP and BOOTP is enabled. Selecting
        // local, or selecting nothing at all, disables both.
        if (modePanel.modeGroup.isSelected(modePanel.dhcpButton.getModel())) {
            tl.add("hmSysDHCPEnable", HMPRIV_MGMT_SNMP_MIB.HM_SYS_DHCP_ENABLE.ENABLE);
            tl.add("hmSysBOOTPEnable", HMPRIV_MGMT_SNMP_MIB.HM_SYS_BOOTP_ENABLE.DISABLE);
        } else if (modePanel.modeGroup.isSelected(modePanel.bootpButton.getModel())) {
            tl.add("hmSysBOOTPEnable", HMPRIV_MGMT_SNMP_MIB.HM_SYS_BOOTP_ENABLE.ENABLE);
            tl.add("hmSysDHCPEnable", HMPRIV_MGMT_SNMP_MIB.HM_SYS_DHCP_ENABLE.DISABLE);
        } else {
            tl.add("hmSysDHCPEnable", HMPRIV_MGMT_SNMP_MIB.HM_SYS_DHCP_ENABLE.DISABLE);
            tl.add("hmSysBOOTPEnable", HMPRIV_MGMT_SNMP_MIB.HM_SYS_BOOTP_ENABLE.DISABLE);
        }
        return tl;
    }

    @Override
    public void updateElements() {
        super.updateElements();
        // If both flags are enabled, DHCP is chosen; if neither is, local is chosen. Selecting a
        // button fires itemStateChanged, so the address editors follow the loaded mode.
        if (entry.getIntegerValue("hmSysDHCPEnable").equals(HMPRIV_MGMT_SNMP_MIB.HM_SYS_DHCP_ENABLE.ENABLE)) {
            modePanel.modeGroup.setSelected(modePanel.dhcpButton.getModel(), true);
        } else if (entry.getIntegerValue("hmSysBOOTPEnable").equals(HMPRIV_MGMT_SNMP_MIB.HM_SYS_BOOTP_ENABLE.ENABLE)) {
            modePanel.modeGroup.setSelected(modePanel.bootpButton.getModel(), true);
        } else {
            modePanel.modeGroup.setSelected(modePanel.localButton.getModel(), true);
        }
    }

    @Override
    protected List<String> getAttrNames() {
        // Adds the two flags to the attribute names the parent handles, next to those of the
        // listed elements, so updateElements can read them from entry.
        List<String> attributes = super.getAttrNames();
        attributes.add("hmSysBOOTPEnable");
        attributes.add("hmSysDHCPEnable");
        return attributes;
    }

    /**
     * Class for the Mode Panel.
     */
    class ModePanel extends JPanel implements ItemListener {
        protected JRadioButton dhcpButton = new JRadioButton("DHCP");
        protected JRadioButton bootpButton = new JRadioButton("BOOTP");
        protected JRadioButton localButton = new JRadioButton(Dialog2Utilities.getString("dialog.network.mode.local"));
        protected ButtonGroup modeGroup = new ButtonGroup();

        /**
         * Constructs a mode panel.
         */
        public ModePanel() {
            dhcpButton.setName("dhcpButton");
            bootpButton.setName("bootpButton");
            localButton.setName("localButton");
            dhcpButton.addItemListener(this);
            bootpButton.addItemListener(this);
            localButton.addItemListener(this);

            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            // The buttons are shown in the order BOOTP, DHCP, local, set by these add calls and
            // not by the field order.
            add(bootpButton);
            add(dhcpButton);
            add(localButton);
            // The group makes the three buttons mutually exclusive. None is selected when the
            // panel is built.
            modeGroup.add(dhcpButton);
            modeGroup.add(bootpButton);
            modeGroup.add(localButton);
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            // Only the event source is checked, not whether the button was selected or deselected.
            // An event from DHCP or BOOTP disables editors 1 to 3, and one from the local button
            // enables them.
            boolean enabled = e.getSource().equals(dhcpButton) || e.getSource().equals(bootpButton);

            for (int editor : new int[] { 1, 2, 3 }) {

                getEditor(editor).setEnabled(!enabled);
            }
        }
    }
}
