/*
 * Builds a two-part GMRP settings panel: a record form for the bridge-wide GMRP status (plus the
 * unknown-multicast mode when requested) and a per-port table with GMRP status and a forward-all
 * column. On WRITE, the record form reads the IGMP snooping admin mode from the agent. If snooping
 * is enabled while "on" is chosen, it skips the write and flags the action, so postAction1 shows a
 * message and resets the editor. The table's forward-all column comes from a port list loaded on
 * LOAD. GMRPWriteModel folds edits to that column into the list, writes the list as one object,
 * then lets the remaining cell edits go through.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.PortList;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.UserData;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HM_MMP4_BASICL2_MIB;
import com.renvaza.network.mib.constants.P_BRIDGE_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableRowSorter;

public class GMRPPanel extends MultiDataManager
{  
   /**
    * Index of the extra, non-attribute column in the table: ifIndex is 0, dot1dPortGmrpStatus is
    * 1, and the extra element is 2. The renderer setup and GMRPWriteModel both rely on this
    * position.
    */
   private static final int FORWARD_ALL_STATIC_PORTS_COLUMN = 2;
   
   // Nur diese 2 koennen manuell gesetzt werden
   
   private static final Integer FORWARD_ALL_UNREGISTERED_GROUPS =
      new Integer(1);   
   private static final Integer FORWARD_ALL_GROUPS =
      new Integer(2);

   public GMRPPanel(boolean withGMRPUnknownMode)
   {
      List<FrameLayoutManager.Frame> frames = new ArrayList<FrameLayoutManager.Frame>();
      
      frames.add(new FrameLayoutManager.Frame(
         Dialog2Utilities.getString("global.string.operation"),
         new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both),
         0));
      
      // The second frame is added only together with the hmGmrpUnknownMode element and its editor
      // further down, so the three stay in step.
      if (withGMRPUnknownMode)
      {
         frames.add(new FrameLayoutManager.Frame(
            Dialog2Utilities.getString("dialog.gmrp.frame.multicast.title"),
            new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.both),
            1));
      }
      
      FrameLayoutManager manager = new FrameLayoutManager(frames.toArray(
         new FrameLayoutManager.Frame[0]));
      
      RecordContainer rc =
         new RecordContainer(manager)
         {
            // Replaces the normal WRITE with a guard against switching GMRP on while IGMP snooping
            // is enabled; other operations pass straight to super.
            public void doAction1(SNMPContainer.Action action)
            throws Exception
            {
               RecordContainer.RecordUserData data =
                  (RecordContainer.RecordUserData)action.getUserData();
               
               if (action.getOperation().equals(Operation.WRITE))
               {
                  // Dieser Vergleich ist etwas hart. Hier wuerde ein
                  // BitString besser passen.
                  int igmpStatus =
                     ((Integer)MibTableUtilities.getScalarVariable(
                        getAgent(),
                        "hmAgentSwitchIGMPSnoopingAdminMode")).intValue();
                  
                  // Value 1 is the "on" entry of the radio editor set for element 0. In that case
                  // super.doAction1 is not called, so nothing is written, and the true flag tells
                  // postAction1 to warn.
                  if (igmpStatus
                         == HM_MMP4_BASICL2_MIB.HM_AGENT_SWITCH_IGMP_SNOOPING_ADMIN_MODE.ENABLE.intValue() &&
                        ((Integer)getEditor(0).getValue()).intValue() == 1)
                  {
                     action.setUserData(new GMRPUserData(data, true));
                  }
                  else
                  {
                     // super.doAction1 runs while the action still carries the original record
                     // user data; only afterwards is it replaced with the wrapper whose flag is
                     // false.
                     super.doAction1(action);
                     action.setUserData(new GMRPUserData(data, false));
                  }
               }
               else
               {
                  // Non-write actions keep their original user data, which is why postAction1
                  // checks for WRITE before casting to GMRPUserData.
                  super.doAction1(action);
               }
            }
            
            public void postAction1(SNMPContainer.Action action)
            {
               if (action.getOperation().equals(Operation.WRITE) &&
                   ((GMRPUserData)action.getUserData()).getMessageFlag())
               {
                  OptionPane.showMessageDialog(
                     getComponent(),
                     Dialog2Utilities.getString(
                        "dialog.gmrp.errorMessage.igmpEnabled"));
                  
                  // The write was skipped, so the radio editor is reset to disabled instead of
                  // showing an "on" that the device never received.
                  getEditor(0).setValue(P_BRIDGE_MIB.DOT1_D_GMRP_STATUS.DISABLED);
               }
               
               super.postAction1(action);
            }
         };

      // The same link key is used for the record's client table and both of the port table's
      // client tables.
      final String MASTER_INDEX = "masterIndex";
      
      rc.setTableName("dot1dExtBase");
      // The record addresses a single instance, Oid 0, of dot1dExtBase, joined with hmGMRP through
      // the client table.
      rc.setInstance(new Oid(0));
      rc.addClientTable("hmGMRP", MASTER_INDEX);
      
      List<BaseElement> elements = new ArrayList<BaseElement>();
      
      // This element is index 0, which matches editor 0 and the getEditor(0) calls in doAction1
      // and postAction1.
      elements.add(Dialog2Utilities.createElementUnvisibleLabel(
         "dot1dGmrpStatus"));
      
      if (withGMRPUnknownMode)
      {
         elements.add(Dialog2Utilities.createElement("hmGmrpUnknownMode"));
      }
      
      rc.setAttributeName(elements.toArray(new BaseElement[0]));
      rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
      // Entry 1 is "on" and entry 2 is "off"; doAction1 tests for 1.
      rc.setEditor(0, new RadioButtonEditor(new MibEnum(
         new MibEnum.Entry[] {
            new MibEnum.Entry(1, Dialog2Utilities.getString(
               "global.radiobutton.on.text")),
            new MibEnum.Entry(2, Dialog2Utilities.getString(
               "global.radiobutton.off.text"))
         })));
      
      // Editor 1 exists only when element 1 (hmGmrpUnknownMode) was added above.
      if (withGMRPUnknownMode)
      {
         rc.setEditor(
            1,
            new RadioButtonEditor(new MibEnum(
               new MibEnum.Entry[] {
                  new MibEnum.Entry(1,
                     Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.discard")),
                  new MibEnum.Entry(2,
                     Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.flood"))
               })));
      }
      
      add(rc, new GridBagConstraintsExt(new Point(0, 0)));
      
      // Rows come from ifEntry and are joined with the per-port GMRP entry and the forward-all
      // entry by the shared link key.
      GMRPTableModel tm = new GMRPTableModel();
      
      tm.setTableName("ifEntry");
      tm.addClientTable("dot1dPortGmrpEntry", MASTER_INDEX);
      tm.addClientTable("dot1qForwardAllEntry", MASTER_INDEX);

      TableRowSorter<MtTableModel> sorter = 
         Dialog2Utilities.createVlanOtherFilter(tm);
      
      // The third element is not a MIB attribute. Its Integer values come from getExtraValueAt and
      // are written by GMRPWriteModel.
      tm.setAttributes(
         Dialog2Utilities.createElement("ifIndex"), 
         Dialog2Utilities.createElement("dot1dPortGmrpStatus"),
         new MtTableModel.Element(
            Dialog2Utilities.getString(
               "dialog.gmrp.table.extraColumn.serviceRequirement"), Integer.class));

      tm.setCellEnabledModel(new SNMPCellEnabledModel()
      {
         // Makes the extra forward-all column editable in every row.
         protected boolean isCellEditableForNonAttribute(
            int rowIndex, int colIndex)
         {
            return true;
         }
      });

      TableContainer tc = new TableContainer(tm);
      tc.getTable().getColumnModel().getColumn(0).setCellRenderer(
         new TextCellRenderer.PortCellRenderer());
      tc.getTable().getColumnModel().getColumn(1).setCellRenderer(
         CheckBoxCellRenderer.getEnabledStatusInstance());
      tc.getTable().getColumnModel().getColumn(1).setCellEditor(
         CheckBoxCellEditor.getEnabledStatusInstance());
      
      // One entry list backs both the renderer, which maps 1 and 2 to text, and the combo box
      // editor for the forward-all column.
      List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l =
         EditorUtilities.convertMibEnumToEntryList(
            new MibEnum(
               new MibEnum.Entry[] {
                  new MibEnum.Entry(FORWARD_ALL_UNREGISTERED_GROUPS.intValue(),
                                    "Forward all unregistered groups"),
                  new MibEnum.Entry(FORWARD_ALL_GROUPS.intValue(), 
                                    "Forward all groups")
               }));
      
      tc.getTable().getColumnModel().getColumn(FORWARD_ALL_STATIC_PORTS_COLUMN).setCellRenderer(
         new TextCellRenderer<Integer>(new Converter.MapConverter(l)));
      tc.getTable().getColumnModel().getColumn(FORWARD_ALL_STATIC_PORTS_COLUMN).setCellEditor(
         EditorUtilities.createComboBoxCellEditor(l));

      // The sorter was created from the model before its attributes were set, and is attached only
      // now.
      tc.getTable().setRowSorter(sorter);
      
      add(tc, 
         new GridBagConstraintsExt(new Point(0, 1),
                           GridBagConstraintsExt.WEIGHT_ALL,
                           GridBagConstraintsExt.Anchor.north,
                           GridBagConstraintsExt.Fill.both));
   }
   
   /**
    * Carries the record user data along with the flag that decides whether postAction1 shows the
    * IGMP message.
    */
   class GMRPUserData
   extends RecordContainer.RecordUserData
   {
      private boolean showMessage;
      
      public GMRPUserData(UserData data, boolean showMessage)
      {
         super(data);
         this.showMessage = showMessage;
      }
      
      public boolean getMessageFlag()
      {
         return showMessage;
      }
   }
   
   /**
    * Port table model that derives the forward-all column from a single port list instead of
    * per-row attributes.
    */
   class GMRPTableModel
   extends MtTableModel
   {
      /**
       * Starts empty until the first LOAD. getExtraValueAt reads it, and GMRPWriteModel changes it
       * in place before writing it.
       */
      private PortList portList = new PortList();
      
      public GMRPTableModel()
      {
         // Registers the write model that handles the forward-all column before normal cell
         // writes.
         setEntryModel(null, new GMRPWriteModel());
      }
      
      /**
       * Adds the two forward-all port objects to the attribute names returned by super. This
       * relies on super returning a HashSet.
       */
      protected Collection<String> getAttributeNames()
      {
         HashSet<String> attributes =
            (HashSet<String>)super.getAttributeNames();
         
         attributes.add("dot1qForwardAllPorts");
         attributes.add("dot1qForwardAllStaticPorts");
         
         return attributes;
      }
      
      public void doAction(SNMPContainer.Action action)
      throws Exception
      {
         // On LOAD, the port list is reloaded from instance 1 of dot1qForwardAllStaticPorts before
         // super loads the rows, so the extra column matches the device.
         if (action.getOperation().equals(Operation.LOAD))
         {
            portList = new PortList((OctetString)MibTableUtilities.getInstanceVariable(
               getAgent(), new Oid(1), "dot1qForwardAllStaticPorts"));
         }
         
         super.doAction(action);
      }
      
      /**
       * Returns 2 (forward all groups) when the row's ifIndex is in the port list, otherwise 1.
       * For example, with ifIndex 5 in the list, the row for port 5 shows 2 and every other row
       * shows 1.
       */
      public Object getExtraValueAt(int rowIndex, int columnIndex)
      throws IllegalStateException
      {
         Integer returnVal = new Integer(1);
         
         int index = getEntryAtIndex(rowIndex).getIntegerValue("ifIndex");
         
         if (portList != null && portList.contains(index))
         {
            returnVal= new Integer(2);
         }
         
         return returnVal;
      }
      
      class GMRPWriteModel
      extends MtTableModel.CellBasedWrite
      {
         public void write(MtTableModel tableModel)
         throws InterruptedException, SnmpException
         {
            // Forward-all cells are taken out of the modified list through the iterator, so
            // super.write later sees only real attribute cells.
            Iterator<AbstractEditableTableModel.CValue> it =
               tableModel.getModifiedValues().listIterator();
            
            while (it.hasNext())
            {
               MtTableModel.CellValue cell = (MtTableModel.CellValue)it.next();
               
               int index =
                  tableModel.getEntryAtIndex(cell.getRow()).getIntegerValue("ifIndex");
               
               // A forward-all value of 2 adds the port to the list; any other value in that
               // column removes it. Cells in other columns stay in the list.
               if (cell.getCol() == FORWARD_ALL_STATIC_PORTS_COLUMN &&
                   ((Integer)cell.getValue()).equals(FORWARD_ALL_GROUPS))
               {
                  GMRPTableModel.this.portList.add(index);
                  it.remove();
               }
               else if(cell.getCol() == FORWARD_ALL_STATIC_PORTS_COLUMN)
               {
                  GMRPTableModel.this.portList.remove(index);
                  it.remove();
               }
            }
            
            // The whole list is written as one value at instance 1 on every write, even when no
            // forward-all cell changed.
            MibTableUtilities.setInstanceVariable(
               GMRPTableModel.this.getAgent(),
               "dot1qForwardAllStaticPorts", new Oid(1),
               GMRPTableModel.this.portList.getAsn1Type());
            
            // Writes the remaining modified cells, such as dot1dPortGmrpStatus.
            super.write(tableModel);
         }
      }
   }
}
