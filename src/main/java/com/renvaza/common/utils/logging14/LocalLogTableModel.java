package com.renvaza.common.utils.logging14;

import com.renvaza.common.utils.loggerConsole.AbstractLogTableModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LocalLogTableModel extends AbstractLogTableModel {

    public LocalLogTableModel() {
        // the ConsoleHandlers of the root logger must be set to FINEST to view all the log messages
        // in a console.
        LogHelper.setConsoleHandlerLevelToFinest()        ;
    }

    /**
     * Return the level of a logger.
     *
     * @param  rowIndex to be used to get the logger name
     *
     * @return the Level as an Object
     */
    protected Object getLevelValueAt(int rowIndex) {
        final String loggerName = getLoggerNameAt(rowIndex);
        final Logger logger = LogManager.getLogManager().getLogger(loggerName);
        if (logger == null) {
            System.err.println("Cannot find a Logger for <" + loggerName + ">");
        }            
        return logger == null ? null : logger.getLevel();
    }

    /**
     * Set the level of a logger.
     *
     * @param level the level to set
     * @param rowIndex to be used to get the logger name
     */
    protected void setLevelValueAt(String level, int rowIndex) {
        LogManager.getLogManager().getLogger(getLoggerNameAt(rowIndex)).setLevel(level == null ? null : Level.parse(level));
    }

    /**
     * List the names of all loggers of the logging framework as an array.
     *
     * @return an Array of logger names
     */
    protected String[] getLoggerNames() {
        final List<String> v = new ArrayList<String>();
        for (Enumeration e = LogManager.getLogManager().getLoggerNames(); e.hasMoreElements(); ) {
            v.add(e.nextElement().toString());
        }
        return  v.toArray(new String[v.size()]);
    }

}
