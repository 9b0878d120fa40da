/*
 * Sizes JTable columns from the rendered widths of their headers and cells, and moves a contiguous
 * block of rows inside a TableModel by rewriting cell values. Header and widest-cell measurements
 * feed getActualPreferredColumnWidth, which the per-column setters and setPreferredColumnSize use.
 * Column sizing runs on the event dispatch thread. Row moves keep the row count and can leave
 * chosen or non-editable columns untouched.
 */
package com.renvaza.common.components.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class SwingTableUtilities
{
  /**
   * Added to a header's preferred width; public and mutable, so a change affects all later
   * measurements.
   */
  public static int ADD_HEADER_DISTANCE = 15;

  private static final int ADD_COL_DISTANCE = 10;

  private SwingTableUtilities()
  {
  }

  /**
   * Renders the header as row -1 with the column's own renderer, falling back to the header's
   * default renderer, so the table needs a header when the column has none.
   */
  public static int getColumnHeaderWidth(JTable table, TableColumn col, int viewColumn)
  {
    // Get width of column header
    TableCellRenderer renderer = col.getHeaderRenderer();
    if (renderer == null) {
      renderer = table.getTableHeader().getDefaultRenderer();
    }
    Component comp = renderer.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, -1, viewColumn);
    return comp.getPreferredSize().width + ADD_HEADER_DISTANCE;
  }

  public static int getActualPreferredColumnWidth(JTable table, int viewColumn)
  {
    TableColumn tc = table.getColumnModel().getColumn(viewColumn);
    int headerWidth = getColumnHeaderWidth(table, tc, viewColumn);
    int columnWidth = getWidestCellInColumn(table, tc);
    return headerWidth > columnWidth ? headerWidth : columnWidth;
  }

  /**
   * Finds the column's view index by matching its model index while walking the column model, then
   * measures each non-null cell plus 2 pixels and pads the maximum. Example: cells of 40 and 55
   * give 57 + 10 = 67; an empty or all-null column gives 10.
   */
  public static int getWidestCellInColumn(JTable table, TableColumn col)
  {
    int c = col.getModelIndex();
    int width = 0;
    int maxw = 0;

    int xc = 0;
    Enumeration e = table.getColumnModel().getColumns();
    while (e.hasMoreElements()) {
      TableColumn tc = (TableColumn) e.nextElement();
      if (tc.getModelIndex() == c) {
        break;
      }
      xc++;
    }

    for (int r = 0; r < table.getRowCount(); r++) {
      TableCellRenderer renderer = table.getCellRenderer(r, xc);
      Object value = table.getValueAt(r, xc);
      if (value != null) {
        Component cellComponent = renderer.getTableCellRendererComponent(table, value, false, false, r, xc);
        width = cellComponent.getPreferredSize().width;
        width += 2;
        maxw = width > maxw ? width : maxw;
      }
    }
    return maxw + ADD_COL_DISTANCE;
  }

  /**
   * Only grows the preferred width, and only when the current width is below the header width.
   */
  public static void increaseToPreferredWithForColumnFromHeader(JTable table, int viewColumn)
  {
    TableColumn tc = table.getColumnModel().getColumn(viewColumn);
    int columnHeaderWidth = getColumnHeaderWidth(table, tc, viewColumn);

    if (tc.getWidth() < columnHeaderWidth) {
      tc.setPreferredWidth(columnHeaderWidth);
    }
  }

  public static void setPreferredWithForColumnFromHeaderAndContent(JTable table, int viewColumn)
  {
    TableColumn tc = table.getColumnModel().getColumn(viewColumn);
    tc.setPreferredWidth(getActualPreferredColumnWidth(table, viewColumn));
  }

  public static void setPreferredColumnSize(JTable table, boolean expandLastColumn)
  {
    setPreferredColumnSize(table, expandLastColumn, -1);
  }

  /**
   * A maxWidth of zero or less means no cap; off the dispatch thread the caller blocks until
   * sizing has run there.
   */
  public static void setPreferredColumnSize(final JTable table, final boolean expandLastColumn,
      final int maxWidth)
  {
    if (EventQueue.isDispatchThread()) {
      setPreferredColumnSizeIntern(table, expandLastColumn, maxWidth);
    } else {
      try {
        EventQueue.invokeAndWait(new Runnable()
        {
          @Override
          public void run()
          {
            setPreferredColumnSizeIntern(table, expandLastColumn, maxWidth);
          }
        });
      } catch (Exception e) {
      }
    }
  }

  private static void setPreferredColumnSizeIntern(JTable table, boolean expandLastColumn,
      int maxWidth)
  {
    int size = 0;
    JViewport viewport = table.getParent() instanceof JViewport ? (JViewport) table.getParent() : null;
    if (viewport != null) {
      viewport.setBackground(table.getBackground());
    }

    for (int i = 0; i < table.getColumnCount(); i++) {
      TableColumn c = table.getColumnModel().getColumn(i);
      int w = getActualPreferredColumnWidth(table, i);

      // The cap and running total apply only when expandLastColumn is true; otherwise each column
      // gets its measured width.
      if (expandLastColumn) {
        if (i + 1 == table.getColumnCount()) {
          if (viewport != null) {
            Dimension d = viewport.getExtentSize();
            // The last column is never capped and is widened to fill the visible width left over.
            // Example: a 500-pixel extent with earlier columns summing to 320 turns a measured 100
            // into 180.
            if ((int) d.getWidth() - size > w) {
              w = (int) d.getWidth() - size;
            }
          }
        } else {
          if ((maxWidth > 0) && (w > maxWidth)) {
            w = Math.min(w, maxWidth);
          }
          size += w;
        }
      }
      c.setPreferredWidth(w);
    }
  }

  public static boolean isTableStructureChanged(TableModelEvent event)
  {
    // A null event or a first row of HEADER_ROW counts as a structure change.
    return event == null || event.getFirstRow() == TableModelEvent.HEADER_ROW;
  }

  /**
   * Null exclusions make moveData decide per cell with isCellEditable at the row being written.
   */
  public static void moveEditableData(TableModel model, final int rowsToMove[], final int destRow)
    throws IllegalArgumentException
  {
    moveData(model, rowsToMove, destRow, null );
  }

  /**
   * An empty exclusion array moves every column.
   */
  public static void moveAllData(TableModel model, final int rowsToMove[], final int destRow)
    throws IllegalArgumentException
  {
    moveData(model, rowsToMove, destRow, new int[0]);
  }

  /**
   * rowsToMove must be non-empty, ascending and consecutive; destRow must lie in the model and
   * outside the block. The block is saved, rows between are slid into the freed space, and the
   * saved values are written so the block starts at destRow moving up or ends there moving down.
   */
  public static void moveData(TableModel model, final int rowsToMove[], final int destRow,
      int excludeCols[]) throws IllegalArgumentException
  {
    boolean moveUp = rowsToMove[0] > destRow;

    // Plausibility checks
    if (destRow < 0 || destRow >= model.getRowCount()) {
      throw new IllegalArgumentException("DestinationRow is out of Range");
    }
    int initial = rowsToMove[0];
    initial++;
    for (int i = 1; i < rowsToMove.length; i++) {
      if (i > 0) {
        if (rowsToMove[i] != initial) {
          throw new IllegalArgumentException("Can only move continous rows");
        }
        initial++;
      }
    }

    if (destRow >= rowsToMove[0] && destRow <= rowsToMove[rowsToMove.length - 1]) {
      throw new IllegalArgumentException("Cannot move in own Range");
    }
    Object save[][] = new Object[rowsToMove.length][model.getColumnCount()];
    for (int i = 0; i < rowsToMove.length; i++) {
      for (int col = 0; col < model.getColumnCount(); col++) {
        save[i][col] = model.getValueAt(rowsToMove[i], col);
      }
    }

    // Each pass copies the row above into every block row, then shifts the block up one, so the
    // last write per row stays. Example: A,B,C,D moving {2,3} to 0 becomes A,A,A,B, then restoring
    // C,D at row 0 gives C,D,A,B.
    if (moveUp) {
      int predRow = rowsToMove[0] - 1;
      int destRows[] = Arrays.copyOf(rowsToMove, rowsToMove.length);
      while (predRow >= destRow) {
        // Move from last to first
        for (int destRowIndex = rowsToMove.length - 1; destRowIndex >= 0; destRowIndex--) {
          for (int col = 0; col < model.getColumnCount(); col++) {
            boolean doMove = true;
            if (excludeCols != null) {
              for (int exCol : excludeCols) {
                if (col == exCol) {
                  doMove = false;
                  break;
                }
              }
            } else {
              doMove = model.isCellEditable(destRows[destRowIndex], col);
            }

            if (doMove) {
              model.setValueAt(model.getValueAt(predRow, col), destRows[destRowIndex], col);
            }
          }
        }
        for (int i = 0; i < destRows.length; i++) {
          destRows[i]--;
        }
        predRow--;
      }
    } else {
      // Mirror case: A,B,C,D moving {0,1} to 3 becomes C,D,D,D before A,B go to rows 2 and 3.
      int succRow = rowsToMove[rowsToMove.length - 1] + 1;
      int destRows[] = Arrays.copyOf(rowsToMove, rowsToMove.length);
      while (succRow <= destRow) {
        // Move from first to last
        for (int destRowIndex = 0; destRowIndex < rowsToMove.length; destRowIndex++) {
          for (int col = 0; col < model.getColumnCount(); col++) {
            boolean doMove = true;
            if (excludeCols != null) {
              for (int exCol : excludeCols) {
                if (col == exCol) {
                  doMove = false;
                  break;
                }
              }
            } else {
              doMove = model.isCellEditable(destRows[destRowIndex], col);
            }

            if (doMove) {
              model.setValueAt(model.getValueAt(succRow, col), destRows[destRowIndex], col);
            }
          }
        }
        for (int i = 0; i < destRows.length; i++) {
          destRows[i]++;
        }
        succRow++;
      }
    }
    // Moving down, the block ends at destRow, so it starts rowsToMove.length - 1 rows earlier.
    int destRowIndex = destRow;
    if (!moveUp) {
      destRowIndex -= rowsToMove.length - 1;
    }
    // Now move the saved data back:
    for (int i = 0; i < rowsToMove.length; i++) {
      for (int col = 0; col < model.getColumnCount(); col++) {
        boolean doMove = true;
        if (excludeCols != null) {
          for (int exCol : excludeCols) {
            if (col == exCol) {
              doMove = false;
              break;
            }
          }
        } else {
          doMove = model.isCellEditable(destRowIndex, col);
        }

        if (doMove) {
          model.setValueAt(save[i][col], destRowIndex, col);
        }
      }
      destRowIndex++;
    }
  }
}
