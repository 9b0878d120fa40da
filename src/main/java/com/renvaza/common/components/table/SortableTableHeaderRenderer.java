/*
 * Renders each column header as one shared label showing the header value, an optional
 * sort-priority suffix and a small triangle icon for the sort direction. Sort state comes from the
 * table only when it is a JSortableTable; other tables get plain text without an icon. The
 * triangles are painted by each constructor into static fields, so every instance shares whatever
 * the most recent construction drew.
 */
package com.renvaza.common.components.table;

import com.renvaza.common.utils.logging14.LogHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class SortableTableHeaderRenderer extends JLabel implements TableCellRenderer
{
  /**
   * Prepended to every header text; being public, static and mutable, a change reaches all
   * renderers on their next paint.
   */
  public static String             COLNAME_PREFIX = "";

  private static Logger            LOGGER         = LogHelper.getLogger(SortableTableHeaderRenderer.class.getName());

  protected static Icon            upIcon;
  protected static Icon            downIcon;

  /**
   * When true, a column whose class is exactly Number.class is right-aligned and any other class
   * left-aligned; when false, or with no table or class, headers are centred.
   */
  private final boolean            alignmentFromColumnType;

  public SortableTableHeaderRenderer()
  {
    alignmentFromColumnType = false;
    createIcons();
  }

  public SortableTableHeaderRenderer(boolean alignment)
  {
    alignmentFromColumnType = alignment;
    createIcons();
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // The same label is returned for every header cell, so each call resets orientation,
    // alignment, colours, text and icon instead of relying on the previous cell's state.
    setComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
    Boolean ascendingSort = null;    
    Object convertedValue = value;
    Class colClass = table != null ? table.getColumnClass(column) : null;

    int alignment;

    if (alignmentFromColumnType && colClass != null) {
      // equals rather than isAssignableFrom, so a column reporting Integer.class is left-aligned.
      if (colClass.equals(Number.class)) {
        alignment = SwingConstants.RIGHT;
      } else {
        alignment = SwingConstants.LEFT;
      }
    } else {
      alignment = SwingConstants.CENTER;
    }
    setHorizontalAlignment(alignment);
    setHorizontalTextPosition(SwingConstants.LEADING);
    setOpaque(true);

    if (table != null) {
      JTableHeader header = table.getTableHeader();
      if (header != null) {
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        setFont(header.getFont());
      }
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    convertedValue = SortableTableHeaderRenderer.COLNAME_PREFIX + convertedValue;
    int prio = 0;
    boolean showArrows = true;
    if (table != null && Beans.isInstanceOf(table, JSortableTable.class)) {
      JSortableTable sortTable = (JSortableTable) table;
      ascendingSort = sortTable.isAscendingSort(column);
      prio = sortTable.getSortPriority(column);
      showArrows = sortTable.isSortingEnabled();
    }
    String l = convertedValue.toString();
    // Priority 0 means no suffix; for example Name with priority 2 becomes "Name (2)", which is
    // also the tooltip.
    if (prio != 0) {
      l += " (" + prio + ")";
    }
    setText(l);
    setToolTipText(l);
    if (table != null && showArrows) {
      int column2 = column;
      try {
        column2 = table.convertColumnIndexToModel(column);
      } catch (Exception e) {
      }

      // A null direction, which every non-JSortableTable gets, leaves the header without an arrow.
      if (ascendingSort == null) {
        setIcon(null);
      } else {
        // true picks downIcon, which holds the triangle painted into upImg.
        setIcon(ascendingSort.booleanValue()? downIcon : upIcon);
      }
    }
    else {
      setIcon(null);
    }
    if (LOGGER.isLoggable(Level.FINEST)) {
      LOGGER.finest("Column: " + column + " has text <" + l + "> preferredSize is: " + getPreferredSize().width + "Ascending is "
          + ascendingSort);
    }
    return this;
  }

  /**
   * Paints two 9x9 transparent triangles filled with a darker shade of this label's current
   * background, each with one white edge and black outline.
   */
  private void createIcons()
  {
    final Color col1 = Color.white;
    final Color col2 = Color.black;
    final Color fillCol = getBackground().darker();

    BufferedImage downImg = new BufferedImage(9, 9, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = downImg.createGraphics();
    final int[] xd = {8,0,4};
    final int[] yd = {0, 0,8};
    g.setColor(fillCol);
    g.fillPolygon(xd,yd,3);
    g.setColor(col1);
    g.drawLine(4,8,8,0);
    g.setColor(col2);
    g.drawPolyline(xd,yd,3);
    g.dispose();

    BufferedImage upImg = new BufferedImage(9, 9, BufferedImage.TYPE_INT_ARGB);
    g = upImg.createGraphics();
    final int[] xu = {4,8,0};
    final int[] yu = {0,8,8};
    g.setColor(fillCol);
    g.fillPolygon(xu,yu,3);
    g.setColor(col1);
    g.drawPolyline(xu,yu,3);
    g.setColor(col2);
    g.drawLine(4,0,0,8);
    g.dispose();

    upIcon = new ImageIcon(downImg);
    downIcon = new ImageIcon(upImg);
  }
}
