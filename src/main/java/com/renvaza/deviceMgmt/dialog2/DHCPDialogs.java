/*
 * Builds the Swing dialogs that configure a device's DHCP server (global settings, address pools,
 * leases) and DHCP relay agent (global and option-82 settings, per-interface settings, server
 * addresses) through SNMP MIB objects. Each public factory creates a DataPanel for the target,
 * fills an MtTableModel or RecordContainer with MIB object names, wraps it in a TableContainer or
 * MultiDataManager, sets per-column renderers and editors, and then applies the model to the
 * panel. The nested format and converter classes turn text-field input into InetAddress or
 * OctetString values and back, and show "-" for the empty or zero value. The pool table model and
 * some anonymous container subclasses hook the LOAD operation to fetch interface and VLAN lists,
 * which postAction1 then turns into combo-box editors.
 */
package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.WEIGHT_ALL;
import static com.renvaza.deviceMgmt.dialog2.Dialog2Utilities.createVlanOtherMemberOfLAGAndLagFilter;
import static com.renvaza.deviceMgmt.dialog2.Dialog2Utilities.getString;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.CellConditionEnabledModel;
import com.renvaza.deviceMgmt.basedialog.CellConditionEnabledModel.Condition;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.DataPanel.AbstractBackgroundRunner;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Anchor;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Fill;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel.RowBasedWrite;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer.Mode;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor.InvalidValueException;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat.AbstractTextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.filter.BaseUPNFilter;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.Converter.MapConverter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.IANAifType_MIB.IANAifType;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public class DHCPDialogs {  
  
  /**
   * Pool table model that, on each LOAD, also fetches the interface and VLAN lists; the pool
   * dialog's container reads them through the getters to fill its interface and VLAN combo boxes.
   */
  static class DHCPPoolTableModel extends MtTableModel {
    
    // Table Model of the hmDHCPServerPoolEntry dialog, to add the displayed ifs and vlans in the background.
    
    private List<Integer> ifIndexList = new ArrayList<Integer>();
    
    /**
     * Stays empty until the first LOAD; doAction replaces the whole list rather than editing it in
     * place.
     */
    private List<Integer> vlanList = new ArrayList<Integer>();
    
    /**
     * Returns a list of ifIndices which are available for usage.
     * 
     * @return a list of ifIndices
     */
    public List<Integer> getIfIndexList() {
      // Returns the list held by the model itself, so its content is whatever the last LOAD
      // produced.
      return ifIndexList;
    }
    
    /**
     * Return the list of vlans which are available.
     * 
     * @return vlan list
     */
    public List<Integer> getVlanList() {
      return vlanList;
    }
    
    @Override
    public void doAction(Action action) throws Exception {
      // Only LOAD refreshes the lists, and it does so before super.doAction, so they are current
      // by the time the container builds its editors; the interface list is selected with a filter
      // expression that compares ifType with IANAifType.OTHER.
      if (action.getOperation().equals(Operation.LOAD)) {
        ifIndexList = Dialog2Utilities.getIfIndexList(
            getAgent(),
            new BaseUPNFilter("\"ifType\" getValue " + IANAifType.OTHER + " == "));
        
        vlanList = Dialog2Utilities.getVlanList(getAgent());
      }
      
      // Always delegated, so the rows themselves are handled by MtTableModel for every operation,
      // LOAD included.
      super.doAction(action);
    }
    
    
  }
  
  // TextFormat for an IP-address TextField
  static class DHCPIPAddressFormat extends AbstractTextFieldFormat<InetAddress> {

    @Override
    public InetAddress getValue(JTextField editor) throws InvalidValueException {
      InetAddress address = null;
      try {
        if (editor.getText().equals("-")) 
           address =  InetAddress.getByAddress(new byte[] { 0, 0, 0, 0 });
        else address = InetAddress.getByName(editor.getText());
      } catch (UnknownHostException ex) {
         // An unparsable entry shows a message and lets the method fall through, so the caller
         // receives null instead of an InvalidValueException.
         OptionPane.showMessageDialog(editor, "Address not valid");
       }
      return address;
    }

    @Override
    public void setValue(JTextField editor, InetAddress value) throws InvalidValueException {
      // Reuses the converter so the editor shows exactly what the table renderer shows.
      editor.setText(new DHCPIPAddressConverter().convert(value));   
    }  
  }
  
  // Translator from inetAddress to a String 
  static class DHCPIPAddressConverter implements Converter<InetAddress> {  

    public String convert(InetAddress value) throws InvalidValueException {    
      
      if (Arrays.equals(value.getAddress(), new byte[] { 0, 0, 0, 0 })) 
         return "-";
        else return value.getHostAddress();
    }  
 }  

  // TextFormat for a MAC-address TextField
  static class DHCPMACAddressFormat extends AbstractTextFieldFormat<OctetString> {


    /**
     * "-" stands for MacAddress.NULL_ADDRESS; any other text goes to the MacAddress constructor,
     * which does the parsing.
     */
    @Override
    public OctetString getValue(JTextField editor) throws InvalidValueException {
      if (editor.getText().equals("-"))
          return MacAddress.NULL_ADDRESS.toOctetString();
      else return new MacAddress(editor.getText()).toOctetString();
    }

    @Override
    public void setValue(JTextField editor, OctetString value) throws InvalidValueException {
      // Shares DHCPMACAddressConverter, so a null MAC appears as "-" both in the editor and in the
      // renderer.
      editor.setText(new DHCPMACAddressConverter().convert(value));   
    }  
  }
  

  // Translator from MacAddress to a string
  static class DHCPMACAddressConverter implements Converter<OctetString> {  

    public String convert(OctetString value) throws InvalidValueException {    
      
      // Builds the MacAddress from the octets twice, once for the null test and once for the
      // formatted text.
      if (new MacAddress(value).isNullAddress()) return "-";
      else return new MacAddress(value).toFormattedString();
      
    }  
 }  

  // TextFormat for an ID TextField, entered as hexadecimal pairs
  static class DHCPIdFormat extends AbstractTextFieldFormat<OctetString> {

    /**
     * Accepts hexadecimal pairs with optional spaces: "01 a2 ff" turns into "01a2ff" and then into
     * a three-octet string, while "01 a2 f" turns into "01a2f", whose odd length makes it fail.
     */
    @Override
    public OctetString getValue(JTextField editor) throws InvalidValueException {

      // Kept as a local so the catch block can report the offending text.
      String input = editor.getText();

      // The catch wraps everything, so the odd-length InvalidValueException below is caught and
      // replaced by a new one with the same input, and any error from OctetString.create ends up
      // in the same form.
      try {
        // delete all spaces
        input = input.replaceAll(" ", "");
        // "-" maps to an empty OctetString, which is what DHCPIdConverter shows as "-".
        if (input.equals("-")) return new OctetString();                          

        // only even length of the string allowed, otherwise its a wrong hexadecimal pair
        if (input.length() % 2 > 0)
            throw new InvalidValueException(new NotConvertableException(null, input));
        else return OctetString.create(input);
      } catch (Exception e) {
        throw new InvalidValueException(new NotConvertableException(null, input));
      }      
    }

    @Override
    public void setValue(JTextField editor, OctetString value) throws InvalidValueException {
      // Uses DHCPIdConverter, so values appear in the editor in the same hex form the renderer
      // uses.
      editor.setText(new DHCPIdConverter().convert(value));   
    }  
  }
  
  // Translator from an ID octet string to a hex string
  static class DHCPIdConverter implements Converter<OctetString> {  

    public String convert(OctetString value) throws InvalidValueException {    

      // Whether to show "-" is decided by the octets' bit set being empty, not by the length of
      // the string.
      if (value.toBitSet().isEmpty())
        return "-";
      else return value.toHexString();

    }  
  }  
  
  /**
   * Creates dialog for global dhcp configuration.
   * 
   * @param target
   * @return the created dialog
   */
  public static Component createDhcpServerGlobalDialog(String target) {    
    // LOAD_WRITE_BUTTON_SET gives the panel load and write buttons but no create or remove,
    // because this dialog edits only existing scalars and interface rows.
    DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

    MultiDataManager md = new MultiDataManager();
    
    // The two frames take record indices 0 and 1, so the server mode element goes into the
    // function frame on the left and the address-probe element into the configuration frame on the
    // right.
    RecordContainer rc = 
            new RecordContainer(
            new FrameLayoutManager(
            new FrameLayoutManager.Frame(getString("dialog.dhcpServerGlobal.frame.function"), new GridBagConstraintsExt(
            new Point(0, 0), Fill.both), 0), 
            new FrameLayoutManager.Frame(getString("global.string.configuration"), new GridBagConstraintsExt(
            new Point(1, 0), Fill.both), 1)));
    
    rc.setTableName("hmDHCPServerConfigGroup");    
    // Instance 0 addresses the scalar objects of the group rather than a table row.
    rc.setInstance(new Oid(0));
    rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
    // Element order sets the indices used by setEditor below: 0 is the server mode, whose label is
    // hidden, and 1 is the address probe.
    rc.setAttributeName(
        Dialog2Utilities.createElementUnvisibleLabel("hmDHCPServerMode"),
        Dialog2Utilities.createElement("hmDHCPServerAddrProbe"));       

    // Enum value 1 is labelled on and 2 off, the same pair used for option 82 in the relay dialog.
    rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
        new MibEnum.Entry(1, getString("global.radiobutton.on.text")),
        new MibEnum.Entry(2, getString("global.radiobutton.off.text")) 
      })));
    rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
    md.add(rc, new GridBagConstraintsExt(new Point(0, 0))); 
    
    // dhcp table configurations
    MtTableModel tm = new MtTableModel();
    // The sorter is made from the model before its table and attributes are set; it filters rows
    // by the helper's VLAN/LAG criteria.
    TableRowSorter<MtTableModel> sorter = createVlanOtherMemberOfLAGAndLagFilter(tm);
    
    tm.setTableName("ifEntry");
    // Joins the DHCP interface configuration rows to ifEntry rows through masterIndex, so each
    // interface row carries its DHCP settings.
    tm.addClientTable("hmDHCPServerIfConfigEntry", "masterIndex");  
    tm.setAttributes(
        Dialog2Utilities.createElement("hmDHCPServerIfConfigIndex"),
        Dialog2Utilities.createElement("hmDHCPServerIfConfigMode")
    );
    
    // No row status model is given, so rows are only read and written, never created or deleted
    // from this dialog.
    tm.setEntryModel(null, new RowBasedWrite());
    
    TableContainer tc = new TableContainer(tm);
    // One fixed column, rendered as a port name, stays visible while the rest scrolls.
    tc.setFixedColumns(1);
    // The same sorter goes on both the fixed and the scrolling table so their rows stay aligned
    // after filtering or sorting.
    tc.getTable().setRowSorter(sorter);
    tc.getFixedTable().setRowSorter(sorter);
    tc.getFixedTable().getColumnModel().getColumn(0)
      .setCellRenderer(new TextCellRenderer.PortCellRenderer());
    // Column 0 of the scrolling table is the first column after the fixed one and is shown and
    // edited as an enabled/disabled check box.
    tc.getTable().getColumnModel().getColumn(0)
      .setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());    
    tc.getTable().getColumnModel().getColumn(0)
      .setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());  
    
    md.add(tc, new GridBagConstraintsExt(new Point(0, 1), WEIGHT_ALL, Anchor.north, Fill.both));
 
    // applyModel hands the combined manager to the panel, so one load or write covers both the
    // record and the table.
    dp.applyModel(md);
    
    return dp;
  }
  
 /**
  * Returns the pool configuration dialog.
  * 
  * @param target
  * @param supportsVlan flag signalizes, if the device supports vlans
  * @return created dialog
  */
  public static Component createDhcpServerPoolDialog(String target, boolean supportsVlan) {  
    // joint table model indexes of dialog-Attributes minus the unvisible index column. Different for vlan.
    // column ids are easier comparable to elements list.
    int COL_ROW_STATUS = 1;
    // Each value is the element's position in the list below, PoolIndex being 0; view columns are
    // these values minus one, because the index column becomes the fixed column.
    int COL_START_IP_ADDRESS = 2;
    int COL_END_IP_ADDRESS = 3;    
    int COL_IF_INDEX = 4;    
    int COL_VLAN_ID = 5;
    int colMacAddress = 6;
    int colGateway = 7;
    int colClientId = 8;
    int colRemoteId = 9;
    int colCircuitId = 10;
    int colHmClient = 11;
    // The values skip 12, 13 and 18 because the configuration file name, lease time and host name
    // keep default editors and renderers.
    int colOptionGateway = 14;
    int colOptionNetmask = 15;
    int colOptionWins = 16;
    int colOptionDns = 17;
    int colOptionVendor = 19;
    int FIXED_COLUMNS = 1;
    
    // Without VLAN support the VLAN element is left out, so every element after position 5 moves
    // back by one; the MAC address goes from 6 to 5, which is view column 4.
    if (!supportsVlan) {
      colMacAddress--;
      colGateway--;
      colClientId--;
      colRemoteId--;
      colCircuitId--;
      colHmClient--;    
      colOptionGateway--;
      colOptionNetmask--;
      colOptionWins--;
      colOptionDns--;
      colOptionVendor--;
    }
        
    // RECORD_BUTTON_SET is used because pool rows can be created and removed, unlike the interface
    // rows of the global dialog.
    DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET);
    
    DHCPPoolTableModel tm = new DHCPPoolTableModel();
    
    List<BaseElement> elements = new ArrayList<BaseElement>();
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolIndex"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolRowStatus"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolStartIpAddress"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolEndIpAddress"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolIfIndex"));
    
    // Whether this element is added is what the decrements above depend on; the list order must
    // match the column constants.
    if (supportsVlan) {
      elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolVlanId"));
    }
    
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolMacAddress"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolGateway"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolClientId"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolRemoteId"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolCircuitId"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolRenvazaClient"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionConfFileName"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolLeaseTime"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionGateway"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionNetmask"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionWINS"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionDNS"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionHostname"));
    elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionVendor"));
    
    
    tm.setTableName("hmDHCPServerPoolEntry");
    
    BaseElement[] elementsArray = new BaseElement[elements.size()];
    
    elements.toArray(elementsArray);
    
    // The array order fixes the model columns, so inserting or moving an element means changing
    // the constants above as well.
    tm.setAttributes(elementsArray);

    // rowstatus model
    tm.setEntryModel(
          new RowStatusModel("hmDHCPServerPoolRowStatus",
                             RowStatusModel.CreateMode.CREATE_AND_WAIT),
          new RowBasedWrite()
        );

    // The device-side maximum pool count is read from hmDHCPServerMaxPoolEntries so the entry
    // model can limit creation.
    tm.getEntryModel().setMaxEntryAttributeName("hmDHCPServerMaxPoolEntries");
    
    // dependency between vlans and interfaces
    if (supportsVlan) {
      CellConditionEnabledModel m = new CellConditionEnabledModel();
      // These conditions take the element positions directly, without the minus one used for view
      // columns.
      m.addCondition(new Condition( COL_IF_INDEX, new Object[] { 0 }, COL_VLAN_ID));
      m.addCondition(new Condition( COL_VLAN_ID, new Object[] { -1 }, COL_IF_INDEX));
      tm.setCellEnabledModel(m);
    }
    
    // editor and renderer for load table operation
    TableContainer tc = new TableContainer(tm) {

      // set editor for interfaces
      public void postAction1(Action action) {
        
        // The combo editors are rebuilt after every LOAD, because the interface and VLAN lists
        // come from the device and DHCPPoolTableModel refreshes them on that operation.
        if (action.getOperation().equals(Operation.LOAD)) {          
          getTable().getColumnModel().getColumn(COL_IF_INDEX - 1)
            .setCellEditor(
              EditorUtilities.createComboBoxCellEditor(
                createPortList(
                    tm.getIfIndexList(), this)));
         
          // The VLAN combo starts with -1 shown as "-", followed by each VLAN number as its own
          // text; with VLANs 1 and 10 the choices are "-", "1" and "10".
          if (supportsVlan) {
            List<Entry<Integer, String>> l = new ArrayList<Entry<Integer, String>>();
            l.add(new Entry<Integer, String>(-1, "-"));
            
            for (Integer vlan : tm.getVlanList()) {
              l.add(new Entry<Integer, String>(vlan, Integer.toString(vlan)));            
            }            
            getTable().getColumnModel().getColumn(COL_VLAN_ID - 1)
              .setCellEditor(EditorUtilities.createComboBoxCellEditor(l));
          }          
        }
        
        // Called after the editors are installed so the base container's post-processing sees
        // them.
        super.postAction1(action);
      }
      
    };
    
    // The single fixed column is hmDHCPServerPoolIndex, which is why every view column below is
    // its constant minus one.
    tc.setFixedColumns(FIXED_COLUMNS);
    // The taller header gives room for the long attribute titles of this wide table.
    tc.getTable().setPreferredHeaderHeight(40);
    tc.getFixedTable().setPreferredHeaderHeight(40);
    
    TableColumnModel columnModel = tc.getTable().getColumnModel();
    TextCellRenderer portRenderer = new TextCellRenderer.PortCellRenderer();
    // DHCPPortConverter shows the port text "0.0" as the localized "all" term, the same wording as
    // the 0 entry of the interface combo.
    portRenderer.setConverter(new DHCPPortConverter());    
    columnModel.getColumn(COL_IF_INDEX - 1)      
      .setCellRenderer(portRenderer);
    
    if (supportsVlan) {      
      // Renders -1 as "-" so the empty VLAN value looks the same as the first VLAN combo entry.
      columnModel.getColumn(COL_VLAN_ID - 1)        
        .setCellRenderer(new TextCellRenderer<Integer>(new MapConverter<Integer>(new Integer(-1), "-")));
    }
    
    // View column 0 is the row status (COL_ROW_STATUS minus one), shown and edited as a check box.
    columnModel.getColumn(0)
      .setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());    
    columnModel.getColumn(0)
      .setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
    // The client flag column uses the same enabled/disabled check box as the row status.
    columnModel.getColumn(colHmClient - 1)
      .setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());    
    columnModel.getColumn(colHmClient - 1)
      .setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
   
    // special editor for all ids, it is a Octetstring
    int[] ids = {colClientId, colRemoteId, colCircuitId, colOptionVendor };    
    // The client, remote, circuit and vendor IDs are all OctetStrings entered as hex pairs, so
    // they share DHCPIdFormat for editing and DHCPIdConverter for display.
    for (int i : ids) {
      columnModel.getColumn(i - 1)        
      .setCellRenderer(new TextCellRenderer<OctetString>(new DHCPIdConverter()));      
      columnModel.getColumn(i - 1)
      .setCellEditor(new TextCellEditor<OctetString>(new DHCPIdFormat()));
    }
    
    // set special editor for start, end, gateways and dhcp option (ip address it is)
    int[] ipFields = {COL_START_IP_ADDRESS, COL_END_IP_ADDRESS, colGateway, colOptionGateway, colOptionNetmask, colOptionWins, colOptionDns};            
    // Only editors are set for the IP columns; InetAddressFormat(true) parses the input, while
    // rendering stays the default.
    for (int i : ipFields) {
      columnModel.getColumn(i - 1)
      .setCellEditor(new TextCellEditor<InetAddress>(
        new TextFieldFormat.InetAddressFormat(true)));
    }
    
    dp.applyModel(tc);    
    return dp;
  }
  
  
  /**
   * Returns the lease dialog.
   * 
   * @param target
   * @return the created dialog
   */
  
  public static Component createDhcpLeaseDialog(String target) {    
    // LOAD_BUTTON_SET makes the lease list read-only: there is no write, create or remove.
    DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
  
    MtTableModel tm = new MtTableModel();
    // Rows are filtered by an expression comparing hmDHCPServerLeaseState with 8; like the other
    // sorters it is built before the model is given its table.
    TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createUPNFilter(tm, "\"hmDHCPServerLeaseState\" getValue 8 ==");
    tm.setTableName("hmDHCPServerLeaseEntry");
    tm.setAttributes( 
      Dialog2Utilities.createElement("hmDHCPServerLeaseIfIndex"),
      Dialog2Utilities.createElement("hmDHCPServerLeaseIpAddress"),
      Dialog2Utilities.createElement("hmDHCPServerLeaseState"),
      Dialog2Utilities.createElement("hmDHCPServerLeaseTimeRemaining"),
      Dialog2Utilities.createElement("hmDHCPServerLeaseClientMacAddress"),
      Dialog2Utilities.createElement("hmDHCPServerLeaseGateway"),
      Dialog2Utilities.createElement("hmDHCPServerLeaseClientId"),
      Dialog2Utilities.createElement("hmDHCPServerLeaseRemoteId"),
      Dialog2Utilities.createElement("hmDHCPServerLeaseCircuitId")      
    );
    
    TableContainer tc = new TableContainer(tm);
    // The fixed column is the lease's interface index, shown as a port name with "0.0" shown as
    // "all".
    tc.setFixedColumns(1);    
    
    TextCellRenderer portRenderer = new TextCellRenderer.PortCellRenderer();
    portRenderer.setConverter(new DHCPPortConverter());
      
    tc.getFixedTable().getColumnModel().getColumn(0)
      .setCellRenderer(portRenderer);

    // The sorter goes on both tables so the fixed port column stays aligned with the scrolling
    // lease data.
    tc.getTable().setRowSorter(sorter);
    tc.getFixedTable().setRowSorter(sorter);
    
    // This dialog uses setModel and then adds the container's component itself, instead of calling
    // applyModel as the other dialogs do.
    dp.setModel(tc);
    
    dp.addMainModelComponent(tc.getComponent(), false);
    return dp;
  }
  

  /**
   * Panel holding a single label that the relay record container sets to the enabled or disabled
   * status text.
   */
  static class DHCPRelayStatusPanel extends JPanel {
    
    protected JLabel dhcpStatusActionLabel;
    
    public DHCPRelayStatusPanel() {
      
      dhcpStatusActionLabel = new JLabel();
      // The name is set so the label can be found by name.
      dhcpStatusActionLabel.setName("dhcpStatusActionLabel");
      add(dhcpStatusActionLabel);
    }
    
  }
  
  /**
   * Creates main dhcp relay agent configuration dialog.
   * 
   * @param target unit name
   * @param option82 if dialog should be created with option82 support
   * @return created main dhcp relay agent configuration dialog. 
   */
  public static Component createDhcpRelayAgentConfig(String target, String option82) {    
    // The option82 argument must be non-null, since equals is called on it; only the exact text
    // "withOption82" switches on the option-82 parts.
    DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
    
    MultiDataManager md = new MultiDataManager();
  
    DHCPRelayStatusPanel statusPanel = new DHCPRelayStatusPanel();
    
    // this table is only to check the configured server addresses. Because with this addresses
    // the dhcp-status is calculated
    final DefaultMibTable serverTable = new DefaultMibTable(dp.getAgent(), new String[] {
        "hmRelayServerAddrIndex",  
        "hmRelayServerAddr",
        "hmRelayServerRowStatus"        
      });
    
    boolean option82Flag = option82.equals("withOption82");
    FrameLayoutManager flm;
    // flm is assigned inside the constructor argument so the frames can be reached by name
    // afterwards; the type frame holds record indices 0 to 4 and the state frame index 100.
    RecordContainer rc = 
            new RecordContainer(
            flm = new FrameLayoutManager(
            new FrameLayoutManager.Frame(getString("dialog.dhcpRelayAgent_config.frame.type"), "typeFrame", new GridBagConstraintsExt(
            new Point(0, 0), GridBagConstraintsExt.Fill.none), 0, 1, 2, 3, 4),
            new FrameLayoutManager.Frame(getString("dialog.dhcpRelayAgent_config.frame.state"), 
              new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal), 100)
            )) {

      // The server table is re-bound to the panel's current agent and refreshed after every record
      // action, so the status follows the latest server configuration.
      @Override
      public void doAction1(Action action) throws Exception {      
        super.doAction1(action);
        serverTable.setAgent(dp.getAgent());
        serverTable.refreshTable();
      }
      
      @Override
      public void updateElements() {
        super.updateElements();
        String label = "dialog.dhcpRelayAgent_config.frame.state.disabled";
        Iterator<MibTableEntry> it = serverTable.getIterator();
        
        while (it.hasNext()) {          
          MibTableEntry entry = it.next();          
                    
          InetAddress address = (InetAddress) entry.getValue("hmRelayServerAddr");
        
          // found one server, which is configured right
          if (address != null && !address.equals(InetAddressUtility.NULL_ADDRESS) && 
               entry.getIntegerValue("hmRelayServerRowStatus").equals(SNMPv2_TC.RowStatus.ACTIVE)) {
            label = "dialog.dhcpRelayAgent_config.frame.state.enabled";
            break;
          }
        }
               
        statusPanel.dhcpStatusActionLabel.setText(getString(label));
      }
      
    };
    
    // Hidden by default; it is shown again only when option 82 is present, so the frame never
    // appears empty.
    flm.getPanelforName("typeFrame").setVisible(false);
    
    rc.setTableName("hmRelayGroup");
    // The server group is added as a client table, so loading or writing the record also covers
    // it.
    rc.addClientTable("hmRelayServerGroup", "masterIndex");
    rc.setInstance(new Oid(0));
    rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
    
    List<BaseElement> elements = new ArrayList<BaseElement>();    
    
    // Without option 82 the element list stays empty, and the record holds only the status panel
    // added at index 100.
    if (option82Flag) {
      elements.add(new BaseElement("hmRelayOption82Status", getString("global.string.operation")));
      elements.add(Dialog2Utilities.createElement("hmRelayOptionRemoteIDType"));
      elements.add(Dialog2Utilities.createElement("hmRelayOptionRemoteIDValue"));
      elements.add(Dialog2Utilities.createElement("hmRelayOptionRemoteID"));
      // to gain remoteID translated to hex from the getter, cannot put given value by the setter
      elements.add(new BaseElement("hmRelayOptionRemoteID", getString("dialog.dhcpRelayAgent_config.label.type"))); 
      flm.getPanelforName("typeFrame").setVisible(true);
    }

    BaseElement[] elementsArray = new BaseElement[elements.size()];
    elements.toArray(elementsArray);
    rc.setAttributeName(elementsArray);
    
    // Editor indices match the option-82 element order: 0 is the status as an on/off radio pair, 4
    // the formatted remote ID.
    if (option82Flag) {
      rc.setEditor(0,
          new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
              new MibEnum.Entry(1, getString("global.radiobutton.on.text")),
              new MibEnum.Entry(2, getString("global.radiobutton.off.text")) 
            })));
      rc.setEditor(4, new TextFieldEditor<OctetString>(new RemoteIdFormat()));
    }
    
    rc.setMIBElementModifier(new RecordContainer.MIBElementModifier() {
      
      // An invalid hmRelayOptionRemoteIDValue is ignored; every other element falls back to the
      // default behaviour.
      public boolean ignoreIfInvalidValue(com.renvaza.deviceMgmt.basedialog.RecordContainer.Element element) {
        if (element.getObjectTypeName().equals("hmRelayOptionRemoteIDValue"))
          return true;

        return super.ignoreIfInvalidValue(element);
      }
    });
    
    GridBagConstraintsExt gb = new GridBagConstraintsExt(
        new Point(0, 0));
    // Index 100 places the status panel in the state frame, which was declared with index 100.
    gb.index = 100;
    flm.add(statusPanel, gb);
 
    md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));        
             
    MtTableModel tm = new MtTableModel();
    TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createVlanOtherFilter(tm);
    tm.setTableName("ifEntry");
    
    // Unlike the plain masterIndex join elsewhere, this join expression combines the literal 1 and
    // a dot with masterIndex.
    tm.addClientTable("hmRelayInterfaceEntry", "1 \".\" + masterIndex +");
    
    List<BaseElement> tableElements = new ArrayList<BaseElement>();
    tableElements.add(Dialog2Utilities.createElement("hmRelayIfaceID"));
    tableElements.add(Dialog2Utilities.createElement("hmRelayIfaceCircuitID"));
    // dhcp enable
    tableElements.add(Dialog2Utilities.createElement("hmRelayIfaceDhcpRelayAdminState"));
    tableElements.add(Dialog2Utilities.createElement("hmRelayIfaceDhcpRelayOperState"));
    // broadcast request forwarding
    tableElements.add(Dialog2Utilities.createElement("hmRelayIfaceBCRequestFwd"));
        
    // Option 82 inserts its column at position 4, which moves the broadcast forwarding column from
    // 4 to 5; the offset records that shift.
    int tableOffSet = 0;
            
    // option82 dialog with option82 enable flag
    if (option82Flag) {
      // Inserted at 4 so the option-82 flag sits just before broadcast forwarding, after the oper
      // state.
      tableElements.add(4, Dialog2Utilities.createElement("hmRelayIfaceOption82Enable"));
      tableOffSet = 1;
    } 
      
    BaseElement[] tableElementsArray = new BaseElement[tableElements.size()];
    tableElements.toArray(tableElementsArray);
    tm.setAttributes(tableElementsArray);

    tm.setEntryModel(null, new RowBasedWrite());
    
    TableContainer tc = new TableContainer(tm);
    tc.getTable().setRowSorter(sorter);
            
    // Column 0 is hmRelayIfaceID, rendered as a port name.
    tc.getTable().getColumnModel().getColumn(0)
      .setCellRenderer(new TextCellRenderer.PortCellRenderer());         
    
    // option82 dialog with option82 enable flag
    if (option82Flag) {
      // Column 4 is the option-82 flag only when option 82 is on; otherwise column 4 is broadcast
      // forwarding, which is configured below.
      tc.getTable().getColumnModel().getColumn(4)
      .setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
      tc.getTable().getColumnModel().getColumn(4)
      .setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
    }
  
    // Column 2 is the relay admin state, shown and edited as an enabled/disabled check box.
    tc.getTable().getColumnModel().getColumn(2)
      .setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
    tc.getTable().getColumnModel().getColumn(2)
    .setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
    
    // Broadcast forwarding, at 4 or 5 depending on option 82, uses a check box built with the
    // integers 2 and 1 instead of the enabled-status instance.
    tc.getTable().getColumnModel().getColumn(4 + tableOffSet).setCellRenderer(
        new CheckBoxCellRenderer<Integer>(2));
    tc.getTable().getColumnModel().getColumn(4 + tableOffSet)
    .setCellEditor(
        new CheckBoxCellEditor<Integer>(2, 1)
        );
    
    md.add(tc, new GridBagConstraintsExt(new Point(0, 1), WEIGHT_ALL,
        Anchor.north, Fill.both));
       
    dp.applyModel(md);
    
    return dp;
  }
 
  /**
   * Display-only format for the option-82 remote ID: the first integer of the octets picks how the
   * rest is shown.
   */
  static class RemoteIdFormat extends AbstractTextFieldFormat<OctetString> {

    @Override
    public void setValue(JTextField editor, OctetString value) throws InvalidValueException {      
      // values[0] selects the branch; each branch hands 2 to its accessor when it reads the
      // remaining octets.
      int[] values = value.getInts();
      Integer type = new Integer(values[0]);
      OctetString remoteID = value;
      Object returnValue = null;
     
      if (type.equals(new Integer(0)))
      {
         // Type 0 is shown as a MAC address only when the whole value is exactly 8 octets long.
         if (remoteID.getLength() == 8)
           {
            returnValue = new MacAddress(remoteID.getBytes(2, 6)).toString();
           }
      } else if (type.equals(new Integer(161)))
      {
          // Type 161 is shown as an IP address only when the value is exactly 6 octets long.
          if (remoteID.getLength() == 6)
          {
            returnValue = InetAddressUtility.getAddressFromByte(remoteID.getBytes(), 2).getHostAddress();
          }
      } else if (type.equals(new Integer(162)))
      {
        // display string
        returnValue = remoteID.toString(2);
        
      } else if (type.equals(new Integer(163)))
      {
        // display hex values
      returnValue = remoteID.toHexString(2).toUpperCase();
      }
     
      // An unknown type, or a length that fails its check, leaves the text field unchanged.
      if (returnValue != null)
      {
      editor.setText(returnValue.toString());
      }
    }
  }
  
  /**
   * Creates dialog for dhcp relay server agent.
   * 
   * @param target
   * @return returns a dhcp relay agent server dialog
   */
  public static Component createDhcpRelayAgentServer(String target) {    
    // LOAD_WRITE_REMOVE_BUTTON_SET leaves out the usual create; creation goes through the extra
    // button below, which picks a free index itself.
    final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET);
      
    final MtTableModel tm = new MtTableModel();
    
    tm.setTableName("hmRelayServerAddrEntry");
    
    tm.setAttributes(
        Dialog2Utilities.createElement("hmRelayServerAddrIndex"), 
        Dialog2Utilities.createElement("hmRelayServerAddr"),
        Dialog2Utilities.createElement("hmRelayServerInterface"),
        Dialog2Utilities.createElement("hmRelayServerRowStatus")        
        );
    
    // The row status model lets rows be removed and activated through hmRelayServerRowStatus.
    tm.setEntryModel(new RowStatusModel("hmRelayServerRowStatus"), new RowBasedWrite());
    
    TableContainer tc = new TableContainer(tm) {

     List<Integer> ifIndexList;

     @Override
     public void doAction1(Action action) throws Exception {
       // The interface list is fetched only on LOAD, so other operations reuse the list from the
       // most recent load.
       if (action.getOperation().equals(Operation.LOAD)) {
         ifIndexList = Dialog2Utilities.getIfIndexList(
             getAgent(), 
             new BaseUPNFilter("\"ifType\" getValue " + IANAifType.OTHER + " == ")
             );        
       }    
       super.doAction1(action);
     }

     @Override
     public void postAction1(Action action) {      
       // The interface editor is rebuilt after every action from the latest interface list, with 0
       // as the "all" choice.
       getTable().getColumnModel().getColumn(2).setCellEditor(
         EditorUtilities.createComboBoxCellEditor(
             createPortList(ifIndexList, this)
             )
           );      
       super.postAction1(action);
     }  
    
     };
     
     TextCellRenderer portRenderer = new TextCellRenderer.PortCellRenderer();
     portRenderer.setConverter(new DHCPPortConverter());
     
     // Column 1 is the server address, parsed by InetAddressFormat(true).
     tc.getTable().getColumnModel().getColumn(1)
     .setCellEditor(new TextCellEditor<InetAddress>(
            new TextFieldFormat.InetAddressFormat(true)));
     
     tc.getTable().getColumnModel().getColumn(2)
       .setCellRenderer(portRenderer);
     
     // Column 3 is the row status, shown and edited as an enabled/disabled check box.
     tc.getTable().getColumnModel().getColumn(3)
       .setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
     
     tc.getTable().getColumnModel().getColumn(3)
       .setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());               
    
     JButton createButton = new JButton(getString("global.button.createEntry.text"));
     createButton.addActionListener(new ActionListener() {
      
       @Override
       public void actionPerformed(ActionEvent ae) {
         
         // The device is accessed in the background; done then reloads the table or warns on the
         // Swing side.
         dp.runInBackground(new AbstractBackgroundRunner<Boolean>(dp) {
                                    
           boolean doLoad = true;
           
           @Override
           public Boolean doInBackground() throws Exception {
             
             // create new entry: write rowstatus create and wait for a new relay server entry
             // first get new free entry from the device
             DefaultMibTable table = new DefaultMibTable(tm.getAgent(), 
                 new String[] {
                   "hmRelayServerAddrIndex",
                   "hmRelayServerAddr"
                 }
             );
             // Reads the current server rows fresh from the device rather than trusting the table
             // model, so the index is chosen from the device's state.
             table.refreshTable();
             Iterator<MibTableEntry> it = table.getIterator();             
             // The index goes up by one each time an entry equals it; with entries 1, 2 and 4 in
             // that order it becomes 3, with 1, 2 and 3 it becomes 4.
             int index = 1;
             
             while (it.hasNext()) {
               MibTableEntry entry = it.next();
               
               if (entry.getValue("hmRelayServerAddrIndex").equals(index))
                 index++;
             }
             
             // The upper bound comes from the MIB size constraint of hmRelayServerAddrIndex, so
             // the limit follows the MIB definition.
             long MAX_SIZE = 
               Mib.getMib().getObjectType("hmRelayServerAddrIndex").getSyntax().getSize().getMax();
             
             // Writing CREATE_AND_WAIT at the chosen index makes the row appear without activating
             // it; the user fills in the address and activates it afterwards.
             if (index <= MAX_SIZE) {
               // create new entry
               MibTableUtilities.setInstanceVariable(
                 tm.getAgent(),
                 "hmRelayServerRowStatus", 
                 new Oid(index),
                 SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
             } else {
               // False means every index up to the maximum is in use; done turns this into a
               // warning instead of a reload.
               return false;
             }
             
             return true;
           }
          
           public void done(Boolean backgroundData) {
             
             // After a successful create the whole panel reloads asynchronously, so the new row
             // and the interface editor appear.
             if (backgroundData) {
               // reload table
               dp.doOperation(Operation.LOAD, Mode.ASYNCHRON);
             }
             else {
               OptionPane.showMessageDialog(dp, 
                   getString("dialog.dhcpRelayAgentServer.errorMessage.maxServersReached"),
                   getString("dialog.dhcpRelayAgentServer.errorMessage.maxServersReached.title"), 
                   JOptionPane.WARNING_MESSAGE);
             }
             
           }
         });         
         
       } 
     });
     
     // The create button goes into position 2 of the panel's main buttons.
     dp.getButtonArea().addToMainButtons(createButton, 2);
    
     // outsource all tablecomponents to dialogobject
     dp.applyModel(tc);
     
     return dp;
  }
      
    /**
     * Builds the interface combo entries: 0 first with the localized "all" text, then each ifIndex
     * in list order, labelled with the port ID from the container's agent; the list must not be
     * null.
     */
    private static List<Entry<Integer, String>> createPortList(
        
        List<Integer> ifIndexList, 
        AbstractContainer container) {      
        
        MibEnum mibEnum = new MibEnum();
        mibEnum.addEntry(new MibEnum.Entry(
            new Integer(0), 
            getString("dialog.dhcpRelayAgentServer.term.all")));
        
        for (Integer i : ifIndexList) {
          mibEnum.addEntry(
              new MibEnum.Entry(i, 
                  container.getAgent().getIfIndexConverter().getPortID(i)));        
        }         
        return EditorUtilities.convertMibEnumToEntryList(mibEnum);
    }
      
    /**
     * Renderer converter that shows the port text "0.0" as the localized "all" term and passes
     * every other value through unchanged.
     */
    static class DHCPPortConverter implements Converter<String> {
      
       public String convert(String value) throws InvalidValueException {    
         // The value must be non-null, since equals is called on it.
         if (value.equals("0.0")) return getString("dialog.dhcpRelayAgentServer.term.all");
         return value;
       }
     }

}
