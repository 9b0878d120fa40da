package com.renvaza.common.utils.logging14;

import com.renvaza.common.utils.loggerConsole.AbstractLogTableModel;
import com.renvaza.common.utils.loggerConsole.LoggerConsole;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LogHelper {

    private static Hashtable<String, Logger> logNameList = null;

    /**
     *
     * List the names of all loggers of the logging framework as a List.
     *
     * @return the List of logger names
     *
     */
    public static List getLoggerNames() {
        if (logNameList == null) {
            final Vector<String> v = new Vector<String>();
            for (Enumeration e = LogManager.getLogManager().getLoggerNames(); e.hasMoreElements(); ) {
                v.add(e.nextElement().toString());
            }
            return v;
        }
        else {
            return Arrays.asList(logNameList.keySet().toArray(new String[0]));
        }
    }

    public static Logger getLogger(String name) {
        Logger logger = null;
        try {
            LogManager.getLogManager().checkAccess();
            // we have enough privileges to change the LogManager configuration
            logger = Logger.getLogger(name);
        }    
        catch (SecurityException se) {
            /**
             * We are running in an applet context. We have to take over the logging
             * configuration.
             */
            if (logNameList == null) {
                logNameList = new Hashtable<String, Logger>();
            }
            Enumeration it = logNameList.keys();
            while (it.hasMoreElements()) {
                if (it.nextElement().equals(name)) {
                    logger = logNameList.get(name);
                }
            }
            if (logger == null) {
                logger = Logger.getAnonymousLogger();
                logNameList.put(name, logger);
                logger.setUseParentHandlers(false);
                Handler[] h = logger.getHandlers();
                for (int i=0; i<h.length; i++) {
                    logger.removeHandler(h[i]);
                }
                logger.addHandler(new AppletConsoleHandler());
            }
        }
        return logger;
    }

    public static AbstractLogTableModel getLoggerConsoleTableModel() {
        AbstractLogTableModel atm = null;
        try {
            LogManager.getLogManager().checkAccess();
            // we have enough privileges to change the LogManager configuration
            atm = new LocalLogTableModel();
        }
        catch (SecurityException se) {
            atm = new AppletLogTableModel();
        }
        return atm;
    }

    /**
     * Retrieve the root logger.
     *
     * @return the root logger
     */
    public static Logger getRootLogger() {
        Logger log = Logger.getLogger("com.renvaza.common.utils.loggerConsole");
        Logger parent = log.getParent();


        while (parent != null) {
            log = parent;
            parent = log.getParent();
        }
        return log;
    }

    /**
     * Add a log handle to the logger, needed to handle the logger display.
     * @see LoggerHandler
     * @param lc the logger handle
     */
    public static void addLoggerHandler(LoggerConsole lc) {
        getRootLogger().addHandler(new LoggerHandler(lc));
    }
    
    /**
     * Set the level of the ConsoleHandler(s) to finest (trace) for the root logger of the logging
     * framework.
     * <ul>
     *  <li>SEVERE</li>
     *  <li>WARNING</li>
     *  <li>INFO</li>
     *  <li>CONFIG</li>
     *  <li>FINE</li>
     *  <li>FINER</li>
     *  <li>FINEST</li>
     * </ul>
     * This is the only way to view all log and trace messages in a console. 
     */
    public static void setConsoleHandlerLevelToFinest() {
        setConsoleHandlerLevelTo(Level.FINEST);
    }

    public static void setConsoleHandlerLevelTo(Level level) {
        setOnAllHandlers(ConsoleHandler.class, level);
    }

    public static void setOnAllHandlers(Class clazz, Level level) {
        for(Handler handler : getRootLogger().getHandlers()) {
            if (clazz.isAssignableFrom(handler.getClass())) {
                handler.setLevel(level);
            }
        }
    }

    public static void setOnAllHandlers(Class clazz, Formatter formatter) {
        for(Handler handler : getRootLogger().getHandlers()) {
            if (clazz.isAssignableFrom(handler.getClass())) {
                handler.setFormatter(formatter);
            }
        }
    }

    /**
     * Builds the stack trace of the throwable, outermost frame first, starting at the
     * frame matching the method of actual (all frames if actual is null).
     *
     * @param actual the frame to start with, or null
     * @param e the throwable
     * @return the stack trace, one frame per line
     */
    public static String getStackTrace(StackTraceElement actual, Throwable e) {
        StackTraceElement[] s =  e.getStackTrace();
        StringBuffer sb = new StringBuffer("\n");
        boolean write = false;

        for (int i=s.length-1; i>=0; i--) {
            if (actual != null) {
                if (s[i].getClassName().equals(actual.getClassName()) &&
                        s[i].getMethodName().equals(actual.getMethodName()))
                {
                    write = true;
                }
            }
            else {
                write = true;
            }
            if (write) {
                sb.append(s[i]+"\n");
            }
        }
        return sb.toString();
    }

    public static String getStackTrace(Throwable e) {
        return getStackTrace(null, e);
    }

}
