/*
 * Swing panel that stacks a sortable rule table above a text pane for message details, split
 * vertically. The table's model is set through setTableModel, which also installs a centered
 * renderer for the rule level column that draws icons as images; getTableModel expects that model
 * to be a RuleTableModel.
 */
package com.renvaza.detection;

import com.renvaza.common.components.table.SwingTableUtilities;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class ErrorTablePanel extends JSplitPane
{
        private JScrollPane errors;
        private JScrollPane messages;
        
        private JTable errorTable;
        private JTextPane messagePane;
        
        public ErrorTablePanel()
        {
          super(JSplitPane.VERTICAL_SPLIT);
          initComponents();
        }
        
        private void initComponents()
        {
            errors = new JScrollPane();
            messages = new JScrollPane();
            
            errorTable = new JTable();
            errorTable.getTableHeader().setReorderingAllowed(false);
            errorTable.setAutoCreateRowSorter(true);
            // The model must have a column named by the translated columnName.ruleLevel key, or
            // getColumn in setTableModel throws IllegalArgumentException.
            this.setTableModel(new RuleTableModel());
            messagePane = new JTextPane();
            
            errors.setViewportView(errorTable);
            // The minimum size keeps the table pane at least 200 pixels high when the divider is
            // moved.
            errors.setMinimumSize(new Dimension(100,200));
            errors.setPreferredSize(new Dimension(100,200));
            messages.setViewportView(messagePane);
            
            this.add(errors);
            this.add(messages);            
        }
        
        public void setColumnSize()
        {
            SwingTableUtilities.setPreferredColumnSize(errorTable,true);
        }
        
        public void setMessageText(String text)
        {
            messagePane.setText(text);
        }
        
        public void clearMessageText()
        {
            messagePane.setText("");
        }
        
        public RuleTableModel getTableModel()
        {
            // Casts the current model, so it throws ClassCastException if a model other than a
            // RuleTableModel was set.
            return (RuleTableModel) errorTable.getModel();
        }
        
        public JTable getTable()
        {
            return errorTable;
        }
        
        public void setTableModel(DefaultTableModel model)
        {
          errorTable.setModel(model);
	  errorTable.getColumn(Utilities.getString("columnName.ruleLevel")).setCellRenderer(new DefaultTableCellRenderer()
          {
              // Ignores the requested alignment and always centers, so level icons stay centered
              // whatever the renderer is asked.
              public void setHorizontalAlignment(int alignment)
              {
                  super.setHorizontalAlignment(SwingConstants.CENTER);
              }
              
              public void setValue(Object value)
              {
                  // Icon values, such as those RuleTableModel stores for levels, are drawn as
                  // images instead of their toString text.
                  if (value instanceof Icon)
                      setIcon((Icon) value);
                  else
                      super.setValue(value); 
              }
          });
        }
        
}
