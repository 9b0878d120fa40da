/*
 * Builds the VLAN global settings record on the dot1qBase table in two frames. The first frame
 * holds three dot1q values, a check box at index 3 and the optional GVRP and double-tag ethertype
 * fields. The second frame holds the two VLAN learning settings. Optional fields shift element
 * indexes, so the constructor tracks them in gvrpPos, doubleVlanTaggingPos and vlanPos and uses
 * the same indexes for both the layout and the editors. Before a write, preAction1 checks the
 * chosen learning mode against the routing mode that getAttrNames adds to the fetched attributes.
 * If routing is enabled while shared learning is chosen, it shows an error and cancels the write.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.HM_MMP4_ROUTING_MIB;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

/**
 * This class assembles the mtRecordContainer for the VLAN Global PAnel.
 *
 */
public class VLANGlobalPanel extends RecordContainer {

    /**
     * Index of the learning mode element, with learning status always at vlanPos + 1. Starts at 4
     * and grows by one for each optional element present.
     */
    private int vlanPos;

    /**
     * Instantiates a new VLAN global record container.
     */
    public VLANGlobalPanel(String gvrp) {
        // Defaults to no double tagging, since only the exact string "withDoubleVlanTagging"
        // enables it.
        this(gvrp, "withOutDoubleVlanTagging");
    }

    public VLANGlobalPanel(String gvrp, String doubleVlanTagging) {
        // Both stay null when the matching optional element is absent. They are then passed as
        // null to the frame and skipped during editor setup.
        Integer gvrpPos = null;
        Integer doubleVlanTaggingPos = null;
        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(new BaseElement("dot1qMaxVlanId", Dialog2Utilities.getMibString("dot1qMaxVlanId")));
        elements.add(new BaseElement("dot1qMaxSupportedVlans", Dialog2Utilities.getMibString("dot1qMaxSupportedVlans")));
        elements.add(new BaseElement("dot1qNumVlans", Dialog2Utilities.getMibString("dot1qNumVlans")));
        elements.add(new BaseElement("hmPrioVlan0TagTransparentMode", Dialog2Utilities.getMibString(
                        "hmPrioVlan0TagTransparentMode")));

        // Elements 0 to 3 are fixed, so the first optional element takes index 4.
        vlanPos = 4;

        // Only the exact string "withGVRP" adds the GVRP status element.
        if (gvrp.equals("withGVRP")) {
            elements.add(new BaseElement("dot1qGvrpStatus", Dialog2Utilities.getMibString("dot1qGvrpStatus")));
            gvrpPos = vlanPos;
            vlanPos++;
        }

        if (doubleVlanTagging.equals("withDoubleVlanTagging")) {
            elements.add(Dialog2Utilities.createElement("hmAgentSwitchDVlanTagEthertype"));

            // Both branches yield the next free index: 4 without GVRP and 5 with it. vlanPos then
            // moves past it.
            if (gvrpPos == null) {
                doubleVlanTaggingPos = vlanPos;
                vlanPos++;
            } else {
                doubleVlanTaggingPos = gvrpPos + 1;
                vlanPos++;
            }
        }

        // Learning mode and status land at vlanPos and vlanPos + 1. With both options they are at
        // 6 and 7, and with neither at 4 and 5.
        elements.add(new BaseElement("hmSysSwitchVLANLearningMode",
                                     Dialog2Utilities.getMibString("hmSysSwitchVLANLearningMode")));
        elements.add(new BaseElement("hmSysSwitchVLANLearningStatus",
                                     Dialog2Utilities.getMibString("hmSysSwitchVLANLearningStatus")));

        final BaseElement[] elementsArray = new BaseElement[elements.size()];
        elements.toArray(elementsArray);

        // The first frame lists indexes 0 to 3 plus the optional positions, which may be null. The
        // second frame lists the two learning elements.
        final FrameLayoutManager manager =
            new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.vlan_global.frame"),
                                                                new GridBagConstraintsExt(new Point(0, 0),
                                                                    GridBagConstraintsExt.Fill.horizontal), 0, 1, 2, 3, gvrpPos,
                                                                    doubleVlanTaggingPos),
                                   new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.vlan_global.frame.learning"),
                                                                new GridBagConstraintsExt(new Point(0, 1),
                                                                    GridBagConstraintsExt.Fill.horizontal), vlanPos, vlanPos + 1));
        this.setLayoutManager(manager);
        this.setTableName("dot1qBase");
        this.setInstance(new Oid(0));
        // Registers four more tables besides dot1qBase, each paired with an index string. The
        // element list and getAttrNames name attributes outside dot1qBase.
        addClientTable("hmFwdPriorityConfiguration", "masterIndex");
        addClientTable("hmSysSwitchVLANGroup", "0");
        addClientTable("hmAgentSwitchIpGroup", "0");
        addClientTable("hmAgentSwitchDVlanTagGroup", "0");
        this.setAttributeName(elementsArray);
        // Index 3 is hmPrioVlan0TagTransparentMode.
        this.setEditor(3, CheckBoxEditor.createStdCheckBoxEditor());

        if (gvrpPos != null) {
            this.setEditor(gvrpPos, CheckBoxEditor.createStdCheckBoxEditor());
        }

        if (doubleVlanTaggingPos != null) {
            // Known ethertypes, each display text starting with its value in hex: 34984 is shown
            // as "0x88A8 (vman)" and 33024 as "0x8100 (802.1q)".
            List<Entry<Integer, String>> l =
                EditorUtilities.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry(34984, "0x88A8 (vman)"),
                                                                      new MibEnum.Entry(33024, "0x8100 (802.1q)")));
            ComboBoxEditor.ComboBoxEditor2<String, Integer> editor = createComboBoxEditor2(l,
                                                                                           new DoubleVLANTagTypeConverter(l));

            // Editable so a user can type an ethertype that is not in the list, which the
            // converter then decodes.
            editor.setEditable(true);
            this.setEditor(doubleVlanTaggingPos, editor);
        }

        // Both learning editors offer the same two choices: 1 labelled independent and 2 labelled
        // shared.
        this.setEditor(vlanPos,
                       new RadioButtonEditor(new MibEnum(new MibEnum.Entry(1,
                                                                           Dialog2Utilities.getString(
                                                                           "dialog.vlan_global.selection.independentVlan")),
                                                         new MibEnum.Entry(2,
                                                                           Dialog2Utilities.getString(
                                                                           "dialog.vlan_global.selection.sharedVlan")))));
        this.setEditor(vlanPos + 1,
                       new RadioButtonEditor(new MibEnum(new MibEnum.Entry(1,
                                                                           Dialog2Utilities.getString(
                                                                           "dialog.vlan_global.selection.independentVlan")),
                                                         new MibEnum.Entry(2,
                                                                           Dialog2Utilities.getString(
                                                                           "dialog.vlan_global.selection.sharedVlan")))));
    }

    @Override
    protected List<String> getAttrNames() {
        // Appended to the superclass names even though no element or editor shows it. preAction1
        // reads this value from getEntry().
        List<String> attributes = super.getAttrNames();

        attributes.add("hmAgentSwitchIpRoutingMode");

        return attributes;
    }


    @Override
    public void preAction1(SNMPContainer.Action action) {
        super.preAction1(action);

        // Only writes are checked, and other operations pass through after the superclass step.
        if (action.getOperation().equals(Operation.WRITE)) {
            Integer routingMode = getEntry().getIntegerValue("hmAgentSwitchIpRoutingMode");
            // Read from the editor, so the check uses the value about to be written. The editor
            // value's text must parse as an integer.
            Integer vlanMode = Integer.valueOf(getEditor(vlanPos).getValue().toString());

            // ENABLE.equals returns false for a null routing mode, so a missing value lets the
            // write go on.
            if (HM_MMP4_ROUTING_MIB.HM_AGENT_SWITCH_IP_ROUTING_MODE.ENABLE.equals(routingMode)) {
                if (HMPRIV_MGMT_SNMP_MIB.HM_SYS_SWITCH_VLAN_LEARNING_MODE.SVL.equals(vlanMode)) {
                    OptionPane.showMessageDialog(null,
                                                 Dialog2Utilities.getString(
                                                 "dialog.vlan_global.errorMessage.errorRoutingAndSVLareMutuallyExclusive"),
                                                 Dialog2Utilities.getString("dialog.vlan_global.errorMessage.header"),
                                                 0);

                    // Cancels this action's write after the error dialog is closed.
                    action.setDoAction(false);
                }
            }
        }
    }

    /**
     * Converts between combo box text and the ethertype integer, using the same entry list that
     * the renderer gets.
     */
    private class DoubleVLANTagTypeConverter implements ComboBoxConverter<Integer> {
        List<Entry<Integer, String>> entryList = new ArrayList<Entry<Integer, String>>();

        public DoubleVLANTagTypeConverter(List<Entry<Integer, String>> entryList) {
            this.entryList = entryList;
        }

        @Override
        public Integer getSelectedItem(JComboBox editorComponent) throws Editor.InvalidValueException {
            String value = editorComponent.getSelectedItem().toString();

            // The first entry whose display text contains the selected text wins. So "0x8100",
            // "802.1q" or the full label all give 33024.
            for (Entry<Integer, String> e : entryList) {
                if (e.getDisplayValue().contains(value))
                    return e.getValue();
            }

            // Otherwise Integer.decode parses decimal, "0x" or "#" hex, or leading-zero octal, so
            // "0x9100" gives 37120. Any other text becomes an InvalidValueException.
            try {
                return Integer.decode(value);
            } catch (NumberFormatException ex) {
                throw new Editor.InvalidValueException(ex);
            }
        }

        @Override
        public void setSelectedItem(JComboBox editorComponent,
                                    Integer   value) throws Editor.InvalidValueException {
            // counter follows the loop position, so entryList.get(counter) is the current entry e.
            int counter = 0;
            boolean found = false;

            for (Entry<Integer, String> e : entryList) {
                if (e.getValue().equals(value)) {
                    found = true;
                    editorComponent.setSelectedItem(entryList.get(counter).getDisplayValue());
                }

                counter++;
            }

            // Unknown values are shown as uppercase hex with a 0x prefix, so 37120 shows as
            // "0x9100". getSelectedItem decodes that back to 37120.
            if (!found)
                editorComponent.setSelectedItem("0x" + Integer.toHexString(value).toUpperCase());
        }
    }

    /**
     * Builds a combo box whose items are the display strings in list order. The MapRenderer gets
     * the same entry list, and the converter turns the selected string into the integer value.
     */
    private static ComboBoxEditor.ComboBoxEditor2<String,  Integer> createComboBoxEditor2(List<Entry<Integer,
                                                                                          String>>        entryList,
                                                                                          ComboBoxConverter converter) {
        List<String> values = new ArrayList<String>();

        for (Entry<Integer, String> e : entryList) {
            values.add(e.getDisplayValue());
        }

        ComboBoxEditor.ComboBoxEditor2<String, Integer> editor = new ComboBoxEditor.ComboBoxEditor2<String, Integer>(values, converter);
        editor.setRenderer(new MapRenderer<Integer, String>(entryList));

        return editor;
    }
}
