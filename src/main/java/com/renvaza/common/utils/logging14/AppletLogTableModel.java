package com.renvaza.common.utils.logging14;

import com.renvaza.common.utils.loggerConsole.AbstractLogTableModel;

import java.util.logging.Level;

/**
 *  TableModel for manipulating loggers without access to the LogManager configuration.
 *
 */
public class AppletLogTableModel extends AbstractLogTableModel {

    protected String[] getLoggerNames() {
        return (String[])LogHelper.getLoggerNames().toArray(new String[0]);
    }

    protected Object getLevelValueAt(int rowIndex) {
        return LogHelper.getLogger(getLoggerNameAt(rowIndex)).getLevel();
    }

    protected void setLevelValueAt(String level, int rowIndex) {
        LogHelper.getLogger(getLoggerNameAt(rowIndex)).setLevel(level == null ? null : Level.parse(level));

    }

}
