/*
 * Shows a label and a combo box for choosing one port from a list of interface indexes. Each index
 * is paired with the port ID that the agent's IfIndexConverter gives for it, and that list of
 * pairs becomes the combo box items. The selection is read back and set as an Integer index.
 */
package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.MibEnum;

import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class InterfaceSelectionPanel extends JPanel {

    private List<Integer> ifIndexList;

    private AgentModel agent;

    /**
     * Constructs a new InterfaceSelectionPanel object.
     */
    public InterfaceSelectionPanel(List<Integer> ifIndexList, AgentModel agent) {
        // Both fields must be set before initComponents, which reads them to build the combo box
        // items.
        this.ifIndexList = ifIndexList;
        this.agent = agent;
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // The combo box is created from the port entry list instead of being constructed empty, so
        // its items exist as soon as the panel is built.
        this.jComboBox1 = EditorUtilities.createComboBoxEditor(createPortList(this.ifIndexList, this.agent
                .getIfIndexConverter()));
        jLabel1 = new JLabel();

        jLabel1.setText(Utilities.getString("label.selectPort"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout
                .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout.createSequentialGroup().addContainerGap().addComponent(
                                jLabel1).addPreferredGap(
                                LayoutStyle.ComponentPlacement.RELATED).addComponent(
                                jComboBox1, GroupLayout.PREFERRED_SIZE, 64,
                                GroupLayout.PREFERRED_SIZE).addContainerGap(256,
                                Short.MAX_VALUE)));
        layout.setVerticalGroup(layout
                .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout.createSequentialGroup().addContainerGap().addGroup(
                                layout.createParallelGroup(
                                        GroupLayout.Alignment.BASELINE).addComponent(
                                        jLabel1).addComponent(jComboBox1,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)).addContainerGap(269,
                                Short.MAX_VALUE)));
    }

    public Integer getSelectedInterface() {
        // The selected item's toString text is parsed as an integer; a null selection throws
        // NullPointerException and non-numeric text throws NumberFormatException.
        return Integer.parseInt(this.jComboBox1.getSelectedItem().toString());
    }

    public void setSelectedInterface(Integer interfcace) {
        this.jComboBox1.setSelectedItem(interfcace);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox jComboBox1;

    private JLabel jLabel1;

    // End of variables declaration//GEN-END:variables

    private static List<Entry<Integer, String>> createPortList(List<Integer> ifIndexList,
        IfIndexConverter converter) {

        MibEnum mibEnum = new MibEnum();
        for (Integer i : ifIndexList) {
            // Each entry keeps the interface index as its value and the converter's port ID as its
            // text, in the order of ifIndexList.
            mibEnum.addEntry(new MibEnum.Entry(i, converter.getPortID(i)));
        }
        return EditorUtilities.convertMibEnumToEntryList(mibEnum);
    }
}
