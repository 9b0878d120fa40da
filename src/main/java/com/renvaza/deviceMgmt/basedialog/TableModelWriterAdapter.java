package com.renvaza.deviceMgmt.basedialog;

import javax.swing.table.TableModel;

/**
 * Default TableModelWriter that approves every write in beforeSet and ignores afterSet, so
 * subclasses override only the hook they need.
 */
public class TableModelWriterAdapter implements TableModelWriter
{

  /**
   * {@inheritDoc}
   */
  public boolean beforeSet(TableModel tableModel, int row, int column, Object obj)
  {
    return true;
  }

  /**
   * {@inheritDoc}
   */
  public void afterSet(TableModel tableModel, int row, int column, Object obj)
  {
    // ignore
  }

}
