/*
 * Builds a tabbed editor in which each tab edits one row of hmSigConConfigEntry. Tab indices come
 * from a counter model, and the container factory turns each index into a RelayContainer. Each tab
 * places its elements into four titled frames. A three-way mode editor shows or hides two of those
 * frames by name. The order of the element list fixes every editor slot, and online mode adds one
 * row, so all later indices move up by one.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTabbedPane;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RelayStatePanel extends MtTabbedPane {
	/**
	 * MIB attribute names added after the fixed rows of every tab; each one gets a monitor/ignore
	 * radio editor.
	 */
	private String [] attributes;
	/**
	 * Checked once per tab to decide whether the operating-state row is added, which moves every
	 * later element index up by one.
	 */
	private WebInterfaceMode webInterfaceMode;
	
	public RelayStatePanel(String[] attributes, WebInterfaceMode webInterfaceMode){
		// Tab indices come from a DefaultCounterModel built on the trap-enable attribute name.
		this(attributes, new DefaultCounterModel("hmSigConTrapEnable"), webInterfaceMode);
	}
	
	private RelayStatePanel(String[] attributes, CounterModel model, WebInterfaceMode webInterfaceMode){
		this.attributes=attributes;
		// containerFactory is an instance field, so its initializer has already run when this body
		// executes after the implicit super() call; the pane gets a non-null factory for building
		// tabs.
		setContainerFactory(containerFactory);
		setCounterModel(model);
		this.webInterfaceMode=webInterfaceMode;
	}
	
	/**
	 * Same panel, but tab indices run from 1 to the device's hmSysMaxSignalContacts value.
	 */
	public static RelayStatePanel createMARRelayStatePanel(String [] attributes, WebInterfaceMode webInterfaceMode){
		return new RelayStatePanel(attributes, new MARCounterModel(), webInterfaceMode);
	}

	/**
	 * Builds one tab per index: the title is the localized tab text, a space and the index, and
	 * the content is a RelayContainer bound to that row.
	 */
	private final ContainerFactory containerFactory =new ContainerFactory() {
		public TabContents create(Oid index) {
			RecordContainer t=new RelayContainer(index);
			return new ContainerFactory.TabContents(Dialog2Utilities.getString("dialog.relayState.tab.title") + " " + index,
			                                        null, null, t);
		}
	};

	

	static class MARCounterModel implements CounterModel {
		/**
		 * Refreshes the scalar table and returns Oids 1 through the read value; a value of 0 gives
		 * an empty list and so no tabs, and SNMP errors or interruption reach the caller.
		 */
		public List<Oid> getIndexList(SNMPAgent agent) throws SnmpException,InterruptedException {
			List<Oid> indexList=new ArrayList<Oid>();
			DefaultMibTable psTable = new DefaultMibTable(agent,new String[] { "hmSysMaxSignalContacts" });
			psTable.refreshTable();
			for (int i = 1; i <= psTable.getScalarEntry0().getIntegerValue("hmSysMaxSignalContacts").intValue(); i++){
				indexList.add(new Oid(i));
				}
			return indexList;
		}
	}

	class RelayContainer extends RecordContainer {
		public RelayContainer(Oid instance){

			// Element order sets the editor slots: 0 trap enable, 1 mode, 2 manual activate, 3
			// operating state only when online, then the attributes in array order.
			List<BaseElement> elements = new LinkedList<BaseElement>();
			int startPos = 2;
			
			// Trap enable gets explicit grid points, with the label at column 1 and the editor at
			// column 2 of row 1.
			elements.add(new Element("hmSigConTrapEnable", createLabelConstraints(new Point(1, 1)),
								createEditorConstraints(new Point(2, 1)),
								Dialog2Utilities.getMibString("hmSigConTrapEnable")));
			elements.add(Dialog2Utilities.createElementWithoutLabel("hmSigConMode"));
			elements.add(Dialog2Utilities.createElement("hmSigConManualActivate"));
			if(webInterfaceMode.isOnline()){
				elements.add(Dialog2Utilities.createElement("hmSigConOperState"));
				startPos = 3;
			}
						
			for (int i = 0; i < attributes.length; i++) {
				elements.add(Dialog2Utilities.createElement(attributes[i]));
			}
			
			
			// Lists every index from startPos to the end. Example: online with two attributes
			// gives six elements, startPos 3 and {3,4,5}; offline with the same attributes gives
			// five elements and {2,3,4}.
			Integer[] valuesArray = new Integer[elements.size()-startPos];
			int j = 0;
			for(int i = startPos; i < elements.size(); i++){
				valuesArray[j] = i;
				j++;
			}
			
			// Frames are stacked in rows 0 to 3: mode holds element 1, trap setting holds element
			// 0, manual setting holds element 2, and function control holds every index in
			// valuesArray. The two named frames are the ones ModeEditor toggles.
			FrameLayoutManager flm = new FrameLayoutManager(
						      new FrameLayoutManager.Frame[] {
						      new FrameLayoutManager.Frame(Dialog2Utilities
						      .getString("dialog.relayState.frame.mode.title"),
						      new GridBagConstraintsExt(new Point(0, 0),
						      new Dimension(3, 1),
						      GridBagConstraintsExt.WEIGHT_ALL,
						      GridBagConstraintsExt.Fill.vertical), 1),
						      new FrameLayoutManager.Frame(Dialog2Utilities
						      .getString("dialog.relayState.frame.trapSetting.title"),
						      new GridBagConstraintsExt(new Point(0, 1),
						      new Dimension(3, 1),
						      GridBagConstraintsExt.WEIGHT_ALL,
						      GridBagConstraintsExt.Fill.both), 0),
						      new FrameLayoutManager.Frame(
						      Dialog2Utilities
						      .getString("dialog.relayState.frame.manualSetting.title"),
						      "manualSettingFrame",
						      new GridBagConstraintsExt(new Point(0, 2),
						      new Dimension(3, 1),
						      GridBagConstraintsExt.WEIGHT_ALL,
						      GridBagConstraintsExt.Fill.horizontal), 2),
						      new FrameLayoutManager.Frame(Dialog2Utilities
						      .getString("dialog.relayState.frame.funcCtrl.title"),
						      "funcCtrlFrame",
						      new GridBagConstraintsExt(new Point(0, 3),
						      new Dimension(3, 1),
						      GridBagConstraintsExt.WEIGHT_ALL,
						      GridBagConstraintsExt.Fill.horizontal),
						      valuesArray)});
			setLayoutManager(flm);
			
			setTableName("hmSigConConfigEntry");
			// Binds this tab to the table row at the index the factory passed in.
			setInstance(instance);
			
						
			BaseElement [] elementsArray = new BaseElement[elements.size()];
			elements.toArray(elementsArray);
			setAttributeName(elementsArray);	
			
			setEditor(0,CheckBoxEditor.createStdCheckBoxEditor());
			
			setEditor(1,new ModeEditor(flm));
			
			// Relay state editor: value 2 shows the opened text and value 1 shows the closed text.
			setEditor(2,new RadioButtonEditor(
				        new MibEnum(
				            new MibEnum.Entry[] {
				                new MibEnum.Entry(2,Dialog2Utilities.getString("dialog.relay.relayState.opened")),
				                new MibEnum.Entry(1,Dialog2Utilities.getString("dialog.relay.relayState.closed")) 
				                        }))) ;
			
			// Uses the same online test that added element 3, so slot 3 exists whenever this runs.
			if(webInterfaceMode.isOnline()){
				setEditor(3,new RadioButtonEditor(
				        new MibEnum(
				            new MibEnum.Entry[] {
				                new MibEnum.Entry(1,Dialog2Utilities.getString("dialog.relay.relayState.openedError")),
				                new MibEnum.Entry(2,Dialog2Utilities.getString("dialog.relay.relayState.closedOk")) 
				                        }))) ;
			}
			
			// Starts at 1 because valuesArray[0] is slot 2 or 3, which already has its editor. The
			// remaining slots are the appended attributes, each mapped 1 to monitor and 2 to
			// ignore.
			for(int i = 1; i < valuesArray.length; i++){
				setEditor(valuesArray[i],new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
					                            new MibEnum.Entry(1,Dialog2Utilities.getString("dialog.relayState.monitor")),
					                            new MibEnum.Entry(2,Dialog2Utilities.getString("dialog.relayState.ignore")) })));
			}
		}	
		

	}
	
	
	/**
	 * Three exclusive radio buttons in a row that encode the mode as 1 manual, 2 function control
	 * and 3 device state, and show only the frame that belongs to the chosen mode.
	 */
	class ModeEditor extends JPanel implements Editor, ItemListener {
		private JRadioButton functionControl;
		private JRadioButton manualSetting;
		private JRadioButton deviceState;
		private ButtonGroup bg;
		/**
		 * Layout of the owning tab, used to look up frames by their names.
		 */
		private FrameLayoutManager flm;
		
		public ModeEditor(FrameLayoutManager flm){
			this.functionControl = new JRadioButton(Dialog2Utilities.getString("dialog.relayState.frame.mode.button.func"));
			this.manualSetting = new JRadioButton(Dialog2Utilities.getString("dialog.relayState.frame.mode.button.manual"));
			this.deviceState = new JRadioButton(Dialog2Utilities.getString("dialog.relayState.frame.mode.button.deviceState"));
			this.bg = new ButtonGroup();
			this.flm = flm;
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			
			add(functionControl);
			add(manualSetting);
			add(deviceState);
			
			functionControl.setName("functionControlButton");
			manualSetting.setName("manualSettingButton");
			deviceState.setName("deviceStateButton");
			
			functionControl.addItemListener(this);
			manualSetting.addItemListener(this);
			deviceState.addItemListener(this);

			bg.add(functionControl);
			bg.add(manualSetting);
			bg.add(deviceState);
		}

		public JComponent getComponent() {
			return this;
		}

		/**
		 * Any state other than manual or function control, including no button selected, reads as
		 * 3.
		 */
		public Object getValue() throws InvalidValueException {
			Integer status = null;
			if(manualSetting.isSelected())
				status = 1;
			else if(functionControl.isSelected())
				status = 2;
			else 
				status = 3;
			return status;
		}

		/**
		 * Casts to Integer, so null or a non-Integer value throws at runtime; any number other
		 * than 1 or 2 selects device state. When the selection changes, the item event also
		 * updates frame visibility.
		 */
		public void setValue(Object value) throws InvalidValueException {
			int selectedButton = ((Integer)value).intValue();
			if(selectedButton == 1)
				manualSetting.setSelected(true);
			else if (selectedButton == 2)
				functionControl.setSelected(true);
			else
				deviceState.setSelected(true);
		}

		/**
		 * Acts on the source button only, whether it was selected or deselected. The looked-up
		 * names must match the frame names in RelayContainer. Device state hides both frames.
		 */
		public void itemStateChanged(ItemEvent e) {
			if(e.getSource().equals(manualSetting)){
				flm.getPanelforName("funcCtrlFrame").setVisible(false);
				flm.getPanelforName("manualSettingFrame").setVisible(true);
			} else if(e.getSource().equals(functionControl)){
				flm.getPanelforName("manualSettingFrame").setVisible(false);
				flm.getPanelforName("funcCtrlFrame").setVisible(true);
			} else{
				flm.getPanelforName("manualSettingFrame").setVisible(false);
				flm.getPanelforName("funcCtrlFrame").setVisible(false);
			}
		}
		
	}

	

}
