/*
 * A JTable subclass that sorts rows when column headers are clicked. It keeps an ordered list of
 * SortInfo entries (column, direction, comparator, hidden flag) and hands that list to a sorter
 * object, which maps view rows to model rows. Header clicks, sortColumn and setSortList all go
 * through sortColumns. That method resolves a comparator for each entry from the column class,
 * sorts, and restores the selection by model index. Cell access overrides translate view rows
 * through the sorter. tableChanged decides per model event whether to clear the sort, re-sort, or
 * update the sorter row by row.
 */
package com.renvaza.common.components.table;

import com.renvaza.common.utils.BooleanComparator;
import com.renvaza.common.utils.ImageIconComparator;
import com.renvaza.common.utils.InetAddressComparator;
import com.renvaza.common.utils.NumberComparator;
import com.renvaza.common.utils.StringComparator;
import com.renvaza.common.utils.logging14.LogHelper;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class JSortableTable extends JTable {
  /**
   * Static, so it applies to every instance; when true, editingStopped copies the committed value
   * into the same column of every other selected row.
   */
  public static boolean MULTIPLE_EDITING = false;
  private static Logger LOGGER = LogHelper.getLogger(JSortableTable.class.getName());
  private MouseListener headerMouseListener;
  private TableSorter sorter;
  private boolean sortFromAllColumns = true;
  /**
   * Created lazily by getDefaultComparatorsByColumnClass; lookups through getDefaultComparator
   * also try each superclass of a column class.
   */
  private Hashtable<Class, Comparator> defaultComparatorsByColumnClass;
  /**
   * Through the setters, multipleSorting true forces this true, and setting this false turns
   * multipleSorting off.
   */
  private boolean unsortedAllowed;
  private boolean multipleSorting;
  private boolean sortingEnabled;
  /**
   * These three static flags are shared by all tables; tableChanged reads them on every event.
   */
  private static boolean clearSortingOnInsert = true;
  private static boolean clearSortingOnUpdate = true;
  private static boolean clearSortingOnTableDataChange = true;
  /**
   * Ordered by priority: earlier entries are applied first, and getSortPriority reports a column's
   * 1-based position here. The col values are view column indices.
   */
  private List<SortInfo> sortList = new Vector<SortInfo>();

  /**
   * One sort key; sortColumns fills in comparator before every sort, so callers only need to set
   * column and direction.
   */
  public static class SortInfo {
    int col;
    boolean ascending;
    Comparator comparator;
    /**
     * marks the secondary sort entries that are added behind a single sorted column
     * when sorting from all columns; they are not shown as sorted in the header.
     */
    boolean hide;

    public SortInfo(int col, boolean ascending) {
      this.col = col;
      this.ascending = ascending;
    }

    public SortInfo(int col, boolean ascending, boolean hide) {
      this.col = col;
      this.ascending = ascending;
      this.hide = hide;
    }
  }

  public static void setSortBehaviour(boolean clearSortingOnInsert, boolean clearSortingOnUpdate,
                                      boolean clearSortingOnTableDataChange) {
    JSortableTable.clearSortingOnInsert = clearSortingOnInsert;
    JSortableTable.clearSortingOnUpdate = clearSortingOnUpdate;
    JSortableTable.clearSortingOnTableDataChange = clearSortingOnTableDataChange;
  }

  /**
   * Handles header clicks: a double click near a column's right border resizes that column, and
   * any other click advances that column's sort state.
   */
  class TableMouseListener extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      int viewColumn = getTableHeader().columnAtPoint(e.getPoint());
      int modelColumn = convertColumnIndexToModel(viewColumn);
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("MouseEvent, X:" + e.getX() + ", Y: " + e.getY() + ", ModelColumn: " +
            modelColumn + ", ViewColumn:" + viewColumn);
      }
      // Sums view column widths up to the clicked column to find its right border. With widths 80
      // and 100, a click on column 1 gives w = 179: x = 177 counts as the edge (2 < 3), while x =
      // 170 sorts. A click outside any column gives viewColumn -1, so w = -1 and the click counts
      // as an edge click with model column -1, which does nothing.
      int w = 0;
      for (int i = 0; i <= viewColumn; i++) {
        w += getColumnModel().getColumn(i).getWidth();
      }
      w--;
      boolean onEdge = w - e.getX() < 3;
      if (onEdge) {
        LOGGER.fine("onEdge");
        // nur wenn gültige Tabellenspalte
        if (e.getClickCount() == 2 && modelColumn >= 0) {
          SwingTableUtilities.setPreferredWithForColumnFromHeaderAndContent(
                  JSortableTable.this, viewColumn);
        }
      } else {
        LOGGER.fine("Sort ViewColumn: " + viewColumn);
        // Hidden secondary entries are dropped first so the click cycle sees only visible keys;
        // they are rebuilt below if still needed.
        removeHiddenSortInfo();
        SortInfo info = getSortInfo(viewColumn);

        // Cycle: unsorted to ascending to descending, then back to unsorted if allowed, otherwise
        // to ascending again. Without multiple sorting, a newly clicked column replaces every
        // existing entry.
        if (info == null) {
          if (!isMultipleSorting()) {
            sortList.clear();
          }
          sortList.add(info = new SortInfo(viewColumn, true));
        } else if (info.ascending) {
          info.ascending = false;
        } else {
          if (isUnsortedAllowed()) {
            removeSortInfo(viewColumn);
            info = null;
          } else {
            info.ascending = true;
          }
        }

        // Appends hidden entries for all other columns in wrap-around order, with the same
        // direction. With 4 columns and a click on column 2, the hidden keys are 3, 0 and 1.
        if (isSortFromAllColumns() && info != null && !isMultipleSorting()) {
          int column = nextColumn(viewColumn);
          for (int i = 0; i < getModel().getColumnCount() - 1; i++) {
            sortList.add(new SortInfo(column, info.ascending, true));
            column = nextColumn(column);
          }
        }
        sortColumns(sortList);

        SwingTableUtilities.increaseToPreferredWithForColumnFromHeader(JSortableTable.this, viewColumn);
      }
    }
  }

  public boolean isSortingEnabled() {
    return sortingEnabled;
  }

  /**
   * The early return keeps the single header listener from being added twice. Disabling relies on
   * order: setSortList runs sortColumns with an empty list while the field is still true, because
   * sortColumns returns immediately once it is false.
   */
  public void setSortingEnabled(boolean sortingEnabled) {
    if (this.sortingEnabled == sortingEnabled) {
      return;
    }
    if (sortingEnabled) {
      getTableHeader().addMouseListener(getTableHeaderMouseListener());
    } else {
      getTableHeader().removeMouseListener(getTableHeaderMouseListener());
      setUnsortedAllowed(true);
      setSortList(new ArrayList<SortInfo>());
    }
    this.sortingEnabled = sortingEnabled;
    updateHeader();
  }

  /**
   * Hidden entries are skipped, so a column used only as a secondary key counts as unsorted for
   * the click cycle.
   */
  private SortInfo getSortInfo(int col) {
    for (SortInfo info : sortList) {
      if (info.col == col && !info.hide) {
        return info;
      }
    }
    return null;
  }

  public boolean isMultipleSorting() {
    return multipleSorting;
  }

  public void setMultipleSorting(boolean multipleSorting) {
    this.multipleSorting = multipleSorting;
    if (isMultipleSorting()) {
      setUnsortedAllowed(true);
    }
  }

  /**
   * Removes only the first entry for the column, whether hidden or not; the click path has already
   * removed hidden ones.
   */
  private synchronized void removeSortInfo(int col) {
    ListIterator<SortInfo> it = sortList.listIterator();
    while (it.hasNext()) {
      SortInfo info = it.next();
      if (info.col == col) {
        it.remove();
        break;
      }
    }
  }

  private synchronized void removeHiddenSortInfo() {
    ListIterator<SortInfo> it = sortList.listIterator();
    while (it.hasNext()) {
      SortInfo info = it.next();
      if (info.hide) {
        it.remove();
      }
    }
  }

  /**
   * unsortedAllowed is applied after init; the other constructors leave it false.
   */
  public JSortableTable(TableModel tm, boolean unsortedAllowed) {
    super(tm);
    init();
    setUnsortedAllowed(unsortedAllowed);
  }

  public JSortableTable(TableModel tm) {
    super(tm);
    init();

  }

  public JSortableTable() {
    init();
  }

  /**
   * Sorts view column 0 ascending; sortColumn throws if the model has no columns.
   */
  public void initialSort() {
    LOGGER.fine("");
    sortColumn(0, Boolean.TRUE);
  }

  public synchronized void sortColumns(List sortList) {
    if (!sortingEnabled) {
      return;
    }
    LOGGER.fine("");
    if (getModel() == null) {
      throw new IllegalArgumentException("No tablemodel set");
    }

    // Editing is stopped first so the edited value is committed before rows change position.
    if (isEditing()) {
      getCellEditor().stopCellEditing();
    }

    Comparator[] comparators = new Comparator[sortList.size()];
    Iterator it = sortList.iterator();

    // Comparators are looked up again on every sort, so they follow the current column classes and
    // any comparator registered since the last sort.
    while (it.hasNext()) {
      SortInfo info = (SortInfo) it.next();
      info.comparator = getComparator(info.col);
    }
    // The selection is captured as model rows and restored after the sort, so the same records
    // stay selected even though their view positions change.
    List selection = getModelSelection();

    if (sortingEnabled) {
      sorter.sort(sortList);
    }
    repaint();
    updateHeader();

    setSelectedModelIndices(selection);
  }

  private void updateHeader() {
    if (getTableHeader() != null) {
      getTableHeader().revalidate();
      getTableHeader().repaint();
    }
  }

  /**
   * Works in two passes: first it deselects view rows whose model row is not in the list, then it
   * selects each listed model row at its current view position. Positions at or beyond getRowCount
   * are skipped.
   */
  public void setSelectedModelIndices(List modelSelection) {
    ListSelectionModel lsm = getSelectionModel();
    int[] currentSelection = getSelectedModelRows();
    for (int i = 0; i < currentSelection.length; i++) {
      int r = currentSelection[i];
      Integer idx = new Integer(r);
      r = convertRowIndexToView0(r);

      if (!modelSelection.contains(idx) && lsm.isSelectedIndex(r)) {
        lsm.removeSelectionInterval(r, r);
      }
    }
    Iterator it = modelSelection.iterator();
    while (it.hasNext()) {
      Integer i = (Integer) it.next();
      int r = i.intValue();
      r = convertRowIndexToView0(r);
      if (r < getRowCount() && !lsm.isSelectedIndex(r)) {
        lsm.addSelectionInterval(r, r);
      }
    }
  }

  private List<Integer> getModelSelection() {
    int[] rows = getSelectedModelRows();

    List<Integer> ret = new ArrayList<Integer>();
    for (int i = 0; i < rows.length; i++) {
      ret.add(new Integer(rows[i]));
    }
    return ret;
  }

  /**
   * Rebuilds the list in place, moving indices at or after row by offset. Selection [2, 5] with an
   * insert at 3 becomes [2, 6]; with a delete at 3 and offset -1 it becomes [2, 4].
   */
  private void shiftSelection(List<Integer> selection, int row, int offset) {
    List<Integer> sel = new ArrayList<Integer>(selection);
    selection.clear();
    Iterator it = sel.iterator();

    while (it.hasNext()) {
      Integer i = (Integer) it.next();
      int r = i.intValue();

      Integer newIndex = new Integer(r + (r >= row ? offset : 0));
      selection.add(newIndex);
    }
  }

  /**
   * @param ascendingSort   true ascending, false descending, else unsorted
   */
  public synchronized void sortColumn(int viewColumnIndex, Boolean ascendingSort) {
    LOGGER.fine("ColumnIndex: " + viewColumnIndex + ", Ascending: " + ascendingSort);
    // Only an index that is too large is rejected. A null direction leaves the list empty, so
    // sortColumns runs with no keys.
    if (getModel().getColumnCount() <= viewColumnIndex) {
      throw new IllegalArgumentException("Tablemodel has no column " + viewColumnIndex);
    }
    sortList.clear();

    if (ascendingSort != null) {
      sortList.add(new SortInfo(viewColumnIndex, ascendingSort.booleanValue()));
    }

    if (ascendingSort != null && isSortFromAllColumns() && !isMultipleSorting()) {
      int column = nextColumn(viewColumnIndex);
      for (int i = 0; i < getModel().getColumnCount() - 1; i++) {
        sortList.add(new SortInfo(column, ascendingSort.booleanValue(), true));
        column = nextColumn(column);
      }
    }
    sortColumns(sortList);
  }

  /**
   * Builds tab-separated text from the rendered cells of the selected rows, in row order. A JLabel
   * gives its text, a JCheckBox gives X or -, and any other component gives nothing. Every cell,
   * including the last, is followed by a tab; a row with "a" and a ticked box yields "a\tX\t\n".
   */
  private void copyContentsToSystemClipboard() {
    try {
      int[] selectedRows = getSelectedRows();
      // binarySearch below needs the selected rows in ascending order.
      Arrays.sort(selectedRows);
      StringBuffer sb = new StringBuffer();
      for (int rowIndex = 0; rowIndex < getModel().getRowCount(); rowIndex++) {

        if (Arrays.binarySearch(selectedRows, rowIndex) >= 0) {
          for (int colIndex = 0; colIndex < getModel().getColumnCount(); colIndex++) {
            TableCellRenderer renderer = getCellRenderer(rowIndex, colIndex);
            Component comp = renderer.getTableCellRendererComponent(this,
                    getValueAt(rowIndex, colIndex), false, false,
                    rowIndex, colIndex);
            if (comp instanceof JLabel) {
              sb.append(((JLabel) comp).getText());
            } else if (comp instanceof JCheckBox) {
              JCheckBox box = (JCheckBox) comp;
              sb.append(box.isSelected() ? "X" : "-");
            }
            sb.append('\t');
          }
          sb.append('\n');
        }
      }
      StringSelection contents = new StringSelection(sb.toString());

      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
    } catch (SecurityException e) {
      JOptionPane.showMessageDialog(this, "Security-Exception, can't copy to system-Clipboard.\n" +
              "Add Permissions with policyTool from Java");
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(this, "Exception, can't copy to system-Clipboard: " + ex);
    }
  }

  private void init() {
    sorter = new HeapSorter(this);
    InputMap im = getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    // getMenuShortcutKeyMask is the platform's menu modifier, so this is Ctrl+C or Command+C. The
    // copy action already bound to that key is wrapped: it runs first, then the rendered text is
    // placed on the system clipboard.
    final KeyStroke ctrlc = KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    final Action oldctrlcAction = getActionMap().get(im.get(ctrlc));

    Action ctrlcAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        oldctrlcAction.actionPerformed(e);
        copyContentsToSystemClipboard();
      }
    };
    getActionMap().put(im.get(ctrlc), ctrlcAction);

    getTableHeader().setReorderingAllowed(false);
    // The enabled field starts false, so this call does register the header listener.
    setSortingEnabled(true);
  }

  /**
   * A single lazily created instance, so the remove in setSortingEnabled finds the same listener
   * that was added.
   */
  protected MouseListener getTableHeaderMouseListener() {
    if (headerMouseListener == null) {
      headerMouseListener = new TableMouseListener();
    }
    return headerMouseListener;
  }

  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    Component rc = super.prepareRenderer(renderer, row, column);
    if (rc != null) {
      rc.setComponentOrientation(getComponentOrientation());
    }
    return rc;
  }

  /**
   * Swaps the column indices of sort entries when a column moves from one view position to
   * another. A move from 1 to 2 turns entries for column 2 into 1 and entries for column 1 into 2.
   */
  public void columnMoved(TableColumnModelEvent e) {
    super.columnMoved(e);
    LOGGER.finest("From Index: " + e.getFromIndex() + ", toIndex: " + e.getToIndex());

    if (e.getFromIndex() != e.getToIndex()) {
      Iterator it = sortList.iterator();
      while (it.hasNext()) {
        SortInfo info = (SortInfo) it.next();
        if (info.col == e.getToIndex()) {
          info.col = e.getFromIndex();
        } else if (info.col == e.getFromIndex()) {
          info.col = e.getToIndex();
        }

      }
    }
  }

  /**
   * Runs after a structure change has been passed to JTable, when the column model may hold new
   * columns. It puts a sort-aware header renderer on every column and makes it the header default.
   */
  private void setHeaderRenderer() {
    TableCellRenderer tcr = getTableHeaderCellRenderer();

    Enumeration e = getColumnModel().getColumns();
    while (e.hasMoreElements()) {
      TableColumn tc = (TableColumn) e.nextElement();
      tc.setHeaderRenderer(tcr);
    }

    JTableHeader tableHeader = getTableHeader();
    if (tableHeader != null) {
      tableHeader.setDefaultRenderer(getTableHeaderCellRenderer());
    }
  }

  protected Hashtable<Class, Comparator> getDefaultComparatorsByColumnClass() {
    if (defaultComparatorsByColumnClass == null) {
      defaultComparatorsByColumnClass = new Hashtable<Class, Comparator>();
    }
    return defaultComparatorsByColumnClass;
  }

  /**
   * In this class it is called only after a structure change. Integer columns find the Number
   * comparator and GregorianCalendar finds the Calendar one, because the lookup walks
   * superclasses.
   */
  protected void createDefaultComparators() {
    setDefaultComparator(String.class, new StringComparator());
    setDefaultComparator(Number.class, new NumberComparator());
    setDefaultComparator(Date.class, new DateComparator());
    setDefaultComparator(Calendar.class, new DateComparator());
    setDefaultComparator(InetAddress.class, new InetAddressComparator());
    setDefaultComparator(ImageIcon.class, new ImageIconComparator());
    setDefaultComparator(Boolean.class, new BooleanComparator());
  }

  /**
   * Counts hidden entries too; returns 0 when multiple sorting is off or the column is not in the
   * list.
   */
  public int getSortPriority(int viewColumn) {
    if (isMultipleSorting()) {
      int prio = 1;
      Iterator it = sortList.iterator();

      while (it.hasNext()) {
        SortInfo info = (SortInfo) it.next();
        if (info.col == viewColumn) {
          return prio;
        }
        prio++;
      }
      return 0;
    } else {
      return 0;
    }
  }

  /**
   * Three results: TRUE for ascending, FALSE for descending, null when the column is unsorted or
   * only a hidden key.
   */
  public Boolean isAscendingSort(int viewColumn) {
    if (sortList == null) {
      return null;
    }

    Iterator it = sortList.iterator();
    while (it.hasNext()) {
      SortInfo info = (SortInfo) it.next();
      if (info.col == viewColumn && !info.hide) {
        return new Boolean(info.ascending);
      }
    }
    return null;
  }

  /**
   * Bei MULTIPLE_EDITING wird der Wert der bearbeiteten Zelle ausgelesen und für alle
   * selektierten Zeilen in derselben Column gesetzt.
   */
  public void editingStopped(ChangeEvent event) {
    // The editing row, column and selection must be read before super.editingStopped, because that
    // call ends the edit and resets the editing row and column. mr is the model row, so the value
    // read back and the writes through super use model rows directly, bypassing this class's
    // view-to-model conversion.
    if (MULTIPLE_EDITING) {
      int r = getEditingRow();
      int c = getEditingColumn();
      int mr = r != -1 ? convertRowIndexToModel0(r) : -1;
      int[] rows = getSelectedModelRows();
      super.editingStopped(event);
      if (r != -1 && c != -1) {
        Object newValue = getUnsortedValueAt(mr, c);
        for (int i = 0; i < rows.length; i++) {
          if (rows[i] != mr && super.isCellEditable(rows[i], c)) {
            super.setValueAt(newValue, rows[i], c);
          }
        }
      }
      repaint();
    } else {
      super.editingStopped(event);
    }
  }

  /**
   * Tries the class itself, then each superclass in turn, and returns null after Object (whose
   * superclass is null) if nothing matches. Interfaces are not searched.
   */
  public Comparator getDefaultComparator(Class columnClass) {
    if (columnClass == null) {
      return null;
    }
    Object c = getDefaultComparatorsByColumnClass().get(columnClass);
    if (c != null) {
      return (Comparator) c;
    } else {
      return getDefaultComparator(columnClass.getSuperclass());
    }
  }

  public void setDefaultComparator(Class columnClass, Comparator comparator) {
    getDefaultComparatorsByColumnClass().put(columnClass, comparator);
  }

  protected TableCellRenderer getTableHeaderCellRenderer() {
    return new SortableTableHeaderRenderer();
  }

  // 	---- unsortedAllowed ----
  public void setUnsortedAllowed(boolean unsortedAllowed) {
    this.unsortedAllowed = unsortedAllowed;
    if (!unsortedAllowed) {
      setMultipleSorting(false);
    }
  }

  public boolean isUnsortedAllowed() {
    return unsortedAllowed;
  }

  public synchronized void clearSorting() {
    List selection = getModelSelection();
    LOGGER.fine("");
    if (sortList != null) {
      sortList.clear();
    }
    if (sorter != null) {
      sorter.clear();
    }
    if (getTableHeader() != null) {
      getTableHeader().revalidate();
      getTableHeader().repaint();
    }
    setSelectedModelIndices(selection);
  }

  /**
   * column is a view index; JTable.getColumnClass maps it to the model column.
   */
  public Comparator getComparator(int column) {
    return getDefaultComparator(getColumnClass(column));
  }

  /**
   * Wraps around: with 4 columns, 3 gives 0.
   */
  private int nextColumn(int column) {
    if (column + 1 == getModel().getColumnCount()) {
      return 0;
    }
    column++;
    return column;
  }

  // ---- table overrides ---
  public Object getValueAt(int row, int column) {
    int modelRow = convertRowIndexToModel0(row);
    Object value = super.getValueAt(modelRow, column);
    if (LOGGER.isLoggable(Level.FINEST)) {
      LOGGER.finest("Row/Column: " + row + "/" + column + ", ModelRow: " + modelRow + " returns: " + value);
    }
    return value;
  }

  public void setValueAt(Object aValue, int row, int column) {
    super.setValueAt(aValue, convertRowIndexToModel0(row), column);
  }

  public boolean isCellEditable(int row, int column) {
    return super.isCellEditable(convertRowIndexToModel0(row), column);
  }

  /**
   * Takes a model row, so no sorter conversion is applied.
   */
  public Object getUnsortedValueAt(int row, int col) {
    return super.getValueAt(row, col);
  }

  public int convertRowIndexToModel0(int viewRowIndex) {
    return sorter.convertRowIndexToModel(viewRowIndex);
  }

  public int convertRowIndexToView0(int modelRowIndex) {
    return sorter.convertRowIndexToView(modelRowIndex);
  }

  /**
   * The result follows view order, so it is not sorted by model index.
   */
  public int[] getSelectedModelRows() {
    int[] viewRows = getSelectedRows();
    int[] modelRows = new int[viewRows.length];
    for (int i = 0; i < viewRows.length; i++) {
      modelRows[i] = convertRowIndexToModel0(viewRows[i]);
    }
    return modelRows;
  }

  /**
   * A negative result from rowAtPoint (no row there) is returned unchanged.
   */
  public int modelRowAtPoint(Point point) {
    int row = this.rowAtPoint(point);
    if (row < 0) {
      return row;
    }
    return convertRowIndexToModel0(row);
  }

  private String getTypeDescription(int type) {
    switch (type) {
      case TableModelEvent.DELETE:
        return "delete";
      case TableModelEvent.UPDATE:
        return "update";
      case TableModelEvent.INSERT:
        return "insert";
      default:
        return "unknown";
    }
  }

  public boolean isSorted(int col) {
    return isAscendingSort(col) != null;
  }

  public void tableChanged(TableModelEvent e) {
    int modelLastRow = e.getLastRow();
    int modelFirstRow = e.getFirstRow();

    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine("Type: " + getTypeDescription(e.getType()) + ", Column: " + e.getColumn() + ", FirstRow: " +
              e.getFirstRow() + ", LastRow: " + e.getLastRow());
    }

    // First row 0 with last row Integer.MAX_VALUE is the range a whole-data change reports.
    boolean isTableDataChanged = modelFirstRow == 0 && modelLastRow == Integer.MAX_VALUE;
    boolean isTableStructureChanged = SwingTableUtilities.isTableStructureChanged(e);

    boolean clearOnInsert = clearSortingOnInsert && e.getType() == TableModelEvent.INSERT;
    // An update clears the sort only if the updated column is a visible sort key, or if sorting
    // from all columns, where every column is a key.
    boolean clearOnUpdate = clearSortingOnUpdate && e.getType() == TableModelEvent.UPDATE &&
            (isSorted(e.getColumn()) || isSortFromAllColumns());

    // Captured as model rows before any change, so it can be shifted and restored afterwards.
    List<Integer> selection = getModelSelection();

    boolean mustClear = isTableStructureChanged || (isTableDataChanged && clearSortingOnTableDataChange) ||
            clearOnInsert || clearOnUpdate;

    // On the clearing path the sort list and the sorter are cleared before JTable sees the event.
    // Comparators are rebuilt only on a structure change.
    if (mustClear) {
      clearSorting();
      super.tableChanged(e);
      if (isTableStructureChanged) {
        setHeaderRenderer();
        createDefaultComparators();
      }
      return;
    }

    // A whole-data change that does not clear the sort re-sorts with the existing list.
    if (isTableDataChanged) {
      if (sortingEnabled) {
        sorter.sort(sortList);
      }
      super.tableChanged(e);
      setSelectedModelIndices(selection);
      return;
    }
    TableModel source = (TableModel) e.getSource();

    int type = e.getType();
    // Each model row in the event range is applied to the sorter one at a time. After each row, a
    // single-row event at that row's current view position is forwarded, and the selection is
    // reapplied.
    for (int i = modelFirstRow; i <= modelLastRow; i++) {
      switch (type) {
        case TableModelEvent.DELETE:
          sorter.deleteRow(i);
          selection.remove(new Integer(i));
          shiftSelection(selection, i, -1);
          getSelectionModel().removeSelectionInterval(i, i);
          break;
        // An update fires once at the row's old view position, then the sorter may move the row,
        // and the event after the switch covers its new position.
        case TableModelEvent.UPDATE: {
          int r = convertRowIndexToView0(i);
          super.tableChanged(new TableModelEvent(source, r, r, -1, type));
          sorter.updateRow(i, e.getColumn());
          break;
        }
        case TableModelEvent.INSERT:
          sorter.insertRow(i);
          shiftSelection(selection, i, 1);
          break;
      }
      int r = convertRowIndexToView0(i);
      super.tableChanged(new TableModelEvent(source, r, r, -1, type));
      setSelectedModelIndices(selection);
    }
  }

  public void setSortFromAllColumns(boolean sortFromAllColumns) {
    this.sortFromAllColumns = sortFromAllColumns;
  }

  public boolean isSortFromAllColumns() {
    return sortFromAllColumns;
  }

  /**
   * Returns a copy, so callers cannot change the internal list through it.
   */
  public List<SortInfo> getSortList() {
    return new Vector<SortInfo>(sortList);
  }

  /**
   * Keeps the given list itself rather than a copy, so later changes by the caller affect this
   * table's sort.
   */
  public void setSortList(List<SortInfo> sortList) {
    this.sortList = sortList;
    sortColumns(this.sortList);
  }

  /**
   * Reports each model column whose class, including superclasses, has no comparator, both to
   * standard output and to the log.
   */
  public void checkForMissingComparators() {
    try {
      for (int colIndex = 0; colIndex < getModel().getColumnCount(); colIndex++) {
        Class c = getModel().getColumnClass(colIndex);
        if (getDefaultComparator(c) == null) {
          String warning = "Column <" + getModel().getColumnName(colIndex) + ">. No comparator set for class: " + c.getName();
          System.out.println(warning);
          LOGGER.warning(warning);
        }
      }
    } catch (Exception ex) {
    }
  }
}
