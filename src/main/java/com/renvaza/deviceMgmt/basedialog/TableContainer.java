/*
 * Shows a table model in a scroll pane whose first fixedColumns columns are split off into a
 * second table used as the row header, so they stay visible while the rest scrolls horizontally.
 * Both tables show the same model, share one selection model, and copy sort keys to each other, so
 * rows stay aligned. The scroll pane and fixed table are built once, on the first call to
 * getComponent or getFixedTable. setFixedColumns therefore only takes effect if called before
 * that. The fixed table is built from whatever model the main table holds at that moment.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Container;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 *
 * A TableContainer uses a MtTableModel model to show data in a table GUI element.
 *
 * It shows the content of the MtTableModel within the table.
 * It provides a <b>simple</b> initialization routine which does a lot of things to simplify the table usage.
 *
 */
public class TableContainer extends AbstractContainer
{
  private JTableExt table = new JTableExt();

  private JTableFixed fixedTable;

  private JScrollPane scrollPane;

  /**
   * Zero, the default, leaves every column in the main table and none in the row header.
   */
  private int fixedColumns = 0;

  public TableContainer()
  {
  }

  public TableContainer(MtTableModel model)
  {
    this();
    this.table.setModel(model);
  }

  public void setModel(MtTableModel model)
  {
    table.setModel(model);
  }

  public void setFixedColumns(int fixedColumns)
  {
    // Negative counts are rejected. The count is not checked against the model's column count
    // here; buildContent fails if the table has fewer columns.
    if (fixedColumns < 0) {
      throw new IllegalArgumentException();
    }
    this.fixedColumns = fixedColumns;
  }

  private void buildContent()
  {
    scrollPane = new JScrollPane(table);
    // Matching the viewport background to the table keeps the empty area below the last row the
    // same colour as the table.
    scrollPane.getViewport().setBackground(table.getBackground());
    
    fixedTable = new JTableFixed(table.getModel());
    // With a shared selection model, selecting a row in either table highlights the same row in
    // the other.
    fixedTable.setSelectionModel(table.getSelectionModel());

    table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    // Removing from the column model hides a column from view only; the model keeps it. Example:
    // with 5 columns and fixedColumns 2, column 0 is removed twice, so the main table keeps model
    // columns 2 to 4.
    for (int i = 0; i < fixedColumns; ++i)
    {
      TableColumnModel columnModel = table.getColumnModel();
      columnModel.removeColumn(columnModel.getColumn(0));
    }
    // Trims the fixed table from index fixedColumns upward until only the leading columns remain;
    // with 5 columns and fixedColumns 2 it keeps model columns 0 and 1.
    while (fixedTable.getColumnCount() > fixedColumns )
    {
      TableColumnModel columnModel = fixedTable.getColumnModel();
      columnModel.removeColumn(columnModel.getColumn(fixedColumns));
    }
    // Sizing the row header viewport to the fixed table's full preferred size shows every fixed
    // column without its own scrolling.
    fixedTable.setPreferredScrollableViewportSize(fixedTable.getPreferredSize());
    scrollPane.setRowHeaderView(fixedTable);
    scrollPane.getRowHeader().setBackground(table.getBackground());
    // Placing the fixed table's header in the upper-left corner lines its column titles up with
    // the main header.
    scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, fixedTable.getTableHeader());

    // Sort keys use model column indices, and both tables share one model, so copying the keys
    // sorts both on the same column and keeps view rows aligned with the shared selection.
    table.getRowSorter().addRowSorterListener(new RowSorterListener()
    {
      public void sorterChanged(RowSorterEvent e)
      {
        if(e.getType().equals(RowSorterEvent.Type.SORT_ORDER_CHANGED))
        {
          fixedTable.getRowSorter().setSortKeys(e.getSource().getSortKeys());
        }
      }
    });

    fixedTable.getRowSorter().addRowSorterListener(new RowSorterListener()
    {
      public void sorterChanged(RowSorterEvent e)
      {
        if(e.getType().equals(RowSorterEvent.Type.SORT_ORDER_CHANGED))
        {
          table.getRowSorter().setSortKeys(e.getSource().getSortKeys());
        }
      }
    });
  }

  public Container getComponent()
  {
    if (scrollPane == null)
    {
      buildContent();
    }
    return scrollPane;
  }

  public JTableExt getTable()
  {
    return table;
  }

  public JTableFixed getFixedTable()
  {
    if (scrollPane == null)
    {
      buildContent();
    }
    return fixedTable;
  }

  public void setAgent(AgentModel agent)
  {
    super.setAgent(agent);

    getTable().setAgent(agent);
  }

  public void preAction1(SNMPContainer.Action action)
  {
    getTable().preAction(action);
  }

  public void doAction1(SNMPContainer.Action action) throws Exception
  {
    getTable().doAction(action);
  }

  public void postAction1(SNMPContainer.Action action)
  {
    getTable().postAction(action);
  }
  
  public static class JTableFixed extends JTableExt
  {
    public JTableFixed(TableModel tableModel)
    {
      this.setModel(tableModel);
      this.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
      this.setAutoCreateRowSorter(true);
      // Keeping the fixed table unfocusable leaves keyboard focus and editing in the main table.
      this.setFocusable(false);
      this.getTableHeader().setReorderingAllowed(false);
      this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }
  }
}
