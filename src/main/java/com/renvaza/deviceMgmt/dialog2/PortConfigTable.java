/*
 * Builds a port configuration table for SNMP interface entries. A model joins ifEntry rows with
 * several client tables, picks the attributes shown as columns and decides which cells may be
 * edited, while the container installs renderers, editors and a row sorter. The constructor must
 * call initTableModel before setModel, because that call sets the table name, columns and
 * cell-enabled model and returns the sorter that both tables then share. Two string flags add
 * optional cable-crossing and flow-control columns. After a write that changed auto negotiation or
 * the default MAU type, the affected rows are polled for their MAU type.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.MAU_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class PortConfigTable extends TableContainer {

    /**
     * Model column indexes follow the attribute order in initTableModel: 4 is
     * hmAgentPortAutoNegAdminStatus, 5 is ifMauDefaultType and 6 is ifMauType. 7 is
     * hmIfaceCableCrossing when cable crossing is on, otherwise hmAgentPortDot3FlowControlMode
     * when only flow control is on. Reordering the attribute list shifts what these constants
     * point at.
     */
    private static final int AUTO_NEG_COLUMN   = 4;
    private static final int MAU_DEFAULT_TYPE_COLUMN = 5;
    private static final int MAU_TYPE_COLUMN   = 6;
    private static final int CABLE_CROSSING_COLUMN = 7;
    /**
     * Initializes a new PortConfigTable instance.
     */
    public PortConfigTable(String cableCrossingActivated,String flowControlActivated) {
        PortConfigModel tm = new PortConfigModel();

        // Each flag is tested with equals called on the flag itself, so a null flag throws
        // NullPointerException. Any value other than the exact expected string leaves that
        // optional column out.
        TableRowSorter<MtTableModel> sorter = tm.initTableModel(cableCrossingActivated,flowControlActivated);

        tm.setEntryModel(null, new MtTableModel.CellBasedWrite());

        setModel(tm);

        TableColumnModel model = getTable().getColumnModel();

        // The first column is held in a separate fixed table that stays visible while the rest
        // scrolls. It gets a port renderer instead of the plain cell text.
        setFixedColumns(1);

        final TextCellRenderer portRenderer = new TextCellRenderer.PortCellRenderer();
        
     
        getFixedTable().getColumnModel().getColumn(0).setCellRenderer(portRenderer);

        // Columns 1 to 3 are shown and edited as enabled/disabled check boxes.
        int[] checkbox = new int[] { 1, 2 , 3};

        for (int i : checkbox) {
            model.getColumn(i).setCellRenderer(
                CheckBoxCellRenderer.getEnabledStatusInstance());
            model.getColumn(i).setCellEditor(
                CheckBoxCellEditor.getEnabledStatusInstance());
        }

          // The auto-negotiation column is displayed through the MAU type converter and edited
          // with a MAU type combo box. The default-type column gets only the renderer, so no
          // custom editor is installed for it here.
          model.getColumn(AUTO_NEG_COLUMN).setCellRenderer(new TextCellRenderer<>(Converter.MAU_TYPE_CONVERTER));     
          model.getColumn(AUTO_NEG_COLUMN).setCellEditor(new Dialog2Utilities.MauTypeComboBoxEditor());
              
          model.getColumn(MAU_DEFAULT_TYPE_COLUMN).setCellRenderer(new TextCellRenderer<>(Converter.MAU_TYPE_CONVERTER));       
        
          if (cableCrossingActivated.equals("withCableCrossing")){
              model.getColumn(MAU_TYPE_COLUMN).setCellEditor(EditorUtilities.createComboBoxCellEditor(EditorUtilities.convertMibEnumToEntryList(
                      new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_IFACE_CABLE_CROSSING.ENABLE.intValue(), "enable"),
                                                        new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_IFACE_CABLE_CROSSING.DISABLE.intValue(), "disable")
                      }))));              
          }
          if (flowControlActivated.equals("withFlowControl")){
              model.getColumn(CABLE_CROSSING_COLUMN).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
              model.getColumn(CABLE_CROSSING_COLUMN).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
          }
          
        // The same sorter instance goes to both tables, so sorting or filtering moves fixed and
        // scrolling rows together and keeps them aligned.
        getFixedTable().setRowSorter(sorter);
        getTable().setRowSorter(sorter);

        getTable().setPreferredHeaderHeight(50);
    }

    /**
     * Implements the model of the table.
     */
    private class PortConfigModel extends MtTableModel {

        /**
         * Initializes a new PortConfigModel instance.
         */
        public PortConfigModel() {
        }

        public TableRowSorter<MtTableModel> initTableModel (String cableCrossingActivated,String flowControlActivated) {
            setTableName("ifEntry");

            // The sorter is built from this model and filters rows with
            // IFTYPE_OTHER_LAG_VLAN_FILTER. It is returned unchanged at the end.
            TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createUPNFilter(this,EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER);

            // Each client table is joined to the ifEntry row by the given index expression. These
            // joins supply the link-alarm, MAU, auto-negotiation, agent port and interface
            // attributes used as columns below.
            addClientTable("hmSigConLinkEntry", "masterIndex");
            addClientTable("ifMauEntry", "masterIndex \".\" + 1 +");
            addClientTable("ifMauAutoNegEntry", "masterIndex \".\" + 1 +");
            addClientTable("hmAgentPortConfigEntry", "masterIndex");
            addClientTable("hmInterfaceEntry", "1 \".\" + masterIndex +");

            // List order defines the column index. With both flags set there are nine columns, 0
            // to 8; with neither, seven, 0 to 6.
            List<BaseElement> elements = new ArrayList<>();

            elements.add(new BaseElement("ifIndex",
                Dialog2Utilities.getMibString("ifIndex")));
            elements.add(new BaseElement("hmIfaceName",
                Dialog2Utilities.getMibString("hmIfaceName")));
            elements.add(new BaseElement("ifAdminStatus",
                Dialog2Utilities.getMibString("ifAdminStatus")));
            elements.add(new BaseElement("hmSigConLinkAlarm",
                Dialog2Utilities.getMibString("hmSigConLinkAlarm")));
            elements.add(new BaseElement("hmAgentPortAutoNegAdminStatus",
                Dialog2Utilities.getMibString("hmAgentPortAutoNegAdminStatus")));
            elements.add(new BaseElement("ifMauDefaultType",
                Dialog2Utilities.getMibString("ifMauDefaultType")));
            elements.add(new BaseElement("ifMauType",
                Dialog2Utilities.getMibString("ifMauType")));
            if (cableCrossingActivated.equals("withCableCrossing")){
                elements.add(new BaseElement("hmIfaceCableCrossing",
                    Dialog2Utilities.getMibString("hmIfaceCableCrossing")));
            }

            if (flowControlActivated.equals("withFlowControl")){
                elements.add(new BaseElement("hmAgentPortDot3FlowControlMode",
                Dialog2Utilities.getMibString("hmAgentPortDot3FlowControlMode")));
            }

            BaseElement[] elementsArray = new BaseElement[elements.size()];
            elements.toArray(elementsArray);
            setAttributes(elementsArray);
            setCellEnabledModel(new PortConfigCellEnabledModel());

            return sorter;
        }

        /**
         * Adds the MAU attributes needed for editing and display.
         */
        @Override
        protected Collection<String> getAttributeNames() {
            // This cast requires the superclass to return a HashSet; any other collection type
            // throws ClassCastException here.
            HashSet<String> attributes = (HashSet<String>)super.getAttributeNames();
            // These attributes are fetched with each row but are not columns. ifMauMediaAvailable
            // is read by getOriginalValueAt and ifMauAutoNegSupported by the editability check.
            attributes.add("ifMauMediaAvailable");
            attributes.add("ifMauAutoNegSupported");
            attributes.add("ifMauAutoNegConfig");
            attributes.add("ifMauTypeListBits");
            return attributes;
        }

        /**
         * Shows the MAU type as not available when no media is available.
         */
        @Override
        public Object getOriginalValueAt(int rowIndex, int columnIndex) {
            Object value = null;
            value = super.getOriginalValueAt(rowIndex, columnIndex);
            if (columnIndex == MAU_TYPE_COLUMN) {
                MibTableEntry entry = getEntryAtIndex(rowIndex);
                Integer mediaAvailable = (Integer) entry
                    .getValue("ifMauMediaAvailable");
                // Any media status other than AVAILABLE, including a missing value (equals with
                // null is false), replaces the stored MAU type with the not-available OID.
                if (!MAU_MIB.IF_MAU_MEDIA_AVAILABLE.AVAILABLE.equals(mediaAvailable)) {
                    value = Converter.MauTypeConverter.MAU_NOTAVAILABLE_OID;
                }
            }
            return value;
        }

        /**
         * On write, polls the MAU type of rows whose auto negotiation or default type changed.
         */
        @Override
        public void doAction(SNMPContainer.Action action) throws Exception {
            List<Integer> rowList = new ArrayList<>();
            if (action.getOperation().equals(Operation.WRITE)) {
                // Rows are gathered from the pending modified values before the write is sent. If
                // both the auto-negotiation and default-type cells of one row changed, that row is
                // added twice.
                for (AbstractEditableTableModel.CValue cvalue : getModifiedValues()) {
                    if (cvalue.getCol() == AUTO_NEG_COLUMN || cvalue.getCol() == MAU_DEFAULT_TYPE_COLUMN) {
                        rowList.add(cvalue.getRow());
                    }
                }
                // The poller starts only after super.doAction returns. If the write throws, the
                // exception propagates and no polling happens. The value 1000 is passed on as
                // given.
                super.doAction(action);
                if (!rowList.isEmpty()) {
                    new Dialog2Utilities.MauTypePoller(this, getTable(), 1000, rowList).execute();
                }
            } else {
                // Operations other than WRITE pass straight through without polling.
                super.doAction(action);
            }

        }

        class PortConfigCellEnabledModel extends SNMPCellEnabledModel {

            public PortConfigCellEnabledModel() {
            }

            @Override
            public Boolean isCellEditable(TableModel tableModel, int rowIndex, int columnIndex) {
                boolean editable = false;

                // Auto negotiation is editable only when the row reports ifMauAutoNegSupported as
                // anything other than FALSE.
                if (columnIndex == AUTO_NEG_COLUMN) {
                    Integer autoNegSupported = PortConfigModel.this.getEntryAtIndex(rowIndex).
                                                getIntegerValue("ifMauAutoNegSupported");
                    editable =  autoNegSupported.intValue() != SNMPv2_TC.TruthValue.FALSE.intValue();
                } else if (columnIndex ==  CABLE_CROSSING_COLUMN) {
                    // If the row has no hmIfaceCableCrossing value, the base rule decides.
                    // Otherwise the cell is editable unless the value is UNSUPPORTED.
                    Integer autocrossSupported = PortConfigModel.this.getEntryAtIndex(rowIndex).getIntegerValue("hmIfaceCableCrossing");
                    editable = autocrossSupported == null ? super.isCellEditable(tableModel, rowIndex, columnIndex)
                        : autocrossSupported.intValue() !=  HMPRIV_MGMT_SNMP_MIB.HM_IFACE_CABLE_CROSSING.UNSUPPORTED.intValue();
                    
                } else {
                    // All other columns use the base editability rule.
                    editable = super.isCellEditable(tableModel, rowIndex, columnIndex);
                }
                return editable;
            }
        }

    }

}
