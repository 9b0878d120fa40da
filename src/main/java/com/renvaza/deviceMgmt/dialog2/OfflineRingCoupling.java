/*
 * Swing panel that edits one ring-coupling row of an SNMP MIB table on a device agent. The
 * constructor defines the table's six columns and lays out the on/off, control-mode,
 * interconnection-port, redundancy-mode and coupling-mode controls. setAgent has to be called
 * before any action, because it binds the table to the agent and supplies the ifIndex converter.
 * On LOAD, doAction1 refreshes the table and fetches the port list, then postAction1 fills the
 * combo box and copies the first row into the buttons. On WRITE, doAction1 destroys any first row
 * and recreates one from the current selections.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.constants.HMRING_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class OfflineRingCoupling extends AbstractContainer {

	/**
	 * Column layout of the coupling table; this panel reads and writes only the entry at index 0.
	 */
	private MibTable hmRingCouplingEntry;
	
	/**
	 * Taken from the agent in setAgent; postAction1 uses it to build both the port converter and
	 * the port entry list.
	 */
	private IfIndexConverter ifIndexConverter;
	private AgentModel agent;
	/**
	 * Filled during LOAD in doAction1 and turned into combo box entries in postAction1.
	 */
	private List<Integer> ifIndexList = new ArrayList<Integer>();
	private JPanel mainPanel = new JPanel(new GridBagLayout());
	private JRadioButton functionOnButton;
	private JRadioButton functionOffButton; 
    private JRadioButton redundancyModeButton;
    private JRadioButton extendedRedundancyModeButton;    
    private JRadioButton ringCouplingButton; 
    private JRadioButton netCouplingButton;
    private JToggleButton controlModeInBandButton;
    private JToggleButton controlModeOutBandButton;
	/**
	 * Each group keeps its buttons mutually exclusive; WRITE and LOAD work through these groups or
	 * through isSelected on the grouped buttons.
	 */
	private ButtonGroup functionButtonGroup = new ButtonGroup();
	private ButtonGroup controlModeButtonGroup = new ButtonGroup();
	private ButtonGroup redundancyModeButtonGroup = new ButtonGroup();
	private ButtonGroup couplingModeButtonGroup = new ButtonGroup();
	/**
	 * Displays ports but holds an ifIndex as its value; WRITE casts that value to Integer both for
	 * the row index and for the interconnection column.
	 */
	private ComboBoxEditor.ComboBoxEditor2<String, Integer> portComboBox =
		new ComboBoxEditor.ComboBoxEditor2<String, Integer>();
	
	/**
	 * Builds only the table definition and the GUI; no agent is bound yet, so refreshing or
	 * writing needs setAgent first.
	 */
	public OfflineRingCoupling() {
		
		// setup
        hmRingCouplingEntry = new DefaultMibTable(new String []{
                "hmRingCplInterconnIfIndex"
              , "hmRingCplRowStatus"
              , "hmRingCplMode"
              , "hmRingCplControlMode"
              , "hmRingCplCouplingLinks"
              , "hmRingCplNetCoupling"
                  });        
        
        // initialize the gui
        initGui();
	}
	
	/** Initialize the graphical user interface. */
	private void initGui() {
		// A new constraints object is created for each component, giving it its grid cell and its
		// anchor or fill.
		GridBagConstraintsExt ct;
		
		// components
		ct = new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Anchor.center);
		JPanel functionPanel = new JPanel(new GridBagLayout());
		functionPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.operation")));
		functionPanel.add(functionOnButton = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.on.text")), ct);
		ct = new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Anchor.center);
		functionPanel.add(functionOffButton = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.off.text")), ct);
        functionButtonGroup.add(functionOnButton);
        functionButtonGroup.add(functionOffButton);
        // Off is the default, so a panel that was never loaded from a row writes NOT_IN_SERVICE
        // unless the user switches it on.
        functionButtonGroup.setSelected(functionOffButton.getModel(), true);		
		ct = new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both);
		mainPanel.add(functionPanel, ct);
		
		// control mode: in band / out band
		JPanel modePanel = new JPanel();
		modePanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.ringcoupling.frame.constellation.text")));
		// Both toggle buttons show only an image and no text.
		modePanel.add(controlModeInBandButton = new JToggleButton(DataLoader.getImage("/data/image/Symbole2MICE_OFF.gif")));
        modePanel.add(controlModeOutBandButton = new JToggleButton(DataLoader.getImage("/data/image/Symbole2MICE_ON.gif")));      
        controlModeButtonGroup.add(controlModeInBandButton);
		controlModeButtonGroup.add(controlModeOutBandButton);	
		// In-band is pressed by default; on WRITE it maps to hmRingCplMode SLAVE_OFF.
		controlModeInBandButton.setSelected(true);
		ct = new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.horizontal);
		mainPanel.add(modePanel, ct);
		
		
		JPanel portSelectionPanel = new JPanel();
		portSelectionPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.ringcoupling.frame.portconfig.text")));
		portSelectionPanel.add(new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.interconn_port.text")));
		portSelectionPanel.add(portComboBox);
		ct = new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal);
		// Spans both columns, under the function and control-mode panels.
		ct.gridwidth = 2;
		mainPanel.add(portSelectionPanel, ct);
		
		JPanel redundancyModePanel = new JPanel();
		redundancyModePanel.setLayout(new BoxLayout(redundancyModePanel, BoxLayout.Y_AXIS));
		redundancyModePanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.ringcoupling.frame.redundancy_mode.text")));	
		redundancyModePanel.add(redundancyModeButton = new JRadioButton(Dialog2Utilities.getString("dialog.ringcoupling.label.redundant_ring.text")));
		redundancyModePanel.add(extendedRedundancyModeButton = new JRadioButton(Dialog2Utilities.getString("dialog.ringcoupling.label.extended_redundancy.text")));
		// The redundancy and coupling groups get no default selection; if neither button is
		// chosen, WRITE falls into its else branches and writes EXTENDED_REDUNDANCY and
		// NET_COUPLING.
		ButtonGroup g = redundancyModeButtonGroup;
		g.add(redundancyModeButton);
		g.add(extendedRedundancyModeButton);
		ct = new GridBagConstraintsExt(new Point(0, 2), GridBagConstraintsExt.Fill.both);
		mainPanel.add(redundancyModePanel, ct);
		
		JPanel couplingModePanel = new JPanel();
		couplingModePanel.setLayout(new BoxLayout(couplingModePanel, BoxLayout.Y_AXIS));
		couplingModePanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.ringcoupling.frame.coupling_mode.text")));		
		couplingModePanel.add(ringCouplingButton = new JRadioButton(Dialog2Utilities.getString("dialog.ringcoupling.label.mode_ring.text")));
		couplingModePanel.add(netCouplingButton = new JRadioButton(Dialog2Utilities.getString("dialog.ringcoupling.label.mode_net.text")));
		couplingModeButtonGroup.add(ringCouplingButton);
		couplingModeButtonGroup.add(netCouplingButton);
		ct = new GridBagConstraintsExt(new Point(1, 2), GridBagConstraintsExt.Fill.both);
		mainPanel.add(couplingModePanel, ct);
		
		// Empty filler in row 3 takes all extra vertical space, which keeps the panels above it at
		// the top.
		ct = new GridBagConstraintsExt(new Point(0, 3), GridBagConstraintsExt.WEIGHTY_ALL);
		mainPanel.add(new JPanel(), ct);
	}	

	
	@Override
	public void setAgent(AgentModel agent) {
		// The table is bound to the agent first, then the converter is read from the same agent,
		// so the agent must not be null.
		hmRingCouplingEntry.setAgent(agent);
		this.agent = agent;
		ifIndexConverter = agent.getIfIndexConverter();
	}


	/**
	 * No preparation is needed before either operation.
	 */
	@Override
	protected void preAction1(SNMPContainer.Action action) {	
	}
	
	@Override
	protected void doAction1(SNMPContainer.Action action) throws Exception {	
		if (action.getOperation().equals(Operation.LOAD)) {
			// mib table
			hmRingCouplingEntry.refreshTable();	
			// port list
			ifIndexList =
				BaseDialogUtilities.getIfIndexList(agent, Dialog2Utilities.createVlanOtherMemberOfLAGFilter());
			
		} 
		else if (action.getOperation().equals(Operation.WRITE)) {		
			// mib table
			MibTableEntry entry;
			
			// Any existing first row is destroyed before a new one is created, because the new
			// row's index comes from the selected port and may differ from the old row's index.
			if(hmRingCouplingEntry.getNoOfEntries() != 0){
				hmRingCouplingEntry.getEntryAtIndex(0).writeValue("hmRingCplRowStatus", SNMPv2_TC.RowStatus.DESTROY);
			}			
			// The row index is 1 followed by the selected ifIndex, so a port with ifIndex 5 gives
			// index 1.5.
			entry = hmRingCouplingEntry.createEntry(new Oid(new int[]{1, ((Integer) portComboBox.getValue()).intValue()}));		
			
			// CREATE_AND_WAIT creates the row without activating it, so the remaining columns can
			// be written before the final row status at the end.
			entry.writeValue("hmRingCplRowStatus", SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
			entry.writeValue("hmRingCplInterconnIfIndex", portComboBox.getValue());	
			
            // Both control modes write LOCAL as the control mode, and only hmRingCplMode differs:
            // in-band gives SLAVE_OFF and out-band gives SLAVE_ON. If neither toggle is pressed,
            // neither column is written.
            if (controlModeInBandButton.isSelected()){
                entry.writeValue("hmRingCplMode", HMRING_MGMT_SNMP_MIB.HM_RING_CPL_MODE.SLAVE_OFF);
                entry.writeValue("hmRingCplControlMode", HMRING_MGMT_SNMP_MIB.HM_RING_CPL_CONTROL_MODE.LOCAL);
            } else if(controlModeOutBandButton.isSelected()){
                entry.writeValue("hmRingCplMode", HMRING_MGMT_SNMP_MIB.HM_RING_CPL_MODE.SLAVE_ON);
                entry.writeValue("hmRingCplControlMode", HMRING_MGMT_SNMP_MIB.HM_RING_CPL_CONTROL_MODE.LOCAL);
            }			          

            if (redundancyModeButton.isSelected()){
                entry.writeValue("hmRingCplCouplingLinks", HMRING_MGMT_SNMP_MIB.HM_RING_CPL_COUPLING_LINKS.BASIC_REDUNDANCY);
            } else {
                entry.writeValue("hmRingCplCouplingLinks", HMRING_MGMT_SNMP_MIB.HM_RING_CPL_COUPLING_LINKS.EXTENDED_REDUNDANCY);
            }
            
            if (ringCouplingButton.isSelected()){
                entry.writeValue("hmRingCplNetCoupling", HMRING_MGMT_SNMP_MIB.HM_RING_CPL_NET_COUPLING.RING_COUPLING);               
            } else {
                entry.writeValue("hmRingCplNetCoupling", HMRING_MGMT_SNMP_MIB.HM_RING_CPL_NET_COUPLING.NET_COUPLING);            	
			}
            // Written last: ACTIVE when the On button's model is the group's selection, otherwise
            // NOT_IN_SERVICE.
            entry.writeValue("hmRingCplRowStatus", functionButtonGroup.getSelection().equals(functionOnButton.getModel()) ?
            		SNMPv2_TC.RowStatus.ACTIVE : SNMPv2_TC.RowStatus.NOT_IN_SERVICE);               
		}		
	}
	
	@Override
	protected void postAction1(SNMPContainer.Action action) {
		if (action.getOperation().equals(Operation.LOAD)) {
	
			// The converter is set before the entry list so that the new entries are shown as
			// ports.
			portComboBox.setConverter(new ComboBoxConverter.PortConverter(ifIndexConverter));
			portComboBox.setEntryList(BaseDialogUtilities.createPortList(ifIndexList, ifIndexConverter));
			
			// Without a row, every control keeps its current selection and only the port list is
			// replaced.
			if (hmRingCouplingEntry.getNoOfEntries() != 0){	
				
				portComboBox.setValue(hmRingCouplingEntry.getEntryAtIndex(0).getIntegerValue("hmRingCplInterconnIfIndex"));
				
				// Any status other than ACTIVE, for example NOT_IN_SERVICE, shows as Off.
				if (hmRingCouplingEntry.getEntryAtIndex(0).getIntegerValue("hmRingCplRowStatus").equals(SNMPv2_TC.RowStatus.ACTIVE))
					functionButtonGroup.setSelected(functionOnButton.getModel(), true);
				else
					functionButtonGroup.setSelected(functionOffButton.getModel(), true);
				
				Integer ringCplControlMode = hmRingCouplingEntry.getEntryAtIndex(0).getIntegerValue("hmRingCplControlMode");
				Integer ringCplMode = hmRingCouplingEntry.getEntryAtIndex(0).getIntegerValue("hmRingCplMode");
				
				// This mirrors WRITE, which always stores LOCAL, and is needed to tell the two
				// known combinations apart.
				boolean isLocal = (ringCplControlMode == HMRING_MGMT_SNMP_MIB.HM_RING_CPL_CONTROL_MODE.LOCAL);				
				
				// The control-mode toggles change only for SLAVE_OFF with LOCAL or SLAVE_ON with
				// LOCAL; DISABLE, or SLAVE_ON with a non-local control mode, leaves the previous
				// toggle pressed.
				if (!ringCplMode.equals(HMRING_MGMT_SNMP_MIB.HM_RING_CPL_MODE.DISABLE)) {
				
					if (ringCplMode.equals(HMRING_MGMT_SNMP_MIB.HM_RING_CPL_MODE.SLAVE_OFF)
			        		&& isLocal) {
						controlModeButtonGroup.setSelected(controlModeInBandButton.getModel(), true);
			        }
				
					else if (ringCplMode.equals(HMRING_MGMT_SNMP_MIB.HM_RING_CPL_MODE.SLAVE_ON)
			        		&& isLocal) {
						controlModeButtonGroup.setSelected(controlModeOutBandButton.getModel(), true);
			        }
				}
				
				Integer redundancyMode = hmRingCouplingEntry.getEntryAtIndex(0).getIntegerValue("hmRingCplCouplingLinks");
				
				// Any value other than BASIC_REDUNDANCY selects extended, matching the else branch
				// used on WRITE.
				if (redundancyMode.equals(HMRING_MGMT_SNMP_MIB.HM_RING_CPL_COUPLING_LINKS.BASIC_REDUNDANCY)){
					redundancyModeButtonGroup.setSelected(redundancyModeButton.getModel(), true);
				} else {
					redundancyModeButtonGroup.setSelected(extendedRedundancyModeButton.getModel(), true);
				}
				
				Integer couplingMode = hmRingCouplingEntry.getEntryAtIndex(0).getIntegerValue("hmRingCplNetCoupling");
				
				// Any value other than RING_COUPLING selects net coupling, again matching WRITE.
				if (couplingMode.equals(HMRING_MGMT_SNMP_MIB.HM_RING_CPL_NET_COUPLING.RING_COUPLING)){
					couplingModeButtonGroup.setSelected(ringCouplingButton.getModel(), true);
				}else {
					couplingModeButtonGroup.setSelected(netCouplingButton.getModel(), true);
				}				
			}
		}
	}
	
	@Override
	public Container getComponent() {
		// Returns the panel built once in the constructor, not a new one on each call.
		return mainPanel;
	}	
}
