package com.renvaza.deviceMgmt.basedialog;

import javax.swing.table.TableModel;

/** 
 * A Writer for any kind of edit action to the table 
 *
 */
public interface TableModelWriter
{
  
  /**
   * Is called prior to any writing action.
   */
  boolean beforeSet(TableModel tableModel, int row, int column, Object obj);
  
  /**
   * Is called <b>after</b> a new value has been set to the <code>TableModel</code>.
   */
  void afterSet(TableModel tableModel, int row, int column, Object obj);
}
