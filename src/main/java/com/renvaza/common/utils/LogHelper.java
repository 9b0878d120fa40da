package com.renvaza.common.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This helper class is for creating and using the specific logger for every class that needs
 * logging.
 */
public abstract class LogHelper {

    /**
     * Return the logger that is assigned to the calling class.
     *
     * @param callingClass the calling class
     *
     * @return a logger that is assigned to this class.
     */
    public static Logger getMyLogger(final Class callingClass) {
        // Logger.getLogger returns the same named logger for the same name. This overload and the
        // String one therefore share a logger when given the class's full name.
        return Logger.getLogger(callingClass.getName());
    }

    /**
     * Return the logger that is assigned to class with the given name as it may be in another
     * project.
     *
     * @param foreignClass The name of the class you want to get the logger for.
     *
     * @return a logger that is assigned to this class.
     */
    public static Logger getMyLogger(final String foreignClass) {
        return Logger.getLogger(foreignClass);
    }

    /**
     * Log a String message with severe level with given logger instance.
     *
     * @param logger The logger instance to use
     * @param messages A concatenated message
     */
    public static void severe(final Logger logger, final String... messages) {
        // Messages are joined with no separator, so ("count=", "5") logs "count=5".
        logMessage(logger, Level.SEVERE, messages);
    }

    /**
     * Log a String message with warning level with given logger instance.
     *
     * @param logger The logger instance to use
     * @param messages A concatenated message
     */
    public static void warning(final Logger logger, final String... messages) {
        logMessage(logger, Level.WARNING, messages);
    }

    /**
     * Log a String message with info level with given logger instance.
     *
     * @param logger The logger instance to use
     * @param messages A concatenated message
     */
    public static void info(final Logger logger, final String... messages) {
        logMessage(logger, Level.INFO, messages);
    }

    /**
     * Log a String message with fine level with given logger instance.
     *
     * @param logger The logger instance to use
     * @param messages A concatenated message
     */
    public static void fine(final Logger logger, final String... messages) {
        logMessage(logger, Level.FINE, messages);
    }

    /**
     * Log a String message with finer level with given logger instance.
     *
     * @param logger The logger instance to use
     * @param messages A concatenated message
     */
    public static void finer(final Logger logger, final String... messages) {
        logMessage(logger, Level.FINER, messages);
    }

    /**
     * Log a String message with finest level with given logger instance.
     *
     * @param logger The logger instance to use
     * @param messages A concatenated message
     */
    public static void finest(final Logger logger, final String... messages) {
        logMessage(logger, Level.FINEST, messages);
    }

    /**
     * Log a multiargument String message with set level with given logger instance.
     *
     * @param logger The logger instance to use
     * @param messages A concatenated message
     */
    private static void logMessage(final Logger logger, final Level level, final String... messages) {
        // Joining is skipped when the level is not loggable. The caller has still built each
        // argument. A null element is appended as "null", and an empty array logs an empty
        // message.
        if (logger.isLoggable(level)) {
            final StringBuilder msg = new StringBuilder();
            for (final String s : messages) {
                msg.append(s);
            }
            logger.log(level, msg.toString());
        }
    }

    /**
     * This is a little helper for "lazy" Errorhandling. If you want to get the classname for
     * logging in a invocation up the stack, you can use this method internally and get the
     * appropriate className that called you.
     *
     *
     * @return The class name of the method that called this method.
     */
    public static String getMyClassName() {
        final StackTraceElement[] st = Thread.currentThread().getStackTrace();
        // Index 0 is getStackTrace itself, 1 is this method and 2 is its caller. Calling this
        // through another helper method shifts the result to that helper's class.
        return st[2].getClassName();
    }
}
