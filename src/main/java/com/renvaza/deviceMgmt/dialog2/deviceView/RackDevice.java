/*
 * Base class for rack-style device views that draw a switch's ports as Swing panels and refresh
 * them from SNMP tables. A LOAD action runs load(), which reads the product number from the system
 * table row. When that number differs from the one last built, the subclass's addPorts() lays out
 * PortBlock panels and the component tree is walked to collect every UpdateInterface into
 * updateList. Each load then calls update() on the collected entries, and a PortBlock passes that
 * call on to the Port objects it created. The nested block classes fix how many ports a block
 * shows and which grid cell each port model takes.
 */
package com.renvaza.deviceMgmt.dialog2.deviceView;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public abstract class RackDevice extends DeviceView {
    
    /**
     * Panel of ports that share one PortModel array. ports holds only the Port objects created
     * through addPort, so DummyPort fillers added directly are neither updated nor hidden.
     */
    static abstract class PortBlock extends JPanel implements UpdateInterface {
        
        private PortBlock() {
            
        }
        
        public PortBlock(PortModel[] portModel) {
            setBackground(CompanyDefaults.getColor("DEVICE_COLOR"));
            this.portModel = portModel;
        }

        protected void addPort(int portModelIndex) {
            addPort(portModelIndex, Port.LabelAppearance.HIDDEN);
        }
        
        /**
         * Creates the port through getDefaultPort, so subclasses can pick the port type per model
         * index, then binds portModel[portModelIndex]; an index past the array end throws
         * ArrayIndexOutOfBoundsException. The port goes into the layout in call order and is also
         * recorded in ports.
         */
        protected void addPort(int portModelIndex, Port.LabelAppearance pos) {
            Port p = getDefaultPort(portModelIndex);
            p.setPortModel(portModel[portModelIndex]);
            p.setLabelPosition(pos);
            
            add(p);
            ports.add(p);
        }
        
        protected void addPorts(int numPorts) {
            addPorts(numPorts, 0, Port.LabelAppearance.HIDDEN);
        }
        
        protected void addPorts(int numPorts, Port.LabelAppearance pos) {
            addPorts(numPorts, 0, pos);
        }

        protected void addPorts(int numPorts, int modelIndexStart) {
            addPorts(numPorts, modelIndexStart, Port.LabelAppearance.HIDDEN);
        }

        /**
         * Adds numPorts consecutive models starting at modelIndexStart; for example (2, 2, SOUTH)
         * binds models 2 and 3.
         */
        protected void addPorts(int numPorts, int modelIndexStart, Port.LabelAppearance pos) {
            for (int i = 0; i < numPorts; i++) {
                addPort(modelIndexStart + i, pos);
            }
        }
        
        protected void setPortsVisible(boolean visible) {
            for (Port p : ports) {
                p.setVisible(visible);
            }
        }
        
        /**
         * Hook used by addPort, which subclasses override to return a different port type for some
         * indices. It runs from subclass constructors, so an override may rely only on fields
         * assigned before its addPort calls.
         */
        protected Port getDefaultPort(int index) {
            return new DefaultPort();
        }
        
        @Override
        public void update() {
            for (Port p : ports) {
                p.update();
            }
        }

        protected List<Port> ports = new ArrayList<Port>();
        protected PortModel[] portModel;
    }
    
    static class Port1Block extends PortBlock {
        
        public static final int PORTS = 1;

        /**
         * Fills a 2x2 grid row by row with one real port and three DummyPort fillers. 8 puts model
         * 0 top-left with a north label, 2 top-right with a north label, 6 bottom-left with a
         * south label and 4 bottom-right with a south label. Any other value leaves posIndex at
         * -1, so all four cells are dummies and no port is added.
         */
        public Port1Block(int pos, PortModel[] portModel) {
            super(portModel);
            setLayout(new GridLayout(2,2));
           
            int posIndex = -1;
            Port.LabelAppearance labelPos = Port.LabelAppearance.HIDDEN;
            switch (pos) {
                case 8:
                    posIndex = 0;
                    labelPos = Port.LabelAppearance.NORTH;
                    break;
                case 6:
                    posIndex = 2;
                    labelPos = Port.LabelAppearance.SOUTH;
                    break;
                case 4:
                    posIndex = 3;
                    labelPos = Port.LabelAppearance.SOUTH;
                    break;
                case 2:
                    posIndex = 1;
                    labelPos = Port.LabelAppearance.NORTH;
                    break;
            }
            
            for (int i = 0; i < 4; i++) {
                if (i == posIndex) {
                    addPort(0, labelPos);
                    continue;
                }
                add(new DummyPort());
            }
        }
    }
    
    static class Port2Block extends PortBlock {
        
        public static final int PORTS = 2;
        
        /**
         * Orientation 1 puts models 0 and 1 in the top row with north labels above an empty bottom
         * row; 3 does the reverse with south labels; any other value adds nothing. These match the
         * SwingConstants NORTH and BOTTOM values that callers pass.
         */
        public Port2Block(int orientation, PortModel[] portModel) {
            super(portModel);
            setLayout(new GridLayout(2,2));
            
            switch (orientation) {
                case 1:
                    addPorts(2, Port.LabelAppearance.NORTH); 
                    add(new DummyPort());
                    add(new DummyPort());
                    break;
                case 3:
                    add(new DummyPort());
                    add(new DummyPort());
                    addPorts(2, Port.LabelAppearance.SOUTH); 
                    break;
            }
        }
    }
    
    static class Port4ComboBlock extends PortBlock {
        
        public static final int PORTS = 4;
        final int COMBO_PORT_GAP = 4;
        
        public Port4ComboBlock(PortModel[] portModel) {
            super(portModel);
            setLayout(new GridLayout(2,2));
            
            // Adding in the order 0, 2, 1, 3 into a row-major 2x2 grid puts the even model indices
            // on the top row and the odd ones on the bottom row.
            addPort(0, Port.LabelAppearance.NORTH);
            addPort(2, Port.LabelAppearance.NORTH);
            addPort(1, Port.LabelAppearance.SOUTH);
            addPort(3, Port.LabelAppearance.SOUTH);
        }
        
        @Override
        protected Port getDefaultPort(int portModelIndex) {
            switch (portModelIndex) {
                case 0:
                    return new ComboPort(1, 1);
                case 1:
                    return new ComboPort(1, 3);
                case 2:
                    return new ComboPort(2, 1);
                case 3:
                    return new ComboPort(2, 3);
                default:
                    throw new IllegalArgumentException();
            }
        }
    }
    
    static class PortGEBlock extends PortBlock {
        
        public static final int PORTS = 2;
        
        public PortGEBlock(PortModel[] portModel) {
            super(portModel);
            // Zero columns lets GridLayout derive the column count from the two rows, so the two
            // ports stack vertically: model 0 on top, model 1 below.
            setLayout(new GridLayout(2,0));
            
            addPort(0, Port.LabelAppearance.NORTH);
            addPort(1, Port.LabelAppearance.SOUTH);
            
        }
    }
    
    static class PortGEComboBlock extends PortBlock {
        
        public enum Type {
            STANDARD,
            CROSSED
        }
        
        public static final int PORTS = 2;
        
        private PortGEComboBlock.Type type;
        
        public PortGEComboBlock(PortModel[] portModel, Type type) {
            super(portModel);
            // type must be assigned before the addPort calls below, because they reach
            // getDefaultPort, which reads it.
            this.type = type;
            
            setLayout(new GridLayout(2,0));
            
            addPort(0, Port.LabelAppearance.NORTH);
            addPort(1, Port.LabelAppearance.SOUTH);
        }
        
        @Override
        protected Port getDefaultPort(int portModelIndex) {
            // Model 0 gets ComboPort(2, 1) for either type; model 1 gets (2, 3) for STANDARD and
            // (1, 3) for CROSSED.
            if (portModelIndex == 0) {
                return new ComboPort(type == Type.STANDARD ? 2 : 2, 1);
            } else {
                return new ComboPort(type == Type.STANDARD ? 2 : 1, 3);
            }
        }
    }
    
    static class Port4Block extends PortBlock {
        
        public static final int PORTS = 4;
        
        public Port4Block(PortModel[] portModel) {
            super(portModel);
            setLayout(new GridLayout(2,2));
            // The top row takes models 0 and 1, the bottom row models 2 and 3.
            addPorts(2, Port.LabelAppearance.NORTH); 
            addPorts(2, 2, Port.LabelAppearance.SOUTH); 
        }
    }
    
    /**
     * Passed by subclasses into each DefaultPortModel they build.
     */
    protected static final int MAU_INDEX = 1;
    private List<UpdateInterface> updateList = new ArrayList<UpdateInterface>();
    /**
     * Product number the current port layout was built for; because it starts at 0, the first
     * non-null product read triggers a build.
     */
    private int sysProduct = 0;

    @Override
    protected void postAction1(SNMPContainer.Action action) {
        if (action.getOperation() == Operation.LOAD) {
            load();
        }
    }
    
    /**
     * A null product (no system row) or an unchanged one skips the rebuild, but the existing
     * updateList is still refreshed. addPorts must run before buildUpdateList so the walk sees the
     * newly added blocks.
     */
    public void load() {
        Integer currentProduct = getSysProduct();
        if (currentProduct != null && sysProduct != currentProduct) {
            sysProduct = currentProduct;
            addPorts();
            buildUpdateList(getComponent());
        }
        
        for (UpdateInterface ui : updateList) {
            if (ui != null) {
                ui.update();
            }
        }
    }
    
    /**
     * Depth-first walk: a component that is both an UpdateInterface and a Container is collected,
     * and its children are still visited.
     */
    private void buildUpdateList(Container root) {
        for (Component child : root.getComponents()) {
            if (child instanceof UpdateInterface) {
                updateList.add((UpdateInterface)child);
            }
            if (child instanceof Container) {
                buildUpdateList((Container) child);
            }
        }
    }
    
    protected abstract void addPorts();
    
    private MibTableEntry getHmSystemEntry() {
        try {
            // Reads the system table row at index 0; a MibTableEntryException yields null, which
            // getSysProduct turns into a null product.
            return getTable(TableName.SYSTEM_TABLE).getEntry(new Oid(0));
        } catch (MibTableEntryException ex) {
            return null;
        }
    }
    
    protected Integer getSysProduct() {
        return getHmSystemEntry() == null ? null : (Integer)getHmSystemEntry().getValue("hmSysProduct");
    }
    
    /**
     * Returns physical ports only, filtered through the agent's IfIndexConverter; the panel
     * builders treat the list's last entry as the highest port interface index.
     */
    protected List<Integer> getIfIndexList() {
        MibTable ifTable = getTable(TableName.IF_TABLE);
        IfIndexConverter converter = ((AgentModel)ifTable.getAgent()).getIfIndexConverter();
        return BaseDialogUtilities.getIfIndexList(ifTable, converter.createPhysicalPortFilter());
    }
    
    /**
     * A missing module row or status counts as unavailable; only status 1 counts as available.
     */
    protected boolean isModuleAvailable(int moduleNo) {
        MibTableEntry sysModuleEntry = getTableEntry(TableName.MODULE_TABLE, new Oid(new Oid(1), moduleNo));
        if (sysModuleEntry == null) {
            return false;
        }
        Integer sysModStatus = (Integer) sysModuleEntry.getValue("hmSysModStatus");
        if (sysModStatus == null) {
            return false;
        }
        return sysModStatus.equals(1);
    }
    
    /**
     * Unlike isModuleAvailable, a missing row or admin state defaults to enabled; otherwise only
     * admin state 1 counts as enabled.
     */
    protected boolean isModuleEnabled(int moduleNo) {
        MibTableEntry sysModuleEntry = getTableEntry(TableName.MODULE_TABLE, new Oid(new Oid(1), moduleNo));
        if (sysModuleEntry == null) {
            return true;
        }
        Integer sysModAdminState = (Integer) sysModuleEntry.getValue("hmSysModAdminState");
        if (sysModAdminState == null) {
            return true;
        }
        return sysModAdminState.equals(1);
    }
}
