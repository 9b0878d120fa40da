package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.common.utils.ClassUtils;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class JTableExt extends JTable {
    private boolean multipleRowEdit = true;
    private EntryMode entryMode = EntryMode.DIRECT;
    private EntryDialog entryDialog = new EntryDialog();
    protected static final Logger LOGGER = LogHelper.getLogger(AbstractContainer.class.getPackage().getName());
    private Integer preferredHeaderHeight;
    private Map<Integer, TableCellRenderer> rendererCache;
    private boolean showErrorOnRemoveIfNoRowsSelected = true;

    private Map<Integer, TableCellRenderer> getRendererCache() {
        if (rendererCache == null) {
            rendererCache = new HashMap<Integer, TableCellRenderer>();
        }
        return rendererCache;
    }

    public EntryDialog getEntryDialog() {
        return entryDialog;
    }

    static class TableUserData implements UserData {
        Object index;
        List<Integer> selectedRows;

        TableUserData(Object index) {
            this.index = index;
        }

        TableUserData(List<Integer> selectedRows) {
            this.selectedRows = selectedRows;
        }

        @Override
        public String toString() {
            return super.toString() + " Index: " + index + ", SelectedRows: " + selectedRows;
        }

    }

    /**
     * Show an error message on remove/duplicate if no row is selected and the flag is true.
     *
     * @param ignoreNoSelectedRows
     */
    public void setShowErrorOnRemoveIfNoRowsSelected(boolean ignoreNoSelectedRows) {
        this.showErrorOnRemoveIfNoRowsSelected = ignoreNoSelectedRows;
    }

    public boolean isMultipleRowEdit() {
        return multipleRowEdit;
    }

    public void setMultipleRowEdit(boolean multipleRowEdit) {
        this.multipleRowEdit = multipleRowEdit;
    }

    /**
     * Return the cell renderer of a column specified at table creation time. If
     * null, return a renderer that supports the data conversion of the column's MIB syntax.
     * This method is called with the column index used by the view, so it has to be converted
     * to the column of the TableModel, because the attributes are from the TableModel.
     * Renderers are cached per column.
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int col) {
        TableCellRenderer renderer = getCachedRenderer(col);
        if (renderer != null) {
            return renderer;
        }
        renderer = getColumnModel().getColumn(col).getCellRenderer();
        if (renderer == null) {
            final ObjectType ot = getTableModel().getAttribute(convertColumnIndexToModel(col));
            if (ot == null) {
                renderer = TableCellChangedRenderer.getInstance();
            } else {
                renderer = new TextCellRenderer<>(EditorUtilities.getSyntaxConverter(ot.getSyntax()),
                        EditorUtilities.getAlignmentForSyntax(ot.getSyntax()));
            }
        }
        addRendererToCache(col, renderer);
        return renderer;
    }

    private TableCellRenderer getCachedRenderer(int col) {
        return getRendererCache().get(col);
    }

    private void addRendererToCache(int col, TableCellRenderer renderer) {
        getRendererCache().put(col, renderer);
    }


    /**
     * Return the column's editor, or an editor matching the MIB attribute of the column.
     * This method is called with the column index used by the view, so it has to be converted
     * to the column of the TableModel, because the attributes are from the TableModel.
     */
    @Override
    public TableCellEditor getCellEditor(int row, int col) {
        TableCellEditor editor = getColumnModel().getColumn(col).getCellEditor();
        if (editor == null) {
            int modelColumn = convertColumnIndexToModel(col);
            final ObjectType ot = getTableModel().getAttribute(modelColumn);
            if (ot == null) {
                editor = super.getCellEditor(row, col);
            } else {
                if (ot.getSyntax().isEnum())
                    editor = new ComboBoxCellEditor<Object>(ot);
                else {
                    editor = new TextCellEditor<Object>(new TextFieldFormat.MIBFormat(ot.getSyntax()));
                }
            }
        }
        return editor;
    }

    public JTableExt() {
        super();
        setAutoCreateRowSorter(true);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        getTableHeader().setReorderingAllowed(false);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                correctHeader(getSize());
            }
        });
    }

    /**
     * Set Agent for the table model.
     *
     * @param agent
     */
    public void setAgent(AgentModel agent) {
        getTableModel().setAgent(agent);
    }

    public AgentModel getAgent() {
        return (AgentModel) getTableModel().getAgent();
    }

    /**
     * Sets the way a new entry is created<br/>
     * <ul>
     * <li>DIRECT: Entry is created directly in the table<br/>
     * <li>DIALOG: The index of the new entry is asked for in a dialog when Create is pressed
     * </ul>
     *
     * @param entryMode as defined by EntryMode constants
     * @throws IllegalArgumentException if entry mode not supported
     */
    public void setEntryMode(EntryMode entryMode) throws IllegalArgumentException {
        if (entryMode == EntryMode.DIALOG || entryMode == EntryMode.DIRECT) {
            this.entryMode = entryMode;
        } else {
            throw new IllegalArgumentException("EntryMode " + entryMode + " not supported!");
        }
    }

    public void preAction(SNMPContainer.Action action) {
        LOGGER.fine(action.toString());
        switch (action.getOperation()) {
            case LOAD:
                if (getTableModel().isModified()) {
                    // Read again old data? If not, doAction will not be performed
                    int result = JOptionPane.showConfirmDialog(this, BaseDialogUtilities.getString("infoDialog.tableIsQuestion.text"),
                            BaseDialogUtilities.getString("infoDialog.headerQuestion.text"), JOptionPane.YES_NO_OPTION);
                    if (result == JOptionPane.NO_OPTION) {
                        action.setDoAction(false);
                        break;
                    }
                }
                getTableModel().preAction(action);
                break;

            case CREATE:
                if (entryMode == EntryMode.DIALOG) {
                    Object index = getEntryDialog().showIntegerTextDialog(EntryDialog.Type.CREATE, getParent());
                    if (index != null) {
                        action.setUserData(new TableUserData(new Oid((String) index))); // Specifies oid
                    } else {
                        action.setDoAction(false);
                        return;
                    }
                }
                break;

            case REMOVE:
            case DUPLICATE:
                int[] selectedRows = getSelectedRows();
                if (selectedRows.length == 0 && showErrorOnRemoveIfNoRowsSelected) {
                    JOptionPane.showMessageDialog(JTableExt.this, BaseDialogUtilities.getString("infoDialog.table.noRowsSelected.text"));
                    action.setDoAction(false);
                } else {
                    List<Integer> l = new ArrayList<Integer>();
                    for (int selectedRow : selectedRows) {
                        l.add(getRowSorter().convertRowIndexToModel(selectedRow));
                    }
                    action.setUserData(new TableUserData(l));
                    action.setDoAction(true);
                }
                break;

            case MOVEUP:
                try {
                    moveUp();
                } catch (IllegalArgumentException e) {
                    JOptionPane.showMessageDialog(JTableExt.this, e.getMessage());
                    action.setDoAction(false);
                }
                break;
            case MOVEDOWN:
                try {
                    moveDown();
                } catch (IllegalArgumentException e) {
                    JOptionPane.showMessageDialog(JTableExt.this, e.getMessage());
                    action.setDoAction(false);
                }
                break;

        }
    }

    public void doAction(SNMPContainer.Action action) throws Exception {
        LOGGER.fine(action.toString());
        switch (action.getOperation()) {
            case LOAD:
            case CREATE:
            case REMOVE:
            case DUPLICATE:
            case WRITE:
                getTableModel().doAction(action);
                break;
        }

    }

    public void postAction(SNMPContainer.Action action) {
        LOGGER.fine(action.toString());
        switch (action.getOperation()) {
            case LOAD:
            case CREATE:
            case REMOVE:
            case DUPLICATE:
            case WRITE:
                getTableModel().postAction(action);
                break;
        }
    }

    private void moveUp() {
        int[] sRows = getSelectedRows();
        if (sRows.length > 0) {
            move(sRows, sRows[0] - 1);
        }
    }

    private void moveDown() {
        int[] sRows = getSelectedRows();
        if (sRows.length > 0) {
            move(sRows, sRows[sRows.length - 1] + 1);
        }
    }

    private void move(int[] sRows, int destRow) {
        if (destRow >= 0 && destRow < getTableModel().getRowCount()) {
            // selected rows and destination in model representation
            int[] mRows = new int[sRows.length];
            for (int i = 0; i < sRows.length; i++) {
                mRows[i] = convertRowIndexToModel(sRows[i]);
            }
            Arrays.sort(mRows);
            destRow = convertRowIndexToModel(destRow);
            boolean up = (destRow < mRows[0]);
            SwingTableUtilities.moveEditableData(getTableModel(), mRows, destRow);
            int index0 = (up) ? destRow : destRow - sRows.length + 1;
            int index1 = (up) ? destRow + sRows.length - 1 : destRow;
            clearSelection();
            for (int row = index0; row <= index1; row++) {
                int viewRow = convertRowIndexToView(row);
                addRowSelectionInterval(viewRow, viewRow);
            }
        }
    }

    /**
     * Returns a list of Oids, which are assigned to the selected table rows in model representation.<br/>
     * Use the oid to get the corresponding <code>MibTableEntry</code> in the table model<br/>
     *
     * @return List of Oid objects. List is empty, if no table row is selected.
     * @see #getSelectedRows()
     */
    public List<Oid> getSelectedIndices() {

        int[] selectedRows = getSelectedRows(); // selected in view representation
        List<Oid> selectedOids = new ArrayList<Oid>();

        for (int selectedRow : selectedRows) {
            MibTableEntry entry = getTableModel().getEntryAtIndex(convertRowIndexToModel(selectedRow));
            selectedOids.add(entry.getIndex());
        }

        return selectedOids;
    }

    /**
     * Returns true, if only one row is selected.
     *
     * @see #getSelectedIndices()
     */
    public boolean isOneRowSelected() {
        return getSelectedIndices().size() == 1;
    }

    /**
     * Return the model of this JTable<p>
     * The information where the models column position within the tablemodel differ from the
     * view position is hold the DefaultTableColumnModel.
     */
    private MtTableModel getTableModel() {
        return  (MtTableModel) getModel();
    }

    @Override
    public void setModel(TableModel tableModel) {
        super.setModel(tableModel);
        setPreferredTableSize();
    }

    protected void setPreferredTableSize() {
        SwingTableUtilities.setPreferredColumnSize(this, false);
    }

    /**
     * updates the preferred size and the revalidate the header and the view.
     */
    @Override
    public void tableChanged(TableModelEvent event) {
        assert EventQueue.isDispatchThread();

        super.tableChanged(event);

        // adjust preferred table width
        final boolean insertOrUpdate = event.getType() == javax.swing.event.TableModelEvent.INSERT
                || event.getType() == javax.swing.event.TableModelEvent.UPDATE;

        if (insertOrUpdate) {
            if (SwingTableUtilities.isTableStructureChanged(event)) {
                // clear the renderer cache because it is invalid
                getRendererCache().clear();
            } else {
                setPreferredTableSize();

                final JTableHeader th = getTableHeader();
                if (th != null) {
                    th.revalidate();
                    revalidate();
                }
            }
        }
    }

    /**
     * Handles the Exception generated when editing is stopped.
     * Also propagates the new value from current selected row to all other selected rows.
     */
    @Override
    public void editingStopped(ChangeEvent event) {
        if (ClassUtils.isCalledFrom(BaseDialogUtilities.class, "showExceptionDialog"))
        {
            // endless loop detected
            // caused by previous exception
            return;
        }
        int r = getEditingRow(), c = getEditingColumn();

        try {
            super.editingStopped(event);

            // Propagate value to all selected rows
            if (multipleRowEdit) {
                if (r != -1 && c != -1) {
                    Object newValue = getValueAt(r, c);

                    int[] rows = getSelectedRows();
                    for (int i = 0; i < rows.length; i++) {
                        if (rows[i] != r && isCellEditable(rows[i], c)) {
                            setValueAt(newValue, rows[i], c);
                        }
                    }
                }
                repaint();
            }
        } catch (Editor.InvalidValueException iv ) {
            iv.setSource(getTableModel().getMtElement(convertColumnIndexToModel(c)));
            BaseDialogUtilities.showExceptionDialog(this, iv);
            removeEditor();
        }
    }

    public void setPreferredHeaderHeight(int preferredHeaderHeight) {
        this.preferredHeaderHeight = preferredHeaderHeight;
        getTableHeader().setPreferredSize(new Dimension(0, preferredHeaderHeight));
    }

    private void correctHeader(Dimension newSize) {
        if (preferredHeaderHeight != null) {
            Dimension headerSize = new Dimension(newSize.width + 100, preferredHeaderHeight);
            getTableHeader().setPreferredSize(headerSize);
        }
    }
}
