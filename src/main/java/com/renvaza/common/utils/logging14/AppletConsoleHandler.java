package com.renvaza.common.utils.logging14;

import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * Prints the log records on the console (System.out); used for the loggers
 * of an applet, which cannot use the configuration of the LogManager.
 */
public class AppletConsoleHandler extends StreamHandler {

    public AppletConsoleHandler() {
        super(System.out, new SimpleFormatter());
    }

    @Override
    public synchronized void publish(LogRecord record) {
        super.publish(record);
        // StreamHandler buffers output, so each record is flushed to appear at once.
        flush();
    }

    @Override
    public synchronized void close() {
        // Only flushes. StreamHandler.close would close System.out for the whole process.
        flush();
    }
}
