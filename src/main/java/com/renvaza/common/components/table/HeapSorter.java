/*
 * Keeps a list whose position i holds the model row shown at view row i, and uses it to translate
 * row indexes between the table's view and its model. sort rebuilds that list from the table's row
 * count and orders it with a comparator built from the given sort-info list. insertRow, deleteRow
 * and updateRow then patch the list in place, so that a change to one row does not force a full
 * re-sort. A null list means no sort is active, and every conversion then returns its input
 * unchanged.
 */
package com.renvaza.common.components.table;

import com.renvaza.common.utils.logging14.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * HeapSorter does virtual sort.
 */
class HeapSorter implements TableSorter {

    private static Logger LOGGER = LogHelper.getLogger(HeapSorter.class.getName());

    private boolean sortWithTableCache = false;
    /**
     * View-to-model mapping holding Integer model indexes; null while unsorted, so isSorted simply
     * tests it.
     */
    private List map;
    private SortInfoComparator sortInfoComparator;

    private JSortableTable table;

    public HeapSorter(JSortableTable table) {
        this.table = table;
    }

/////////////////////////////////////
// Interface TableSorter implementation
/////////////////////////////////////

    public synchronized void updateRow(int modelRowIndex, int columnIndex) {
        // A change reorders the row only when no comparator exists yet or the edited column is one
        // of the sort keys. Re-sorting means removing the row and inserting it again.
        if (sortInfoComparator == null || sortInfoComparator.sortFromColumn(columnIndex)) {
            deleteRow(modelRowIndex);
            insertRow(modelRowIndex);
        }
    }

    public synchronized void deleteRow(int modelRowIndex) {
        if (isSorted() && map.size() > 0 ) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Model deleteRow: " + modelRowIndex);
                dumpMap("deleteRow");
            }
            // remove(Object) drops the element equal to the model index, not the entry at that
            // position, hence the boxed Integer.
            map.remove(new Integer(modelRowIndex));
            // Model rows after the deleted one move up by one. For example, [3,1,0,2] with row 1
            // deleted becomes [3,0,2] and then [2,0,1].
            for (int i = 0; i < map.size(); i++) {
                int modelIdx = (Integer) map.get(i);
                if (modelIdx > modelRowIndex) {
                    map.set(i, new Integer(modelIdx - 1));
                }
            }
            if (LOGGER.isLoggable(Level.FINE)) {
                dumpMap("deleteRow");
            }
        }
    }

    public synchronized void insertRow(int modelRowIndex) {
        if (isSorted() && modelRowIndex < map.size()+1) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Model insertRow: " + modelRowIndex);
                dumpMap("insertRow");
            }
            // Makes room for the new model index by shifting existing indexes at or above it up by
            // one. For example, inserting 1 into [2,0,1] gives [3,0,2] before placement.
            for (int i = 0; i < map.size(); i++) {
                int modelIdx = (Integer) map.get(i);
                if (modelIdx >= modelRowIndex) {
                    map.set(i, new Integer(modelIdx + 1));
                }
            }
            Integer mrIndex = new Integer(modelRowIndex);
            // Binary search requires the list to be ordered by the same comparator. A negative
            // result encodes the insertion point as -(point+1).
            int viewIndex = Collections.binarySearch(map, mrIndex, sortInfoComparator);
            if (viewIndex < 0) {
                map.add(-(viewIndex+1), mrIndex);
            } else {
                map.add(viewIndex, mrIndex);
            }
            if (LOGGER.isLoggable(Level.FINE)) {
                dumpMap("insertRow");
            }
        }
    }

    public synchronized void clear() {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("");
        }
        map = null;
    }

    private void init() {
        int rows = table.getRowCount();
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Rows: " + rows);
        }
        map = new ArrayList();
        for (int i = 0; i < rows; i++) {
            map.add(new Integer(i));
        }
    }

    private boolean isSorted() {
        return (map != null);
    }


    public synchronized int convertRowIndexToModel(int viewRowIndex) {
        try {
            // An out-of-range view index is caught and falls back to the view index itself.
            return isSorted() ? ((Integer) map.get(viewRowIndex)).intValue() : viewRowIndex;
        } catch (Exception ex) {ex.printStackTrace();}
        return viewRowIndex;
    }

    public int convertRowIndexToView(int modelRowIndex) {
        int unsortedRow = modelRowIndex;

        if (isSorted()) {
            // indexOf is a linear scan. A model row missing from the map is returned unchanged.
            int i= map.indexOf(new Integer(modelRowIndex));
            if (i>=0) {
                return i;
            }
        }

        return unsortedRow;
    }


   public synchronized void sort(List sortList) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("");
        }
        if (sortList.size() == 0) {
            //there is nothing to sort
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Clear sort, sortList has 0 elements");
            }
            clear();
        } else {

            int rows = table.getRowCount();
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Rows: " + rows);
            }
            // Starts from the identity order 0..rows-1 so every model row appears exactly once
            // before sorting.
            map = new ArrayList();
            for (int i = 0; i < rows; i++) {
                map.add(new Integer(i));
            }

            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("SortList has " + sortList.size() + " elements");
            }
            sortInfoComparator = new SortInfoComparator(sortList);
            Collections.sort(map, sortInfoComparator);
            dumpMap("sort: ");
        }
    }

    private void dumpMap(String header) {
        // The dump is built only at FINER, so FINE-level callers pay no cost.
        if (LOGGER.isLoggable(Level.FINER) && isSorted()) {
            StringBuffer sb = new StringBuffer(header+"\n");
            int i = 0;
            for (Iterator it = map.iterator(); it.hasNext();) {
                Integer idx = (Integer) it.next();
                sb.append("View " + i + " = Model " + idx + "\n");
                i++;
            }
            LOGGER.finer(sb.toString());
        }
    }

    /**
     * Orders model row indexes by the table's unsorted cell values, applying the sort keys in list
     * order.
     */
    private class SortInfoComparator implements Comparator {

        private List sortInfoList;

        SortInfoComparator(List sortInfoList) {
            this.sortInfoList = sortInfoList;
        }

        public boolean sortFromColumn(int columnIndex) {
            for (Iterator it = sortInfoList.iterator(); it.hasNext();) {
                JSortableTable.SortInfo info = (JSortableTable.SortInfo) it.next();
                if (info.col == columnIndex) {
                    return true;
                }
            }
            return false;
        }

        public int compare(Object i1, Object i2) {
            try {
                int row1 = ((Integer) i1).intValue();
                int row2 = ((Integer) i2).intValue();

                for (Iterator it = sortInfoList.iterator(); it.hasNext();) {
                    int ret;
                    JSortableTable.SortInfo info = (JSortableTable.SortInfo) it.next();

                    // Values are read from the unsorted model. Reading them through the view would
                    // feed the current sort back into the comparison.
                    Object o1 = table.getUnsortedValueAt(row1, info.col);
                    Object o2 = table.getUnsortedValueAt(row2, info.col);
                    ret = info.comparator.compare(o1, o2);

                    // Negating turns the column comparator's result into descending order for this
                    // key.
                    if (!info.ascending) {
                        ret = -ret;
                    }
                    if (LOGGER.isLoggable(Level.FINEST)) {
                        LOGGER.finest("Col: " + info.col + ", Value of "  + row1 +  ": <" + o1 + ">" + " Value of " + row2 + ": <" + o2 + ">" + " returns " + ret);
                    }
                    // The first key that tells the rows apart decides the order, and later keys
                    // only break ties.
                    if (ret != 0) {
                        return ret;
                    }
                }
                // Integer's hashCode is its value, so rows equal on every key fall back to
                // descending model index. For example, rows 2 and 5 give 5-2=3, placing 5 first.
                return i2.hashCode() - i1.hashCode();
            }
            catch (Exception ex) {}
            return 0;
        }
    }

}
