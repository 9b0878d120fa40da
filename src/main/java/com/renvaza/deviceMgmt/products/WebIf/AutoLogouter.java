/*
 * Calls doAfterTimeout on the Swing event thread once logoutTime whole minutes pass with no mouse
 * or key activity. A global AWT mouse listener and a key dispatcher record the time of each event;
 * a background thread wakes every minute and restarts its count if an event arrived while it
 * slept. start replaces any running thread, and stop interrupts it so that no timeout fires.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import java.awt.AWTEvent;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public abstract class AutoLogouter implements Runnable {
    private static Logger LOGGER = Logger.getLogger("AutoLogouter");

    private static final int ONE_MINUTE = 1000 * 60;

    /**
     * Written by the listeners on the event thread and read by the logout thread, which compares
     * it with the time taken just before each sleep.
     */
    private long lastEventSystemNanoTime;
    private Thread logoutThread;
    private boolean initialized = false;

    private int logoutTime;

    private AWTEventListener awtEventListener = new AWTEventListener() {
        public void eventDispatched(AWTEvent e) {
            lastEventSystemNanoTime = System.nanoTime();
        }
    };

    private KeyEventDispatcher keyEventDispatcher = new KeyEventDispatcher() {

        @Override
        public boolean dispatchKeyEvent(KeyEvent e) {
            lastEventSystemNanoTime = System.nanoTime();
            return false; // We must return false so that the event is delivered to the next event-
                          // dispatcher
        }
    };

    public AutoLogouter() {
        super();
    }

    public void stop() {
        LOGGER.finer("stop");
        interruptLogouter();
    }

    public void start(int logoutTime) {
        LOGGER.finer("start, logoutTime: " + logoutTime);
        interruptLogouter();
        // A value of zero or less only stops the previous thread and starts no new one.
        this.logoutTime = logoutTime; // minutes

        if (logoutTime > 0) {
            lastEventSystemNanoTime = System.nanoTime();
            addMouseAndKeyListener();
            logoutThread = new Thread(this, "AutoLogouter");
            logoutThread.start();
        }
    }

    abstract void doAfterTimeout();

    private void addMouseAndKeyListener() {
        if (!initialized) {
            initialized = true;
            // The mouse listener and key dispatcher are added on the first start with a positive
            // time only, and this class never removes them, so they stay registered after stop.
            Toolkit.getDefaultToolkit().addAWTEventListener(awtEventListener, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
        }
    }

    private void interruptLogouter() {
        if (logoutThread != null) {
            logoutThread.interrupt();
            logoutThread = null;
        }
    }

    public void run() {
        boolean interrupted = false;

        // Erstmal warten bis die Zeit abgelaufen ist
        for (int noActivtyMinutes = 0; !interrupted && noActivtyMinutes < logoutTime; noActivtyMinutes++) {
            try {
                // Each pass sleeps one minute; with logoutTime 3, an event during the second
                // minute sets the count to -1, the increment makes it 0, and three more quiet
                // minutes are then needed.
                long nanoTime = System.nanoTime();
                LOGGER.finer("run, before wait");
                //If the thread is interrupted, an InterruptedException is thrown and the interrupt is cleared.
                Thread.sleep(ONE_MINUTE);
                LOGGER.finer("run, after wait");

                // Während des Wartens gab es eine Benutzeraktion
                if (nanoTime < lastEventSystemNanoTime) {
                    noActivtyMinutes = -1; // Es beginnt ein neuer Zyklus
                }
            }
            catch (InterruptedException ie) {
                // An interrupt from start or stop ends the loop and prevents the timeout call.
                LOGGER.finer("Logouter-Thread is interrupted");
                interrupted = true;
            }
        }

        // Zeit abgelaufen: doAfterTimeout im EDT aufrufen
        if (!interrupted) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    LOGGER.finer("call doAfterTimeout");
                    doAfterTimeout();
                }

            });
        }
        LOGGER.finer("end: run");
    }
}
