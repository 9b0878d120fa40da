package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.ButtonArea;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.filter.BaseLAGFilter;
import com.renvaza.deviceMgmt.basedialog.filter.BaseUPNFilter;
import com.renvaza.deviceMgmt.basedialog.filter.Filter;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.utils.Utilities;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.snmp.table.TableEntryList;
import com.renvaza.network.utils.MauTypeConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.TableRowSorter;

/**
 * The Class Dialog2Utilities.
 */
public class Dialog2Utilities {
    /** The Constant RESOURCEBUNDLE. */
    static final String RESOURCEBUNDLE = "com.renvaza.deviceMgmt.dialog2.Resources";
    /** The Constant DIALOG. */
    private static final String DIALOG = "dialog.";
    /** The Constant TREE. */
    private static final String TREE = ".tree";
    /** The Constant TITLE. */
    private static final String TITLE = ".title";
    /** The Constant ICON. */
    private static final String ICON = ".icon";

    // Localizes extended SNMP error messages by the name of the MIB attribute
    // reported in the error PDU.
    static {
        BaseDialogUtilities.setSnmpExtErrorControl(new BaseDialogUtilities.SnmpExtErrorControl() {
            @Override
            public String getLocalizedMessage(ErrorPduException pduEx) {
                StringBuilder s = new StringBuilder();
                // The enterprise OID text is replaced wherever it occurs with the RENVAZA OID, so
                // the MIB lookup finds the attribute under its known prefix.
                Oid extError = pduEx.getExtendErrorObjectIdentity();
                extError = new Oid(extError.toString()
                        .replace(CompanyDefaults.getString("ENTERPRISE_OID"), MibTableEntry.RENVAZA_OID.toString()));
                MibAttribute attribute = Mib.getMib().getMibAttribute(extError, true);
                // An unknown attribute shows the raw OID text. A known one uses the pattern
                // "mibVar.<name>" from the ExtMibVar bundle, filled with the PDU's parameters in
                // the default component locale.
                if (attribute == null) {
                    s.append(extError.toString());
                } else {
                    String errorText = Utilities.getString("mibVar." + attribute.getName(),
                            "com.renvaza.deviceMgmt.dialog2.ExtMibVar");
                    MessageFormat form = new MessageFormat(errorText, JPanel.getDefaultLocale());
                    s.append(form.format(pduEx.getParameterList().toArray(new String[0])));
                }
                return s.toString();
            }
        });
    }

    /** the class shouldn't be instantiated, so disable the constructor. */
    private Dialog2Utilities() {
        super();
    }

    /**
     * Creates the data panel.
     *
     * @param target the argument
     * @param operation the operation
     * @param container the container
     * 
     * @return the data panel
     */
    static DataPanel createDataPanel(String target, BitSet operation,
        SNMPContainer container) {
        DataPanel dp = createDataPanel(target, operation);
        dp.applyModel(container);

        return dp;
    }

    /**
     * Creates the data panel. In offline mode, write and load will be disabled.
     * 
     * @param target
     *            the GUI name of the dialog
     * @param buttonSet
     *            the button set
     * @param mode
     *            the online or offline mode
     * @return the data panel
     */
    static DataPanel createDataPanel(String target, BitSet buttonSet, 
        WebInterfaceMode mode) {
        // The caller's BitSet is copied, so clearing WRITE and LOAD for offline mode does not
        // change the shared set.
        BitSet tempButtonSet = new BitSet();
        tempButtonSet.or(buttonSet);
        if (mode.isOffline()) {
            tempButtonSet.clear(Operation.WRITE.getId());
            tempButtonSet.clear(Operation.LOAD.getId());
        }
        return createDataPanel(target, tempButtonSet);
    }

    /**
     * Creates the data panel. In offline mode, write and load will be disabled.
     * 
     * @param target
     *            the GUI name of the dialog
     * @param buttonSet
     *            the operation set
     * @param mode
     *            the online or offline mode
     * @return the data panel
     */
    static DataPanel createDataPanel(String target, BitSet buttonSet, SNMPContainer container,
        WebInterfaceMode mode) {
        // The caller's BitSet is copied, so clearing WRITE and LOAD for offline mode does not
        // change the shared set.
        BitSet tempButtonSet = new BitSet();
        tempButtonSet.or(buttonSet);
        if (mode.isOffline()) {
            tempButtonSet.clear(Operation.WRITE.getId());
            tempButtonSet.clear(Operation.LOAD.getId());
        }
        return createDataPanel(target, tempButtonSet, container);
    }

    /**
     * The filter to show LAG entries which are members of Vlan entries and for
     * Vlan entries which are not members of a LAG entry.
     * 
     * @param tm
     *            the table model
     * @return the filter
     */
    public static TableRowSorter<MtTableModel> createVlanOtherFilter(MtTableModel tm) {
        return createUPNFilter(tm, EntryFilter.IFTYPE_OTHER_VLAN_FILTER);
    }

    /**
     * The filter shows Physical Slot ports which are not used by any LAG or
     * VLAN entry.
     * 
     * @param tm
     *            the table model
     * @return the filter
     */
    public static TableRowSorter<MtTableModel> createVlanOtherLagFilter(MtTableModel tm) {
        return createUPNFilter(tm, EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER);
    }

    /**
     * The filter shows Physical Slot ports which are not used by any LAG or
     * VLAN entry.
     * 
     * @param tm
     *            the table model
     * @return the filter
     */
    public static TableRowSorter<MtTableModel> createLagOtherFilter(MtTableModel tm) {
        return createUPNFilter(tm, EntryFilter.IFTYPE_OTHER_LAG_FILTER);
    }

    /**
     * Own filter to show for each kind of EntryFilter only this instances which
     * agree to the given FilterRule.
     * 
     * @param tm
     *            the table model
     * @param UPNExpression
     *            the UPN filter rule
     * @return the FilterExt
     */
    public static TableRowSorter<MtTableModel> createUPNFilter(MtTableModel tm, 
        String UPNExpression) {

        TableRowSorter<MtTableModel> sorter = new TableRowSorter<MtTableModel>(tm);
        MtTableModel.UPNEntryFilter rowBasedFilter = new MtTableModel.UPNEntryFilter(UPNExpression);
        // The same filter instance is set on the sorter and registered with the model. Both
        // registrations go together.
        sorter.setRowFilter(rowBasedFilter);
        tm.addFilterExt(rowBasedFilter);
        return sorter;
    }

    /**
     * The filter shows LAGs and Vlans which are not used at the same UP
     * Ethernet port.
     * 
     * @param tm
     *            the table model
     * @return the FilterExt
     */
    public static TableRowSorter<MtTableModel> createVlanOtherMemberOfLAGAndLagFilter(
        MtTableModel tm) {
        return createLAGAndUPNFilter(tm, EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER);
    }

    /**
     * The filter shows LAGs which are used as a member in a Vlan and which are 
     * not used by any member of a LAG when showing Vlan entries.
     * 
     * @param tm
     *            the table model
     * @return the FilterExt
     */
    public static TableRowSorter<MtTableModel> createVlanOtherAndMemberOfLAGFilter(
                    MtTableModel tm) {
        return createLAGAndUPNFilter(tm, EntryFilter.IFTYPE_OTHER_VLAN_FILTER);

    }

    /**
     * The filter shows only entries accepted by both the LAG filter and the
     * given UPN filter.
     * 
     * @param tm
     *            the mib table model
     * @param entryFilter
     *            the entry UPN filter
     * @return the FilterExt
     */
    private static TableRowSorter<MtTableModel> createLAGAndUPNFilter(MtTableModel tm,
        String entryFilter) {
        TableRowSorter<MtTableModel> sorter = new TableRowSorter<MtTableModel>(tm);
        List<RowFilter<MtTableModel, Integer>> filters = new ArrayList<RowFilter<MtTableModel, Integer>>();
        MtTableModel.LAGFilter lagfilter = new MtTableModel.LAGFilter();
        MtTableModel.UPNEntryFilter rowBasedFilter = new MtTableModel.UPNEntryFilter(
                        entryFilter);
        filters.add(lagfilter);
        filters.add(rowBasedFilter);
        // A row is shown only when both the LAG filter and the UPN filter accept it.
        RowFilter<MtTableModel, Integer> allFilter = RowFilter
                        .andFilter(filters);
        sorter.setRowFilter(allFilter);
        // The LAG filter is registered as a requestable, and the UPN filter as a filter extension
        // of the model.
        tm.addRequestable(lagfilter);
        tm.addFilterExt(rowBasedFilter);
        return sorter;
    }

    /**
     * Returns entries with extra LAG logic.
     * 
     * @param tm
     *            the mibtablemodel
     * @param filter
     *            the filter
     * @return the combined table row sorter
     */
    public static TableRowSorter<MtTableModel> createLAGFilter(MtTableModel tm,
        RowFilter<MtTableModel, Integer> filter) {
        TableRowSorter<MtTableModel> sorter = new TableRowSorter<MtTableModel>(tm);
        MtTableModel.LAGFilter lagFilter = new MtTableModel.LAGFilter();
        List<RowFilter<MtTableModel, Integer>> filters = new ArrayList<RowFilter<MtTableModel, Integer>>();
        filters.add(lagFilter);
        filters.add(filter);
        RowFilter<MtTableModel, Integer> allFilter = RowFilter
                        .andFilter(filters);
        sorter.setRowFilter(allFilter);
        tm.addRequestable(lagFilter);
        // The given filter is registered with the model only when it is a FilterExt. Any other
        // RowFilter acts on this sorter alone.
        if (filter instanceof MtTableModel.FilterExt) {
            tm.addFilterExt((MtTableModel.FilterExt)filter);
        }
        return sorter;
    }

    /**
     * Returns a string from the resource bundle at the given token.
     *
     * @param token the token at which the string is loaded
     * @return the string at the token
     * @throws MissingResourceException the missing resource exception
     *             if the token can not be found
     */
    public static String getString(String token) throws MissingResourceException {
        return Utilities.getString(token, RESOURCEBUNDLE);
    }

    /**
     * Returns a string from the resource bundle at the given token. In front of
     * the token there will be added the prefix for MibVars.
     * 
     * @param token
     *            the token at which the string is loaded
     * @return the string at the token (with MibVar prefix)
     * @throws MissingResourceException
     *             the missing resource exception if the token can not be found
     */
    public static String getMibString(String token) throws MissingResourceException {
        return getString("mibVar." + token);
    }

    /**
     * Returns a string from the resource bundle at the given token. In front of
     * the token there will be added the prefix for Icons, and the suffix of
     * Icons.
     *
     * @param token the token at which the string is loaded
     * @return the icon string (with dialog prefix and icon suffix)
     * @throws MissingResourceException the missing resource exception if the
     *             token can not be found
     */
    public static String getIconString(String token) throws MissingResourceException {
        return getString(DIALOG + token + ICON);
    }

    /**
     * gets the field name from the resource bundle, in which the corresponding dialog
     * is selectable in the menu tree. If the token is not in the bundle, the 
     * title is taken.
     *
     * @param token the token at which the string is loaded
     * @return the tree string (with dialog prefix and tree or title suffix)
     * @throws MissingResourceException the missing resource exception if the
     *             token can not be found
     */
    public static String getTreeString(String token) throws MissingResourceException {
        try {
            // The ".tree" key is optional and falls back to ".title". If both are missing, the
            // exception from the title lookup propagates.
            return getString(DIALOG + token + TREE);
        } catch (MissingResourceException ex) {
            return getString(DIALOG + token + TITLE);
        }
    }

    /**
     * Returns an array from string from the resource bundle at the given
     * tokens.
     * 
     * @param tokens
     *            the tokens at which the strings are loaded
     * @return the strings at the tokens
     * @throws MissingResourceException
     *             the missing resource exception if the token can not be found
     */
    public static String[] getString(String[] tokens) throws MissingResourceException {
        String[] ret = new String[tokens.length];
        // The first missing token throws, and no partial array is returned.
        for (int i = 0; i < tokens.length; i++) {
            ret[i] = getString(tokens[i]);
        }
        return ret;
    }

    /**
     * Returns a string from the resource bundle at the given token and  
     * formated to the arguments parameters.
     * 
     * @param token
     *            the token at which the string is loaded
     * @param parameters
     *            the format arguments
     * @return the formatted string at the token
     * @throws MissingResourceException
     *             the missing resource exception if the token can not be found
     */
    public static String getFormattedString(String token, Object[] parameters) 
        throws MissingResourceException {
        // The pattern is formatted with the default locale. For example, the pattern "{0} of {1}"
        // with parameters {3, 5} gives "3 of 5".
        MessageFormat form = new MessageFormat(getString(token));
        return form.format(parameters);
    }

    /**
     * Creates the element by the MIB attribute name, if the corresponding
     * tagString is declared in the resource bundle in the form:
     * "mibVar.ATTRIBUTE_NAME".
     *
     * @param attributeName
     *            the MIB attribute name, which is also used in the resources
     * @return the element
     */
    public static BaseElement createElement(String attributeName) {
        return new BaseElement(attributeName, getMibString(attributeName));
    }

    /**
     * Creates the element by the MIB attribute name without a label.
     * 
     * @param attributeName
     *            the MIB attribute name, which is also used in the resources
     * @return the element
     */
    public static BaseElement createElementWithoutLabel(String attributeName) {
        // The label is an empty string, unlike createElementUnvisibleLabel, which passes null.
        return new BaseElement(attributeName, "");
    }

    /**
     * Creates the element by the MIB attribute name with an empty and unvisible
     * label. (To display values in a line with labels of elements over the
     * line).
     * 
     * @param attributeName
     *            the MIB attribute name, which is also used in the resources
     * @return the element
     */
    public static BaseElement createElementUnvisibleLabel(String attributeName) {
        // A null label, as described above, keeps the row aligned with labelled elements above it.
        return new BaseElement(attributeName, null);
    }

    public static MtTableModel.CombinedAttributeElement createCombinedStringElement(
                    String title, final List<String> attributeNames) {
        // The title is a resource token, not display text.
        MtTableModel.CombinedAttributeElement element = new MtTableModel.CombinedAttributeElement(
                        getString(title), attributeNames, String.class) {

            @Override
            public String combine(MibTableEntry entry) {
                // The values are joined in list order with a dot. For example, values 10, 0 and 5
                // give "10.0.5".
                String concatanation = "";
                for (Iterator<String> it = attributeNames.iterator(); it.hasNext();) {
                    concatanation += entry.getValue(it.next());
                    if (it.hasNext()) {
                        concatanation += ".";
                    }
                }
                return concatanation;
            }

            @Override
            public TableEntryList getWriteableList(MibTableEntry entry,
                            Object value) {
                TableEntryList entryList = new TableEntryList();
                // Each dot-separated part is parsed as an Integer and paired by position with
                // attributeNames. "10.0.5" writes 10, 0 and 5 to the first, second and third
                // attribute. A non-numeric part throws NumberFormatException. More parts than
                // names throws IndexOutOfBoundsException. Fewer parts leave the trailing
                // attributes unwritten.
                String[] splitConcatanation = ((String)value).split("\\.");
                for (int i = 0; i < splitConcatanation.length; i++) {
                    String attributeName = attributeNames.get(i);
                    entryList.add(attributeName,
                                    Integer.valueOf(splitConcatanation[i]));
                }
                return entryList;
            }

        };
        return element;
    }

    /**
     * Creates the data panel, which is filled with the controllerDialog.
     *
     * @param token the token at which the string is searched
     * @param operationSet the operation
     * @return the dataPanel
     */
    public static DataPanel createDataPanel(String token, BitSet operationSet) {
        return createDataPanel(token, operationSet, 
        	ButtonArea.Support.HELP_BUTTON_SET);
    }

    /**
     * Creates the data panel, which is filled with the controllerDialog.
     * 
     * @param token
     *            the token at which the string is searched
     * @param operationSet
     *            the operation
     * @param supportSet
     *            the button set
     * 
     * @return the dataPanel
     */
    public static DataPanel createDataPanel(String token, BitSet operationSet,
        BitSet supportSet) {
        // The title key is "dialog.<token>.title", and the icon key is "dialog.<token>.icon". The
        // token also serves as the help name.
        DataPanel dp = new DataPanel(getString(DIALOG + token + TITLE), 
            operationSet, supportSet);
        dp.setHelpName(token);
        dp.setIcon(ViewUtils.getImage(getIconString(token)));
        return dp;
    }

    /**
	 * The message is instead of the given component inside a rootContainer. So
	 * you get a huger label in a local context.
	 * 
	 * @param parent
	 *            the component whose root pane is replaced
	 * @param message
	 *            the message
	 */
	public static void showInRootPane(Component parent, String message) {
		// The parent must lie inside a root pane. Everything in that pane is removed and not
		// restored.
		JRootPane rootPane = SwingUtilities.getRootPane(parent);
		rootPane.removeAll();
		rootPane.revalidate();
		rootPane.repaint();
		rootPane.setLayout(new BorderLayout());
		// A borderless button alone in a BorderLayout fills the whole pane, so the message reads
		// like one large label.
		JButton button = new JButton(message);
		rootPane.add(button);
		button.setBorder(null);
		rootPane.revalidate();
		rootPane.repaint();
	}

    /**
     * Gets the list of interface index numbers of a special ifEntryFilter and a
     * specified rule.
     * 
     * @param agent
     *            the agent
     * @param filter
     *            the filter
     * @return the interface list
     * @throws Exception
     *             the exception
     * @ see EntryFilter, {@link MibTableUtilities}
     */
    public static List<Integer> getIfIndexList(SNMPAgent agent, Filter filter) throws Exception {
        return BaseDialogUtilities.getIfIndexList(agent, filter);
    }

    /**
     * Gets the VlanIds of Vlan entries.
     * 
     * @param agent
     *            the agent
     * @return a list of values of dot1qVlanIndex
     * 
     * @throws Exception
     *             the exception
     */
    public static List<Integer> getVlanList(SNMPAgent agent) throws Exception {
        List<Integer> list = new ArrayList<Integer>();
        // Only the row status column is requested. The VLAN index is read from each entry as a
        // Gauge, and any other value type fails the cast.
        DefaultMibTable table = new DefaultMibTable(agent, new String[] {
            "dot1qVlanStaticRowStatus"
        });
        table.refreshTable();
        // The ids come back in the table's iteration order.
        for (Iterator<MibTableEntry> it = table.getIterator(); it.hasNext();) {
            MibTableEntry e = it.next();

            list.add(((Gauge)e.getValue("dot1qVlanIndex")).intValue());
        }
        return list;
    }

    /**
     * The filter, which shows LAG entries of Physical Ethernet Slots and
     * Physical Ethernet Ports which are member of a LAG entry and used by any
     * Vlan.
     *
     * @return the filter
     */
    public static Filter createVlanOtherMemberOfLAGFilter() {
        // This is an AND of the LAG filter and the UPN filter for IFTYPE_OTHER_VLAN_FILTER. An
        // interface passes only if both accept it.
        List<Filter> filters = new ArrayList<Filter>();
        BaseLAGFilter cb = new BaseLAGFilter();
        BaseUPNFilter ef = new BaseUPNFilter(EntryFilter.IFTYPE_OTHER_VLAN_FILTER);
        filters.add(cb);
        filters.add(ef);
        return Filter.andFilter(filters);
    }

    /**
     * The filter also used in the {@link com.renvaza.deviceMgmt.dialog2.selectport81.SelectPort81Dialog}.
     *
     * @return the filter to show the requested entries both.
     */
    public static Filter createOtherMemberOfLAGandLAGFilter() {
        // This is an AND of the LAG filter and the UPN filter for IFTYPE_OTHER_LAG_FILTER.
        List<Filter> filters = new ArrayList<Filter>();
        BaseLAGFilter cb = new BaseLAGFilter();
        BaseUPNFilter ef = new BaseUPNFilter(EntryFilter.IFTYPE_OTHER_LAG_FILTER);
        filters.add(cb);
        filters.add(ef);
        return Filter.andFilter(filters);
    }

    /**
     * The filter also used in the {@link com.renvaza.deviceMgmt.dialog2.selectport81.SelectPort81Dialog}, 
     * and {@link com.renvaza.deviceMgmt.dialog2.selectuppneport}.
     * It is used to show Ethernet UPN ports which are not used by a
     * LAG entriy and which are used by a Vlan entry.
     *
     * @return the filter to show the requested entries both.
     */
    public static Filter createVlanOtherMemberOfLAGAndLAGFilter() {
        // This is an AND of the LAG filter and the UPN filter for IFTYPE_OTHER_LAG_VLAN_FILTER.
        List<Filter> filters = new ArrayList<Filter>();
        BaseLAGFilter cb = new BaseLAGFilter();
        BaseUPNFilter ef = new BaseUPNFilter(
            EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER);
        filters.add(cb);
        filters.add(ef);
        return Filter.andFilter(filters);
    }

    /**
     * Creates a radio button editor with the entries on (1) and off (2).
     * 
     * @return the radio button editor
     */
    public static RadioButtonEditor createOperationRadioButtonEditor() {
        // The written values are 1 for on and 2 for off.
        RadioButtonEditor re = new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
            new MibEnum.Entry(1, getString("global.radiobutton.on.text")),
            new MibEnum.Entry(2, getString("global.radiobutton.off.text"))
        }));
        return re;
    }

    /**
     * Implementation of a WriteModel which writes the modified values row by
     * row: the row status is set to config before writing and restored
     * afterwards.
     */
    public static class Platform4BasedWrite implements MtTableModel.WriteModel {

        /**
         * Value written to the status column of a row before its other columns are written.
         */
        private final static Integer CONFIG = new Integer(3);

        private String statusName;

        private int statusColumn;

        public Platform4BasedWrite(String statusName, int statusColumn) {
            this.statusName = statusName;
            this.statusColumn = statusColumn;
        }

        @Override
        public void write(MtTableModel tableModel) throws InterruptedException, SnmpException {
            // Each writeRow call removes at least one cell, so the loop ends once every modified
            // row has been written. An exception stops it and leaves the rows not yet written in
            // the list.
            while (tableModel.getModifiedValues().size() > 0) {
                writeRow(tableModel);
            }
        }

        private void writeRow(MtTableModel tableModel) throws InterruptedException, SnmpException {
            Integer curStatus = null;
            TableEntryList entryList = new TableEntryList();
            MibTableEntry entry = null;
            Integer row = null;
            // Only cells of the row of the first modified cell are handled. Each handled cell is
            // removed from the modified list, and cells of other rows stay for the next call.
            Iterator<AbstractEditableTableModel.CValue> it = tableModel.getModifiedValues().iterator();
            while (it.hasNext()) {
                MtTableModel.CellValue cell = (MtTableModel.CellValue)it.next();

                // getting the first row index:
                if (row == null) {
                    row = new Integer(cell.getRow());
                    entry = tableModel.getEntryAtIndex(cell.getRow());
                }
                // The status written back afterwards is whatever the model returns for this row's
                // status column.
                curStatus = (Integer)tableModel.getValueAt(row, statusColumn);

                // Take only cells from the first row:
                if (row.intValue() == cell.getRow()) {
                    // A modified status cell is dropped from the value list, because the status
                    // column is written on its own before and after the values.
                    if (!cell.containsObjectTypeName(statusName)) {
                        entryList.add(cell.getWriteableList());
                    }
                    // Cells leave the modified list before anything is written. If the SNMP write
                    // below throws, this row's cells are no longer in the list, while other rows
                    // keep theirs.
                    it.remove();
                }
            }
            // one writing process for the row:
            entry.writeValue(statusName, CONFIG);
            // The status is first set to CONFIG, then the values are written. The finally block
            // writes back the status read from the model, even when the value write fails. If only
            // the status cell was modified, just the two status writes happen.
            try {
                if (!entryList.isEmpty()) {
                    entry.writeValue(entryList);
                }
            } finally {
                entry.writeValue(statusName, curStatus);
            }
        }

    }

    /**
     * The Class MauTypeComboBoxEditor shows a list of possible MauTypes. Value
     * is of type OID.
     */
    static class MauTypeComboBoxEditor extends ComboBoxCellEditor<MauTypeConstants.MauType> {

        /**
         * Instantiates a new mau type combo box editor.
         */
        public MauTypeComboBoxEditor() {
            super();
        }

        /**
         * Gets the table cell editor component. Looks for the ifMauTypeListBits
         * to fill the combo box with known entries, and shows the current value
         * of ifMauType.
         * 
         * @param tab
         *            the table
         * @param value
         *            the value
         * @param isSelected
         *            the is selected
         * @param row
         *            the row
         * @param column
         *            the column
         * 
         * @return the table cell editor component
         */
        @Override
        @SuppressWarnings("unchecked")
        public Component getTableCellEditorComponent(JTable tab, Object value,
            boolean isSelected, int row, int column) {
            Component o = super.getTableCellEditorComponent(tab, value, isSelected, row, column);
            JComboBox b = (JComboBox)editorComponent;
            b.removeAllItems();
            // find some more possible values:
            Object preSelectItem = null;
            // The combo box is rebuilt each time editing starts, from this row's
            // ifMauTypeListBits. If that value is null, the box stays empty.
            OctetString typeList = ((MtTableModel)tab.getModel()).getEntryAtIndex(row)
                .getOctetStringValue("ifMauTypeListBits");
            if (typeList != null) {
                BitSet bs = typeList.toBitSet();
                // BitSet.length() is the highest set bit plus one, so every set bit is visited.
                // Bit i stands for MauType i. For example, bits 3 and 7 give at most two items.
                for (int i = 0; i < bs.length(); i++) {
                    if (bs.get(i)) {
                        MauTypeConstants.MauType m = MauTypeConstants.getMauType(i);
                        // adding only known mau types to the combo box:
                        if (m != null) {
                            // Adding the first item to an empty default combo model selects it. So
                            // if the current value matches no listed type, the first listed type
                            // ends up shown as selected.
                            b.addItem(m);
                            if (value != null) {
                                // compare to identify the cell item:
                                if (m.getMauTypeOid().equals(value)) {
                                    preSelectItem = m;
                                }
                            }
                        }
                    }
                }
            }
            // select the current value if it is among the entries:
            if (preSelectItem != null) {
                b.setSelectedItem(preSelectItem);
            }
            return o;
        }

        @Override
        public Object getCellEditorValue() {
            MauTypeConstants.MauType selected = (MauTypeConstants.MauType)getComponent().getSelectedItem();
            // The cell value is the OID of the chosen type, or null when nothing is selected, for
            // example when the list is empty.
            return selected == null ? null : selected.getMauTypeOid();
        }
    }


    /**
     * Worker that calls MibTable entries asynchronously after the value has
     * changed to provide the information after changing values.
     */
    static class MauTypePoller extends SwingWorker<Void, Void> {

        private MibTable mibTable;

        private int initialWaittime;

        private List<Integer> rowList;

        private MtTableModel tm;

        /**
         * Instantiates a new type poller.
         * 
         * @param tm
         *            the tm
         * @param table
         *            the table
         * @param initialWaittime
         *            the initial wait time
         * @param rowList
         *            the row list
         */
        public MauTypePoller(MtTableModel tm, MibTable table, 
            int initialWaittime, List<Integer> rowList) {
            this.tm = tm;
            this.mibTable = table;
            this.initialWaittime = initialWaittime;
            this.rowList = rowList;
        }

        @Override
        protected Void doInBackground() throws Exception {
            try {
                boolean pollAgain = true;
                // Thread.sleep takes milliseconds, so initialWaittime is the delay in milliseconds
                // before the first reload.
                Thread.sleep(initialWaittime);
                // At least two reload passes always run; a third runs only if the second pass saw
                // ifMauAutoNegConfig equal to 2 in any row. So the loop makes two or three passes
                // and never more.
                for (int i = 0; i < 3; i++) {
                    if (i == 0 || i == 1 || pollAgain) {
                        pollAgain = false;
                    } else {
                        break;
                    }
                    // Rows are reloaded while holding the table lock, so other users of that lock
                    // never see a row half reloaded.
                    synchronized (mibTable.getTableLock()) {
                        for (Integer row : rowList) {
                            MibTableEntry entry = mibTable.getEntryAtIndex(row);
                            entry.reloadValue("ifMauType");
                            entry.reloadValue("ifMauMediaAvailable");
                            // do a new series of request/publish if autoneg is
                            // still active:
                            if (entry.containsAttributeName("ifMauAutoNegConfig")) {
                                Integer config = (Integer)entry
                                    .reloadValue("ifMauAutoNegConfig");
                                if (config.intValue() == 2) {
                                    pollAgain = true;
                                }
                            }
                        }
                    }
                    // This publishes no chunks, so process() gets an empty list. It serves only to
                    // trigger a table refresh on the event thread after each pass, and several
                    // passes may fold into one refresh.
                    publish();
                }
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void process(List<Void> chunks) {
            tm.fireTableDataChanged();
        }
    }
    /**
     * Editor for the HiDiscovery status with on/off buttons and an access mode.
     */
    static class HiDiscoveryEditor extends JPanel implements Editor, ItemListener {

        private JRadioButton hiDiscOn = new JRadioButton(
                Dialog2Utilities
                                .getString("global.radiobutton.on.text"));

        private JRadioButton hiDiscOff = new JRadioButton(
                Dialog2Utilities
                                .getString("global.radiobutton.off.text"));

        private ButtonGroup hiDiscButtonGroup =

        new ButtonGroup();

        private JComboBox accessMode =

        new JComboBox();

        private JLabel hiDiscAccessLabel;

        public HiDiscoveryEditor() {

            //
            // HiDiscovery
            //
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            add(new JLabel(Dialog2Utilities
                            .getString("global.string.operation")));
            hiDiscOn.setMargin(new Insets(0, 10, 0, 0));
            hiDiscOff.setMargin(new Insets(0, 0, 0, 10));
            add(hiDiscOn);
            add(hiDiscOff);
            hiDiscOn.setName("hiDiscOnButton");
            hiDiscOff.setName("hiDiscOffButton");
            hiDiscOn.addItemListener(this);
            hiDiscOff.addItemListener(this);
            hiDiscButtonGroup.add(hiDiscOn);
            hiDiscButtonGroup.add(hiDiscOff);

            //
            // DiscoveryControl
            //
            accessMode.addItem("read-only");
            accessMode.addItem("read-write");
            // "read-only" at index 0 is the default until setValue is called. getValue and
            // setValue rely on this order.
            accessMode.setSelectedIndex(0);
            accessMode.setName("accessModeBox");
            add(hiDiscAccessLabel = new JLabel(Dialog2Utilities
                            .getString("dialog.network.hidiscovery.label.access")));
            hiDiscAccessLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));

            add(accessMode);
        }

        @Override
        public JComponent getComponent() {
            return this;
        }

        @Override
        public Object getValue() throws InvalidValueException {
            // Off, or no radio button selected, yields DISABLE. On yields READONLY for the first
            // access entry and ENABLE for the second.
            Integer status = null;
            boolean on = hiDiscOn.isSelected();
            if (on) {
                boolean readonly = accessMode.getSelectedIndex() == 0;
                status = readonly ? HMPRIV_MGMT_SNMP_MIB.HM_NET_HIDISCOVERY_STATUS.READONLY 
                    : HMPRIV_MGMT_SNMP_MIB.HM_NET_HIDISCOVERY_STATUS.ENABLE;
            } else {
                status = HMPRIV_MGMT_SNMP_MIB.HM_NET_HIDISCOVERY_STATUS.DISABLE;
            }

            return status;
        }

        @Override
        public void setValue(Object value) throws InvalidValueException {
            Integer hiDiscStatus = (Integer)value;
            // Only READONLY selects the first access entry. Every other value, DISABLE included,
            // selects "read-write".
            accessMode.setSelectedIndex(HMPRIV_MGMT_SNMP_MIB.HM_NET_HIDISCOVERY_STATUS.READONLY
                            .equals(hiDiscStatus) ? 0 : 1);
            // A null or unrecognised status clears both radio buttons instead of choosing one.
            if (HMPRIV_MGMT_SNMP_MIB.HM_NET_HIDISCOVERY_STATUS.ENABLE.equals(hiDiscStatus)
                            || HMPRIV_MGMT_SNMP_MIB.HM_NET_HIDISCOVERY_STATUS.READONLY.equals(hiDiscStatus)) {
                hiDiscOn.setSelected(true);
            } else if (HMPRIV_MGMT_SNMP_MIB.HM_NET_HIDISCOVERY_STATUS.DISABLE.equals(hiDiscStatus)) {
                hiDiscOff.setSelected(true);
            } else {
                hiDiscButtonGroup.clearSelection();
            }
        }

        @Override
        public boolean isEnabled() {
            // The enabled state is taken from the first child, the "operation" label.
            return getComponent(0).isEnabled();
        }

        @Override
        public void setEnabled(boolean enabled) {
            Component[] comps = getComponents();
            for (Component comp : comps) {
                comp.setEnabled(enabled);
            }
        }

        /**
         * Disables the access mode controls, if HiDiscovery is switched off.
         * 
         * @param event the event
         */
        @Override
        public void itemStateChanged(ItemEvent event) {
            // The access label and box stay enabled unless "off" is selected, including while
            // neither button is selected.
            if (event.getSource().equals(hiDiscOn) || event.getSource().equals(hiDiscOff)) {
                hiDiscAccessLabel.setEnabled(!hiDiscOff.isSelected());
                accessMode.setEnabled(!hiDiscOff.isSelected());
            }

        }
    }
    
    /**
     * Gets the service mode of a device.
     *
     * @param agent the agent
     * @return true, if the device is in service mode
     * @throws SnmpException the snmp exception
     * @throws InterruptedException the interrupted exception
     */
    public static boolean isServiceMode(SNMPAgent agent) 
        throws SnmpException, InterruptedException {
        // This is true only when the scalar equals the ENABLED constant. Any other value means not
        // in service mode.
        return MibTableUtilities.getScalarVariable(agent, "hmSysSwitchServiceMode")
            .equals(HMPRIV_MGMT_SNMP_MIB.HM_SYS_SWITCH_SERVICE_MODE_OPERSTATE.ENABLED);
    } 
    
    /**
     * creates editor values for the EAGLE port list similar to select-UPN-port dialog.
     * 
     * @return the list with the entries.
     */
    public static List<Entry<Integer, String>> createEaglePortList() {
        // The entry values are 1 and 2, with labels taken from the resource bundle.
        return EditorUtilities.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[] {
                new MibEnum.Entry(1, getString("dialog.eagle.dhcpServerPool.port1")),
                new MibEnum.Entry(2, getString("dialog.eagle.dhcpServerPool.port2")),
        }));
    }
}
