/*
 * Shows a status as a label icon. OFF, OK and ERROR set one fixed icon, while WORKING alternates
 * between two icons once per second through a Swing Timer that calls actionPerformed. setState
 * must run on the event dispatch thread. Every state other than WORKING stops and discards the
 * timer before its icon is set.
 */
package com.renvaza.common.utils;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.Timer;

public class JStatusPanel extends JLabel implements ActionListener {

    public static final int OFF = 1;
    public static final int WORKING = 2;
    public static final int OK = 3;
    public static final int ERROR = 4;
    private static final int timeInterval = 1000;
    /**
     * Icons are class-wide and shared by every panel, which lets actionPerformed compare them by
     * reference.
     */
    private static Icon blinkWorking1 = DataLoader.getImage("/data/image/blink1.gif"); //NOI18N
    private static Icon blinkWorking2 = DataLoader.getImage("/data/image/blink2.gif"); //NOI18N
    private static Icon blinkOk = DataLoader.getImage("/data/image/blinkok.gif"); //NOI18N
    private static Icon blinkOff = DataLoader.getImage("/data/image/blinkoff.gif"); //NOI18N
    private static Icon blinkError = DataLoader.getImage("/data/image/blinkError.gif"); //NOI18N
    private Timer timer;

    public JStatusPanel() {
        super();
        setIcon(blinkOff);
    }

    /**
     * On each timer tick, any icon other than the first blink icon switches to it, so a blink
     * sequence always restarts from the first icon.
     */
    public void actionPerformed(ActionEvent e) {
        if (getIcon() == blinkWorking1) {
            setIcon(blinkWorking2);
        } else {
            setIcon(blinkWorking1);
        }
    }

    public void setState(int newState) {
        assert EventQueue.isDispatchThread();

        switch (newState) {
            case OFF:
                stop();
                setIcon(blinkOff);
                break;
            case WORKING:
                setIcon(blinkWorking1);
                start();
                break;
            case OK:
                stop();
                setIcon(blinkOk);
                break;
            case ERROR:
                stop();
                setIcon(blinkError);
                break;

            default:
                throw new IllegalArgumentException("state not supported");
        }

    }

    /**
     * Creates a timer only when none is running, so repeated WORKING calls do not stack timers.
     */
    private void start() {
        if (timer == null) {
            timer = new Timer(timeInterval, this);
            timer.start();
        }
    }

    /**
     * Clears the field so that a later start creates a fresh timer.
     */
    private void stop() {
        repaint();
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }
}
