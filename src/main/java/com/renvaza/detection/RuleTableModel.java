/*
 * Table model for rule results with id, level and message columns, all headers translated; each
 * added row maps the level text to a status icon and translates the message key.
 */
package com.renvaza.detection;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.detection.rules.xml.Rule;

import javax.swing.Icon;
import javax.swing.table.DefaultTableModel;

public class RuleTableModel extends DefaultTableModel
{
    private Icon green;

    private Icon yellow;

    private Icon red;

    public RuleTableModel()
    {
        super();
        setColumnIdentifiers(new String[] {Utilities.getString("columnName.ruleId"),Utilities.getString("columnName.ruleLevel"),Utilities.getString("columnName.ruleMessage")});
        initIcons();
    }
        
    public void addRowValue(String ruleId,String ruleLevel,String ruleMessage)
    {
        Object level = null;

        // Error, Warning and Information map to the red, yellow and green icons; any other level
        // text leaves the cell null.
        if (ruleLevel.equals(Rule.Level.Error.toString()))
        {
            level = red;
        }
        else if (ruleLevel.equals(Rule.Level.Warning.toString()))
        {
            level = yellow;
        }
        else if (ruleLevel.equals(Rule.Level.Information.toString()))
        {
            level = green;
        }
        
        // Utilities.getString falls back to the key itself when no translation exists.
        String value = Utilities.getString(ruleMessage);
        
        this.addRow(new Object[] {ruleId,level,value});
        
    }
    
    public boolean isCellEditable(int row,int column)
    {
      // Every cell is read-only, whatever the row or column.
      return false;
    }

    private void initIcons()
    {
      green = DataLoader.getImage("/data/image/check.png");
      yellow = DataLoader.getImage("/data/image/warning.png");
      red = DataLoader.getImage("/data/image/error.png");
    }
        
}
