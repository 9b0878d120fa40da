/*
 * Forwards log records to a LoggerConsole. Each record that passes the handler's level and filter
 * is formatted with SimpleFormatter and handed to addTextToLogArea. The level is set to ALL in the
 * constructor, so only the loggers' own levels decide what appears. flush and close have nothing
 * to release.
 */
package com.renvaza.common.utils.logging14;

import com.renvaza.common.utils.loggerConsole.LoggerConsole;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Writes the log records into the text area of a {@link LoggerConsole}.
 */
public class LoggerHandler extends Handler {

    private final LoggerConsole lc;

    public LoggerHandler(LoggerConsole lc) {
        this.lc = lc;
        setFormatter(new SimpleFormatter());
        setLevel(Level.ALL);
    }

    public void publish(LogRecord record) {
        if (isLoggable(record)) {
            lc.addTextToLogArea(getFormatter().format(record));
        }
    }

    public void flush() {
    }

    public void close() {
    }
}
