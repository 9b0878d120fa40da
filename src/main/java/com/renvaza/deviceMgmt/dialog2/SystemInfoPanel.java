/*
 * Shows and edits a device's system data in a grid panel, read over SNMP through seven MIB tables
 * that share the agent given to setAgent. A LOAD action refreshes every table in doAction1, and
 * postAction1 then builds the rows once and copies table values into the fields on every load; the
 * rows wait for a load because their count depends on the loaded product type and fan table. A
 * WRITE action is first checked in preAction1 for the temperature limits. doAction1 then writes
 * the limits, the three editable sysTable strings and, for each module whose enabled check box is
 * cleared, a status change.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SystemInfoPanel extends AbstractContainer {
  /**
   * When false, each pluggable-module row still gets a check box, but it is hidden; the boxes
   * still drive updateModuleCheckBox and the module writes in doAction1.
   */
  private static final boolean SHOW_CHECKBOXES = false; //activate or deactivate modul check-boxes

  private static final int FIELDSIZE = 22;

  private static final String labelPrefix = "dialog.system.label";

  private static final String textFieldPrefix = "dialog.system.textField";

  private static final String checkBoxPrefix = "dialog.system.checkBox";

  /**
   * Number of power-supply states shown per text field, joined by " / " in updatePowerSupplyField.
   */
  private static final int PSSetCount = 2;

  protected JPanel mainPanel;

  /**
   * Set after the first LOAD builds the rows; without it, each later load would add another copy
   * of every row to mainPanel.
   */
  private boolean guiInitialized = false; // gui-elements will only be added to the panel once

  /**
   * Temperature and its limits, read and written at index 0.
   */
  private DefaultMibTable tempTable = new DefaultMibTable(new String[] { "hmTemperature",
      "hmTempUprLimit", "hmTempLwrLimit" });

  private DefaultMibTable sysTable = new DefaultMibTable(new String[] { "sysName",
      "sysLocation", "sysContact", "sysUpTime" });

  private DefaultMibTable systemTable = new DefaultMibTable(new String[] { "hmSysProduct" });

  private DefaultMibTable fanTable = new DefaultMibTable(new String[] { "hmFanState" });

  private DefaultMibTable sysGroupTable = new DefaultMibTable(new String[] {
      "hmSysGroupDescription", "hmSysGroupHwVersion" });

  /**
   * Pluggable-module rows indexed 1.n, where n runs from 1 to the module capacity; the same n is
   * the row's position in pluggableModuleFields plus one.
   */
  private DefaultMibTable sysModTable = new DefaultMibTable(new String[] {
      "hmSysModDescription", "hmSysModVersion", "hmSysModStatus" });

  private DefaultMibTable psTable = new DefaultMibTable(new String[] { "hmPSState" });

  private JTextField sysNameField = createTextField(FIELDSIZE, true); // String

  private JTextField sysLocationField = createTextField(FIELDSIZE, true); // String

  private JTextField sysContactField = createTextField(FIELDSIZE, true); // String

  private JTextField baseModuleField = createTextField(FIELDSIZE, false); // String

  /**
   * Filled by showPanel with one field per module slot, in slot order; updateModuleField indexes
   * it by slot minus one.
   */
  private List<JTextField> pluggableModuleFields = new ArrayList<JTextField>(); // String

  private List<JCheckBox> pluggableModuleCheckBoxes = new ArrayList<JCheckBox>(); // Checkbox

  private JTextField powerSupplyField = createTextField(FIELDSIZE, false);

  private JTextField powerSupplyField_MACH_EXT1 = createTextField(FIELDSIZE, false);

  private JTextField powerSupplyField_MACH_EXT2 = createTextField(FIELDSIZE, false);

  private JTextField fanField = createTextField(FIELDSIZE, false);

  private JTextField currentTempField = createTextField(3, false); // integer

  /**
   * Editors holding an Integer so the limits can be compared in preAction1 and written as numbers;
   * getUpperLimitTempValue and getLowerLimitTempValue cast back to TextFieldEditor to read them.
   */
  private JTextField lowerLimitTempField = new TextFieldEditor<Integer>(
      new TextFieldFormat.IntegerFormat(3, true)); // integer

  private JTextField upperLimitTempField = new TextFieldEditor<Integer>(
      new TextFieldFormat.IntegerFormat(3, true)); // integer

  private JTextField sysUpTime = createTextField(FIELDSIZE, false); // TimeTicks

  public SystemInfoPanel() {
    mainPanel = new JPanel(new GridBagLayout());
  }

  protected final int getUpperLimitTempValue() {
    return ((TextFieldEditor<Integer>) upperLimitTempField).getValue();
  }

  protected final int getLowerLimitTempValue() {
    return ((TextFieldEditor<Integer>) lowerLimitTempField).getValue();
  }

  /**
   * Builds the grid rows top to bottom, using i as the running row index, so optional rows push
   * the rows below them down. It needs loaded tables, because getModuleCapacity reads the product
   * from systemTable and throws if it is missing, and the fan row appears only when fanTable has
   * entries. For example, a product that is not a MACH4002, has capacity 2 and has no fans gives
   * rows 0-3 for name, location, contact and base module, 4-5 for the modules, 6 for power
   * supplies, 7 for startup time and 8 for temperature.
   */
  private void showPanel() {
    int i = 0;
    addRecord("dialog.system.label.SYSNAME", sysNameField, i++);
    addRecord("dialog.system.label.SYSLOCATION", sysLocationField, i++);
    addRecord("dialog.system.label.SYSCONTACT", sysContactField, i++);
    addRecord("dialog.system.label.FM", baseModuleField, i++);
    for (int j = 0; j < getModuleCapacity(); j++) {
      JTextField moduleField = createTextField(FIELDSIZE, false);
      JCheckBox checkBox = new JCheckBox();
      if (SHOW_CHECKBOXES) {
        checkBox.setVisible(true);
      } else {
        checkBox.setVisible(false);
      }
      // The module number j + 1 fills the formatted label and is appended to the component names,
      // e.g. dialog.system.textField.MM1 for the first module.
      addModuleRecord("dialog.system.label.MM", new Object[] { j + 1 }, checkBox, moduleField, i++);
      pluggableModuleFields.add(moduleField);
      pluggableModuleCheckBoxes.add(checkBox);
    }
    addRecord("dialog.system.label.POWERSUPPLIES_0", powerSupplyField, i++);
    if (HmProduct.isMACH4002(getProduct())) {
      addRecord("dialog.system.label.POWERSUPPLIES_1", powerSupplyField_MACH_EXT1, i++);
      addRecord("dialog.system.label.POWERSUPPLIES_2", powerSupplyField_MACH_EXT2, i++);
    }
    if (getFanCount() > 0) {
      addRecord("dialog.system.label.FAN", fanField, i++);
    }
    addRecord("dialog.system.label.STARTUPTIME", sysUpTime, i++);
    String tempToken = "dialog.system.label.TEMPERATURE";
    // The temperature row holds a panel of three fields and two images rather than a single text
    // field, so it goes through addRecordComponents directly.
    addRecordComponents(new JLabel(Dialog2Utilities.getString(tempToken)), createTemperaturePanel(tempToken), i++);
  }

  private int getFanCount() {
    return fanTable.getNoOfEntries();
  }

  private JTextField createTextField(int columns, boolean enabled) {
    JTextField field = new JTextField(columns);
    field.setEnabled(enabled);
    return field;
  }

  /**
   * Lays out lower limit, current value and upper limit, naming the fields with the label token
   * plus a counter: lower gets dialog.system.textField.TEMPERATURE0, current TEMPERATURE1 and
   * upper TEMPERATURE2.
   */
  private JPanel createTemperaturePanel(String labelToken) {
    int i = 0;
    JPanel p = new JPanel();
    p.add(new JLabel(DataLoader.getImage("/data/image/lowerLimit.gif")));
    p.add(lowerLimitTempField);
    lowerLimitTempField.setName(replaceLabelPrefix(labelToken + i++, textFieldPrefix));
    p.add(currentTempField);
    currentTempField.setName(replaceLabelPrefix(labelToken + i++, textFieldPrefix));
    p.add(new JLabel(DataLoader.getImage("/data/image/upperLimit.gif")));
    p.add(upperLimitTempField);
    upperLimitTempField.setName(replaceLabelPrefix(labelToken + i++, textFieldPrefix));
    return p;
  }

  /**
   * Works like addRecord, but also puts the check box in column 0 of the same row.
   */
  private void addModuleRecord(String labelToken, Object[] tokenParams, JCheckBox checkBox,
      JTextField textField, int rowIndex) {
    JLabel label = new JLabel(Dialog2Utilities.getFormattedString(labelToken, tokenParams));
    checkBox.setName(replaceLabelPrefix(labelToken + tokenParams[0], checkBoxPrefix));
    textField.setName(replaceLabelPrefix(labelToken + tokenParams[0], textFieldPrefix));
    mainPanel.add(checkBox, GridBagConstraintsExt.create(new Point(0, rowIndex),
        GridBagConstraintsExt.Anchor.line_start));
    addRecordComponents(label, textField, rowIndex);
  }

  private void addRecord(String labelToken, JTextField textField, int rowIndex) {
    JLabel label = new JLabel(Dialog2Utilities.getString(labelToken));
    // Component names are the label key with its prefix swapped, e.g. dialog.system.label.SYSNAME
    // becomes dialog.system.textField.SYSNAME.
    textField.setName(replaceLabelPrefix(labelToken, textFieldPrefix));
    addRecordComponents(label, textField, rowIndex);
  }

  /**
   * Places the label in column 1 and the component in column 2; text fields stretch horizontally,
   * while other components such as the temperature panel keep their preferred width.
   */
  private void addRecordComponents(JLabel label, JComponent component, int rowIndex) {
    mainPanel.add(label, GridBagConstraintsExt.create(new Point(1, rowIndex),
        GridBagConstraintsExt.Anchor.line_start));
    GridBagConstraintsExt compConstraints;
    if (component instanceof JTextField) {
      compConstraints = GridBagConstraintsExt.create(new Point(2, rowIndex),
          GridBagConstraintsExt.WEIGHTX_ALL, GridBagConstraintsExt.Anchor.line_start,
          GridBagConstraintsExt.Fill.horizontal);
    } else {
      compConstraints = new GridBagConstraintsExt(new Point(2, rowIndex),
          GridBagConstraintsExt.WEIGHTX_ALL, GridBagConstraintsExt.Anchor.line_start,
          GridBagConstraintsExt.Fill.none);
    }
    mainPanel.add(component, compConstraints);
  }

  /**
   * Replaces every occurrence of labelPrefix in labelName with the given prefix; a name without
   * labelPrefix comes back unchanged.
   */
  private String replaceLabelPrefix(String labelName, String replacement) {
    if (!labelPrefix.contains(labelPrefix)) {
      throw new IllegalArgumentException();
    }
    return labelName.replace(labelPrefix, replacement);
  }

  /**
   * Reads hmSysProduct from the index-0 entry of systemTable, which doAction1 refreshes on LOAD;
   * getModuleCapacity treats a null result as an error.
   */
  private Integer getProduct() {
    MibTableEntry entry = systemTable.getOrCreateEntry(new Oid(0));
    Integer product = (Integer) entry.getValue("hmSysProduct");
    return (product != null) ? product : product;
  }

  /**
   * Throws IllegalStateException when no product is known. If HmProduct rejects the product with
   * IllegalArgumentException, the capacity stays 0 and no module rows are built.
   */
  private int getModuleCapacity() throws IllegalStateException {
    Integer product = getProduct();
    if (product == null) {
      throw new IllegalStateException("product is NULL");
    }
    int moduleCapacity = 0;
    try {
      moduleCapacity = HmProduct.getModuleCapacity(product.intValue());
    } catch (IllegalArgumentException iae) {
    }
    return moduleCapacity;
  }

  @Override
  protected void preAction1(SNMPContainer.Action action) {
    // For a WRITE, rejects limits where lower exceeds upper: an error dialog is shown and
    // setDoAction(false) marks the action not to be carried out. Equal limits pass.
    if (action.getOperation().equals(Operation.WRITE)) {
      if (getLowerLimitTempValue() > getUpperLimitTempValue()) {
        OptionPane.showMessageDialog(
            mainPanel,
            Dialog2Utilities
                .getString("dialog.system.errorMessage.lowerTempThresholdGreater"),
            Dialog2Utilities.getString("dialog.system.errorMessage.title"), JOptionPane.ERROR_MESSAGE);
        action.setDoAction(false);
      }
    }
  }

  @Override
  protected void doAction1(SNMPContainer.Action action) throws Exception {
    switch (action.getOperation()) {
    case LOAD:
      // LOAD refreshes all seven tables from the agent; postAction1 then reads them to fill the
      // fields.
      systemTable.refreshTable();
      tempTable.refreshTable();
      sysTable.refreshTable();
      fanTable.refreshTable();
      sysGroupTable.refreshTable();
      sysModTable.refreshTable();
      psTable.refreshTable();
      break;
    case WRITE:
      // Both limits go to the index-0 temperature entry in one call, upper first, matching the
      // order of the names.
      tempTable.getOrCreateEntry(new Oid(0)).writeValue(
          new String[] { "hmTempUprLimit", "hmTempLwrLimit" },
          new Object[] { getUpperLimitTempValue(), getLowerLimitTempValue() });
      // The three editable strings are wrapped as OctetString values; sysUpTime is shown read-only
      // and is not written.
      sysTable.getOrCreateEntry(new Oid(0)).writeValue(
          new String[] { "sysName", "sysLocation", "sysContact" },
          new Object[] { new OctetString(sysNameField.getText()),
              new OctetString(sysLocationField.getText()),
              new OctetString(sysContactField.getText()) });      
      
      // Collects the slots whose check box is enabled but cleared; disabled boxes are skipped, so
      // with the boxes as set by updateModuleCheckBox only modules whose loaded status was 2
      // qualify. Slot i maps to index 1.(i+1), e.g. the third box to 1.3, and each collected entry
      // gets hmSysModStatus 3.
      List<Oid> modulesToDelete = new ArrayList<Oid>();
      for (int i = 0; i < pluggableModuleCheckBoxes.size(); i++) {
        JCheckBox moduleCheckBox = pluggableModuleCheckBoxes.get(i);
        if (moduleCheckBox != null && moduleCheckBox.isEnabled()) {
          if (!moduleCheckBox.isSelected()) {
            modulesToDelete.add(new Oid(new long[] { 1L, i + 1 }));
          }
        }
      }
      for (Oid oid : modulesToDelete) {
        sysModTable.getOrCreateEntry(oid).writeValue("hmSysModStatus", new Integer(3));
      }
      break;
    default:
      break;
    }
  }

  /**
   * After each LOAD the rows are built once, then every field is refreshed from the tables.
   * showPanel must run before updateModuleField and updateModuleCheckBox, which index the
   * per-module lists it fills.
   */
  @Override
  protected void postAction1(SNMPContainer.Action action) {
    if (action.getOperation().equals(Operation.LOAD)) {
      if (!guiInitialized) {
        showPanel();
        guiInitialized = true;
      }
      updateSystemGroup();
      updatePowerSupplyField();
      updateModuleField();
      updateGroupField();
      updateModuleCheckBox();
      updateTempTable();
      updateFanField();
    }
  }

  /**
   * Passes the agent to every table so that refreshTable and the writes reach the same device as
   * the container.
   */
  @Override
  public void setAgent(AgentModel agent) {
    super.setAgent(agent);
    systemTable.setAgent(agent);
    tempTable.setAgent(agent);
    sysTable.setAgent(agent);
    fanTable.setAgent(agent);
    sysGroupTable.setAgent(agent);
    sysModTable.setAgent(agent);
    psTable.setAgent(agent);
  }

  @Override
  public Container getComponent() {
    return mainPanel;
  }

  /**
   * Maps each slot's hmSysModStatus onto its check box: 1 selects it, 2 selects and enables it,
   * and any other value, a missing entry or a MibTableEntryException leaves it cleared and
   * disabled. An exception from the loop as a whole is caught and ignored, leaving later boxes as
   * they were.
   */
  private void updateModuleCheckBox() {
    // Changes Swing components, so it must run on the event dispatch thread; the check applies
    // only when assertions are enabled.
    assert EventQueue.isDispatchThread();
    try {
      for (int i = 0; i < pluggableModuleCheckBoxes.size(); i++) {
        JCheckBox moduleCheckBox = pluggableModuleCheckBoxes.get(i);
        if (moduleCheckBox != null) {
          boolean selected = false;
          boolean enabled = false;
          try {
            MibTableEntry modEntry = sysModTable.getEntry(new Oid(new long[] {1L,i+1}));
            Object status = (modEntry != null) ? modEntry.getValue("hmSysModStatus") : null;
            if (status != null) {
              int sysModStatus = ((Integer) status).intValue();
              selected = (sysModStatus == 1) || (sysModStatus == 2);
              enabled  = (sysModStatus == 2);
            }
          } catch (MibTableEntryException ex) {
          }          
          moduleCheckBox.setSelected(selected);
          moduleCheckBox.setEnabled(enabled);
        }
      }
    } catch (Exception ex) {
    }
  }

  /**
   * Copies the current temperature and both limits from the index-0 entry; a missing value leaves
   * its field's text unchanged.
   */
  private void updateTempTable() {
    MibTableEntry hmTempEntry = tempTable.getOrCreateEntry(new Oid(0));
    if (hmTempEntry != null) {
      Object o = hmTempEntry.getValue("hmTemperature");
      if (o != null) {
        setText(currentTempField, o.toString());
      }
      o = hmTempEntry.getValue("hmTempUprLimit");
      if (o != null) {
        setText(upperLimitTempField, o.toString());
      }
      o = hmTempEntry.getValue("hmTempLwrLimit");
      if (o != null) {
        setText(lowerLimitTempField, o.toString());
      }
    }
  }

  /**
   * Fills name, location, contact and up time, skipping missing values; sysUpTime is a TimeTicks
   * value shown through interpreteAs10msecString.
   */
  private void updateSystemGroup() {
    MibTableEntry sysEntry = sysTable.getOrCreateEntry(new Oid(0));
    if (sysEntry != null) {
      Object value = sysEntry.getValue("sysName");
      if (value != null) {
        setText(sysNameField, value.toString());
      }
      value = sysEntry.getValue("sysLocation");
      if (value != null) {
        setText(sysLocationField, value.toString());
      }
      value = sysEntry.getValue("sysContact");
      if (value != null) {
        setText(sysContactField, value.toString());
      }
      value = sysEntry.getValue("sysUpTime");
      if (value != null) {
        setText(sysUpTime, ((TimeTicks) value).interpreteAs10msecString());
      }
    }
  }

  /**
   * Shows only the first fan entry: state 1 gives the OK text, any other state gives the failed
   * text, and a null state clears the field.
   */
  private void updateFanField() {
    if (getFanCount() > 0) {
      MibTableEntry hmFanEntry = fanTable.getEntryAtIndex(0);
      if (hmFanEntry != null) {
        String value = "";
        Integer state = (Integer) hmFanEntry.getValue("hmFanState");
        if (state != null) {
          value = Dialog2Utilities.getString(state.intValue() == 1 ? "dialog.system.FANSTATE_OK"
              : "dialog.system.FANSTATE_FAILED");
        }
        setText(fanField, value);
      }
    }
  }

  /**
   * Builds "description HW:version" from group entry 1, leaving out missing parts, so with neither
   * value present the field shows " HW:".
   */
  private void updateGroupField() {
    String value = "";
    MibTableEntry groupEntry = sysGroupTable.getOrCreateEntry(new Oid(1));
    if (groupEntry != null) {
      Object o = groupEntry.getValue("hmSysGroupDescription");
      if (o != null) {
        value += o.toString();
      }
      value += " HW:";
      o = groupEntry.getValue("hmSysGroupHwVersion");
      if (o != null) {
        value += o.toString();
      }
    }
    setText(baseModuleField, value);
  }

  /**
   * Looks up power supply index 1.n; an ambiguous index is logged at FINE and, like a missing
   * entry, yields null.
   */
  private Integer getPSState(int index) {
    MibTableEntry entry = null;
    try {
      entry = psTable.getEntry(new Oid("1." + index));
    } catch (MibTableEntryException ex) {
      LOGGER.log(Level.FINE, "Ambiguous PSTable entry index: {0}", index);
      return null;
    }
    if (entry == null) {
      return null;
    }
    return (Integer) entry.getValue("hmPSState");
  }

  /**
   * Joins two supply states as "first / second"; for example, an OK first supply and a null second
   * give the present text followed by " /   ". A state other than OK, FAILED or NOT_INSTALLED
   * appears as its number in parentheses, e.g. "(4)".
   */
  private void updatePowerSupplyField(JTextField textField, Integer index1, Integer index2) {
    String value = "";
    for (int setNr = 1; setNr <= PSSetCount; setNr++) {
      Integer psState = index1;
      if (setNr == 2) {
        value += " / ";
        psState = index2;
      }
      if (psState == null) {
        value += "  ";
      } else if (psState.equals(HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.OK)) {
        value += Dialog2Utilities.getString("dialog.system.PS_PRESENT");
      } else if (psState.equals(HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.FAILED)) {
        value += Dialog2Utilities.getString("dialog.system.PS_FAILED");
      } else if (psState.equals(HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.NOT_INSTALLED)) {
        value += Dialog2Utilities.getString("dialog.system.PS_NOT_PRESENT");
      } else {
        value += "(" + psState + ")";
      }
    }
    setText(textField, value);
  }

  /**
   * The first field shows supplies 1 and 2; on a MACH4002 product two more fields show supplies 5
   * and 6 and supplies 7 and 8, matching the extra rows added by showPanel.
   */
  private void updatePowerSupplyField() {
    updatePowerSupplyField(powerSupplyField, getPSState(1), getPSState(2));
    if (HmProduct.isMACH4002(getProduct())) {
      updatePowerSupplyField(powerSupplyField_MACH_EXT1, getPSState(5), getPSState(6));
      updatePowerSupplyField(powerSupplyField_MACH_EXT2, getPSState(7), getPSState(8));
    }
  }

  /**
   * Reads entries 1.1 to 1.n for n module slots and writes "description HW:version" into the
   * matching field; when both parts are missing the text is exactly " HW:", and the field is
   * cleared instead. It relies on pluggableModuleFields holding at least n fields, as built by
   * showPanel for the same capacity.
   */
  private void updateModuleField() {
    int modCounter = getModuleCapacity();
    MibTableEntry[] sysModEntry = new MibTableEntry[modCounter];

    for (int i = 0; i < modCounter; i++) {
      sysModEntry[i] = sysModTable.getOrCreateEntry(new Oid("1." + (i + 1)));
    }
    String HW = " HW:";
    for (int i = 0; i < modCounter; i++) {
      String value = "";
      if (sysModEntry[i] == null) {
        setText(pluggableModuleFields.get(i), "");
      } else {
        Object o = sysModEntry[i].getValue("hmSysModDescription");
        if (o != null) {
          value += o.toString();
        }
        value += HW;
        o = sysModEntry[i].getValue("hmSysModVersion");
        if (o != null) {
          value += o.toString();
        }
        if (!value.equals(HW)) {
          setText(pluggableModuleFields.get(i), value);
        } else {
          setText(pluggableModuleFields.get(i), "");
        }
      }
    }
  }

  /**
   * Skips setText when the text already matches, so unchanged values fire no document events.
   */
  private static void setText(JTextField textField, String text) {
    if (!text.equals(textField.getText())) {
      textField.setText(text);
    }
  }
}
