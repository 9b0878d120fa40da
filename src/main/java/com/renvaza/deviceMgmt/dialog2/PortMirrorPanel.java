/*
 * Builds a port-mirroring panel on a single mirror session (instance 1): a record row holds the
 * admin mode and destination port, and a table lists the interfaces with one checkbox per
 * source-mask column (ingress and egress, or one source mask). Each checkbox reads and writes one
 * bit, at ifIndex-1, of an OctetString mask in the mirror entry. Any mask edit triggers a table
 * event. That event re-filters the destination combo box and recomputes which checkboxes may be
 * edited. A static source-port cap and the chosen destination port lock cells through
 * PortCellEnabledModel. Writes and deletes first set the admin mode to 3 on instance 1, and a
 * write is refused while the destination is still 0.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.renderer.PortListCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.ProductVersion;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class PortMirrorPanel extends MultiDataManager
{
	/**
	 * Set for the EX family and for L2B/L2E; when true, updateEnabledCells and the combo
	 * deselection handler lock unchecked ports once MAXSOURCEPORTS source ports are chosen.
	 */
	private boolean maxport_limitation = false;
	/**
	 * Cleared only for L2B/L2E, which then get a single source-mask column instead of separate
	 * ingress and egress columns.
	 */
	private boolean supportRXTX = true;
    private static final int MAXSOURCEPORTS = 8;
    
    private static final int IFINDEXCOLUMN = 0;
    /**
     * Table column indexes that hold port masks. It is static and is filled by initGUI, so its
     * contents depend on how panels were constructed; every mask-aware method iterates it.
     */
    private static Set<Integer> PORTMASKCOLUMNS = new ArraySet<Integer>();
    
    /**
     * Instance index of the one mirror session used for the admin mode, the destination port and
     * the admin-mode-3 writes.
     */
    private static final Oid SESSIONNUMBEROID = new Oid(1); 
    /**
     * Expression shared by the row sorter and the destination combo box, so both apply the same
     * interface-type filter to rows.
     */
    private static final String PORTFILTER = EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER;
    
    public PortMirrorPanel(SwitchFamily family, ProductVersion version)
    {
        // Limit and RX/TX support are decided before initGUI, because initGUI reads supportRXTX to
        // pick the mask columns.
        if(family.isEX() || version == ProductVersion.L2B || version == ProductVersion.L2E)
            maxport_limitation = true;
        if(version == ProductVersion.L2B || version == ProductVersion.L2E)
            supportRXTX = false;
        
        initGUI();
    }
    
    
    private void initGUI()
    {
        //row 0
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[]{
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"),new Point(0, 0),0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.portMirroring.frame.destinationPort.text"),new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical),1)
        })) {
        };
        
        // The attribute order fixes the editor indexes used below and in preAction1: index 0 is
        // the admin mode and index 1 is the destination port.
        rc.setAttributeName(
                new BaseElement("hmAgentPortMirrorAdminMode", null),
                new BaseElement("hmAgentPortMirrorDestinationPort", null));
        rc.setInstance(SESSIONNUMBEROID);
        
        
        // Rows come from ifEntry, but mask cells present a per-port Boolean taken from the
        // OctetString in the mirror entry, so checkbox editors and ifIndexTableToBitSet can treat
        // them as plain booleans.
        final MtTableModel tm = new MtTableModel()
        {
        	@Override
            public Object getValueAt(int rowIndex, int colIndex)
        	{
        		// For a mask column, super returns the shared OctetString, the same object on
        		// every row. Each row picks its own bit from it.
        		Object value = super.getValueAt(rowIndex, colIndex);
        		if(PORTMASKCOLUMNS.contains(colIndex))
        		    return ((OctetString)value).toBitSet().get((Integer)super.getValueAt(rowIndex, IFINDEXCOLUMN)-1); //the ports in the hmAgentPortMirrorXXXmask are indexed from zero
        		return value;
        	};
        	
        	@Override
        	protected void setValue(Object value,int r,int c)
        	{
        	    // A single checkbox change cannot be stored on its own. The whole mask is rebuilt
        	    // from the current values of every row, the edited row's bit is overwritten, and
        	    // the result is stored as a new OctetString.
        	    if(PORTMASKCOLUMNS.contains(c))
            	{
            	    // Built before the edit, so for rows ifIndex 1..3 showing false,true,false and
            	    // row 0 set to true, the mask goes from bit 1 to bits 0 and 1.
            	    BitSet portMask = ifIndexTableToBitSet(this,c);
            		portMask.set((Integer)this.getValueAt(r, IFINDEXCOLUMN)-1,(boolean)value);
            		value = new OctetString(portMask);
            	}
            	super.setValue(value, r, c);
        	}
        };
        
        // The sorter only hides rows from the view; the model keeps every row, so the mask helpers
        // still count hidden ports.
        TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createUPNFilter(tm, PORTFILTER);
        tm.setTableName("ifEntry");
        // Joins the mirror entry with instance "1" to the interface rows; the write model below
        // writes to entry index 0.
        tm.addClientTable("hmAgentPortMirrorEntry", "1");
        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(new BaseElement("ifIndex",Dialog2Utilities.getString("dialog.portMirroring.table.column.ifIndex")));
        // Mask columns are always at indexes 1 and 2, or 1 alone, right after the ifIndex column
        // at 0.
        if(supportRXTX)
        {
            elements.add(Dialog2Utilities.createElement("hmAgentPortMirrorIngressMask"));
            elements.add(Dialog2Utilities.createElement("hmAgentPortMirrorEgressMask"));
            PORTMASKCOLUMNS.add(1);
            PORTMASKCOLUMNS.add(2);
        }
        else
        {
            elements.add(Dialog2Utilities.createElement("hmAgentPortMirrorSourcePortMask"));
            PORTMASKCOLUMNS.add(1);
        }
        tm.setAttributes(elements.toArray(new BaseElement[]{}));
        // Writes each mask column as one full OctetString rebuilt from all rows, rather than
        // per-cell values.
        tm.setEntryModel(null, new MtTableModel.WriteModel() 
        {
            @Override
            public void write(MtTableModel tableModel) throws InterruptedException, SnmpException 
            {
                try
                {
                    for (Integer c : PORTMASKCOLUMNS)
                    {
                        tableModel.getEntryAtIndex(0).writeValue(tm.getAttributeName(c), new OctetString(ifIndexTableToBitSet(tm,c)));
                    }
                }
                finally
                {
                    // Modified values are cleared even when a write throws, so a failed write
                    // leaves no pending edits in the model.
                    tableModel.clearModifiedValues();
                }
            }
        });
        tm.setCellEnabledModel(new PortCellEnabledModel());
        
        final TableContainer tc = new TableContainer(tm) {
        
        	@Override
        	public void doAction1(SNMPContainer.Action action) throws Exception
        	{
        		// Before the normal write, the admin mode of session 1 is set to 3, the same call
        		// the delete button makes.
        		if (action.getOperation() == Operation.WRITE)
        		{
        			MibTableUtilities.setInstanceVariable(getAgent(), "hmAgentPortMirrorAdminMode", SESSIONNUMBEROID, new Integer(3));
        		}
        		super.doAction1(action);
        	}
        };
        
        tc.getTable().setRowSorter(sorter);
       
        // Destination candidates come from the same table model, so ports already used as sources
        // are kept out of the list.
        final PortComboBoxModel portModel = new PortComboBoxModel(tm);
        ComboBoxEditor<Gauge> editor = new ComboBoxEditor<Gauge>(portModel);
        editor.addItemListener(new ItemListener() 
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                switch (e.getStateChange())
                {
                    // The newly chosen destination port can no longer be ticked as a source.
                    case ItemEvent.SELECTED:
                        ((PortCellEnabledModel) tm.getCellEnabledModel()).setEditable(((Gauge) e.getItem()).intValue(), false);
                        break;

                    // The previous destination is unlocked only if the source cap is off or not
                    // yet reached. For example, with 8 sources chosen on an EX switch, it stays
                    // locked.
                    case ItemEvent.DESELECTED:
                        BitSet portMask = new BitSet();
                        for (Integer c : PORTMASKCOLUMNS)
                        {
                            portMask.or(ifIndexTableToBitSet(tm,c));
                        }
                        if (!maxport_limitation || (portMask.cardinality() < MAXSOURCEPORTS))
                            ((PortCellEnabledModel) tm.getCellEnabledModel()).setEditable(((Gauge) e.getItem()).intValue(), true);
                        break;
                }
                // Cell editability is only read during painting, so a repaint is needed to show
                // the new lock state.
                tc.getComponent().repaint();
            }
        });
        editor.setPrototypeDisplayValue("-----------------");
        editor.setRenderer(new PortListCellRenderer(this)
        {
            @Override
            public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                // Destination 0 is the "none" entry and is shown as "-".
                if (value instanceof Number && ((Number) value).intValue() == 0)
                    return super.getListCellRendererComponent(list, "-", index, isSelected, cellHasFocus);
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });

        tm.addTableModelListener(new TableModelListener()
        {
            @Override
            public void tableChanged(TableModelEvent e)
            {
                // Runs on any cell update and on whole-table events (column -1, ALL_COLUMNS) such
                // as a reload.
                if (e.getType() == TableModelEvent.UPDATE || e.getColumn() == -1)
                {
                	updateEnabledCells(tm);
                    tc.getTable().repaint();
                }
            }
        });

        // Radio values 1 and 2 map to the on and off labels for hmAgentPortMirrorAdminMode.
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[]{new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), new MibEnum.Entry(2,Dialog2Utilities.getString("global.radiobutton.off.text"))})));
        rc.setEditor(1, editor);

        TextCellRenderer.PortCellRenderer portCellRenderer = new TextCellRenderer.PortCellRenderer();
        tc.getTable().getColumnModel().getColumn(IFINDEXCOLUMN).setCellRenderer(portCellRenderer);
        // Mask columns get Boolean checkbox renderers and editors, matching the Boolean values
        // getValueAt returns for them.
        for(Integer c : PORTMASKCOLUMNS)
        {
            tc.getTable().getColumnModel().getColumn(c).setCellRenderer(new CheckBoxCellRenderer<Boolean>(true));
            tc.getTable().getColumnModel().getColumn(c).setCellEditor(new CheckBoxCellEditor<Boolean>(true,false));
        }

        // The table is added before the record container; get(1) elsewhere is cast to
        // RecordContainer.
        add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        add(rc, new GridBagConstraintsExt(new Point(0, 0)));
    }
    
    /**
     * Recomputes the lock state of every row from the union of all mask columns, so a port ticked
     * in either ingress or egress counts once toward the cap.
     */
    private void updateEnabledCells(MtTableModel tm)
    {
    	BitSet portMask = new BitSet();
        for (Integer c : PORTMASKCOLUMNS)
        {
            portMask.or(ifIndexTableToBitSet(tm,c));
        }
        //update portEnablemap: if maxSrcPorts is reached all true values will be set true and all false values will be set false
    	for(int i=0;i<tm.getRowCount();i++)
		{
			Integer ifIndex = (Integer)tm.getValueAt(i, IFINDEXCOLUMN);
			// At the cap, only already-ticked ports stay editable so they can be unticked. Below
			// it, every port is unlocked, including a port the destination handler locked earlier.
			if(maxport_limitation && (portMask.cardinality() >= MAXSOURCEPORTS))
				((PortCellEnabledModel)tm.getCellEnabledModel()).setEditable(ifIndex,portMask.get(ifIndex-1));
			else
				((PortCellEnabledModel)tm.getCellEnabledModel()).setEditable(ifIndex,true);
		}
    }
    
    /**
     * create bitset: ifIndex is TRUE if table contains ifIndex in given column 
     * the column must contain Boolean values else exception is thrown
     * @param tableModel
     * @param portMaskColumnIndex
     */
    private BitSet ifIndexTableToBitSet(TableModel tableModel,int portMaskColumnIndex)
    {
        // Bit ifIndex-1 takes the row's Boolean value. For example, rows ifIndex 1, 2, 3 with
        // false, true, true give bits 1 and 2. Ports with no row stay clear.
        BitSet portMask = new BitSet(); 
        for(int i=0; i<tableModel.getRowCount(); i++)
            portMask.set((Integer)tableModel.getValueAt(i, IFINDEXCOLUMN)-1, (boolean)tableModel.getValueAt(i, portMaskColumnIndex));
        return portMask;
    }
    
    /**
     * Static so other dialogs can offer a delete action without building the panel.
     */
    public static JButton getDeleteButton(final DataPanel dp)
    {
        final JButton button = new JButton(Dialog2Utilities.getString("dialog.portMirroring.button.delete"));
        button.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The SNMP set runs off the event thread; done then reloads so the panel shows the
                // agent's state after the change.
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(button)
                {
                    @Override
                    public Void doInBackground() throws Exception
                    {
                      // Uses the same admin mode 3 write on session 1 as the table container's
                      // write path.
                      MibTableUtilities.setInstanceVariable(dp.getAgent(),"hmAgentPortMirrorAdminMode",SESSIONNUMBEROID,new Integer(3));
                      return null;
                    }
                    
                    @Override
                    public void done(Void v)
                    {
                        dp.doOperation(Operation.LOAD,SNMPContainer.Mode.ASYNCHRON);
                    }
                });
            }
        });
        return button;
    }
    
    /**
     * Lists possible destination ports in ascending order, starting with 0 for none. It stays in
     * sync with the table through its own model listener.
     */
    class PortComboBoxModel extends DefaultComboBoxModel
    {
        private MtTableModel tableModel = null;
        
        public PortComboBoxModel(MtTableModel tableModel)
        {
            this.tableModel = tableModel;
            init();
        }
        
        /**
         * True if the row's port is ticked in any mask column, which excludes it as a destination.
         */
        private boolean isPortMirrorSelected(int rowIndex)
        {
            Boolean isSelected = false;
            for(Integer c : PORTMASKCOLUMNS)
            {
                isSelected |= (Boolean)tableModel.getValueAt(rowIndex, c);
            }
            return isSelected;
        }
        
        /**
         * The listener handles full reloads by rebuilding the list, and single mask updates by
         * adding or removing only the affected ports.
         */
        private void init()
        {
            tableModel.addTableModelListener(new TableModelListener()
            {
                @Override
                public void tableChanged(TableModelEvent e)
                {
                    EntryFilter filter = new EntryFilter();
                    filter.setExpression(PORTFILTER);
                    // A full reload rebuilds from scratch: entry 0, then every unfiltered port
                    // that is not a source.
                    if(e.getColumn() == TableModelEvent.ALL_COLUMNS)
                    {
                        removeAllElements();
                        addElement(new Gauge((long)0));
                        for(int i=0; i<tableModel.getRowCount(); i++)
                        {
                            Integer port = (Integer)tableModel.getValueAt(i,IFINDEXCOLUMN);
                            if(!filter.isFiltered(tableModel.getEntryAtIndex(i)) && !isPortMirrorSelected(i))
                                addElement(new Gauge(port));
                        }
                        // The current destination is read from the record container, not the
                        // combo, so the selection follows the loaded agent value; 0 selects the
                        // first entry.
                        Gauge curDest = (Gauge)((RecordContainer)get(1)).getEntry().getValue("hmAgentPortMirrorDestinationPort");
    
                        if (curDest.intValue() == 0)
                            setSelectedItem(getElementAt(0));
                        else
                            setSelectedItem(curDest);
                    }
                    // For each changed row, a port that is now a source is removed as a
                    // destination, and a port that is no longer a source is added back.
                    // Afterwards, the selected destination's cell is locked again.
                    if(e.getType() == TableModelEvent.UPDATE && PORTMASKCOLUMNS.contains(e.getColumn()))
                    {
                        for(int i=e.getFirstRow(); i<=e.getLastRow(); i++)
                        {
                            if(isPortMirrorSelected(i))
                                removeElement(new Gauge((Integer)tableModel.getValueAt(i, IFINDEXCOLUMN)));
                            else
                                addElement(new Gauge((Integer)tableModel.getValueAt(i, IFINDEXCOLUMN)));
                        }
                        ((PortCellEnabledModel)tableModel.getCellEnabledModel()).setEditable(((Gauge)getSelectedItem()).intValue(),false);
                    }
                }
            });
        }
        
        /**
         * Routes every add through the sorted insert, so the list stays ordered.
         */
        @Override
        public void addElement(Object element)
        {
            insertElementAt(element, 0);
        }
        
        /**
         * The given index is ignored. The element goes before the first entry that compares
         * greater: adding 5 to [0,3,7] stops at index 2 and gives [0,3,5,7].
         */
        @Override
        public void insertElementAt(Object element, int index)
        {
            int size = getSize();
            for (index = 0; index < size; index++)
            {
                @SuppressWarnings("unchecked")
                Comparable<Object> c = (Comparable<Object>) getElementAt(index);
                if (c.compareTo(element) > 0)
                {
                    break;
                }
            }
            super.insertElementAt(element, index);
        }
    }
    
    /**
     * Holds a per-ifIndex editability flag for mask cells. Ports with no entry are editable, and
     * other columns defer to the base model.
     */
    class PortCellEnabledModel extends SNMPCellEnabledModel
    {
        /**
         * Keyed by ifIndex, not by row, so sorting or filtering rows does not change which port is
         * locked.
         */
        Map<Integer,Boolean> portEnabled = new HashMap<Integer,Boolean>();
        
        public void setEditable(int ifIndex,boolean value)
        {
            portEnabled.put(ifIndex,value);
        }
        
        @Override
        public Boolean isCellEditable(TableModel tableModel, int rowIndex, int columnIndex)
        {
            if(PORTMASKCOLUMNS.contains(columnIndex))
            {
                Integer port = (Integer)tableModel.getValueAt(rowIndex, IFINDEXCOLUMN);
                return portEnabled.containsKey(port)?portEnabled.get(port):true;
            }
            return super.isCellEditable(tableModel, rowIndex, columnIndex);
        }
    }
    
    /**
     * Checks run before every operation; super.preAction1 is called in all cases, after any veto
     * has been set.
     */
    @Override
    public void preAction1(SNMPContainer.Action action)
    {
        switch (action.getOperation())
        {
            case WRITE:
                // Editor 1 of the record container is the destination combo; a value of Gauge 0
                // means no destination was chosen.
                if (((RecordContainer) get(1)).getEditor(1).getValue().equals(new Gauge((long) 0)))
                {
                    OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getString("dialog.portMirroring.destport.error.text"), Dialog2Utilities.getString("global.string.error"),JOptionPane.ERROR_MESSAGE);
                    // Cancels the write after the error dialog, so nothing is sent to the agent.
                    action.setDoAction(false);
                }
                break;

            default:
        }
        super.preAction1(action);
    }
}
