/*
 * Package-private contract keeping a sorted row order in step with model changes and mapping view
 * and model row indices.
 */
package com.renvaza.common.components.table;

import java.util.List;

interface TableSorter
{
  void deleteRow(int model2);

  void insertRow(int model2);

  void updateRow(int model2, int view2);

  void clear();

  void sort(List asList);

  int convertRowIndexToModel(int index);

  int convertRowIndexToView(int index);
}
