/*
 * Times each dispatched AWT event and prints the ones that take longer than the msec threshold to
 * standard error. The print flag goes back to true after every dispatch, so turning it off while
 * an event is being handled silences the report for that one event only.
 */
package com.renvaza.common.utils;

import java.awt.AWTEvent;
import java.awt.EventQueue;

/**
 * A helper that shows if events takes a very long time 
 * during dispatching
 */
public class DebugEventQueue extends EventQueue{

    private final int msec;
    
    private boolean printLongDispatchEvents = true;
    
    public DebugEventQueue(int msec){
        super();
        this.msec = msec;
    }

    public void setPrintLongDispatchEvents(boolean printLongDispatchEvents) {
        this.printLongDispatchEvents = printLongDispatchEvents;
    }
    
    protected void dispatchEvent(AWTEvent event) {
        long before = System.currentTimeMillis();
        super.dispatchEvent(event);
        long after = System.currentTimeMillis();
        if (after - before > msec && printLongDispatchEvents){
            System.err.println("dispatchEvent takes "+ (after - before) + " msec: " + event.paramString());
        }
        printLongDispatchEvents = true ;
    }
}
